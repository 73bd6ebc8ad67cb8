/*
 * Back handler built on OnBackInvokedCallback. Off the Home page it switches to Home and
 * re-renders with mode 3; on Home it only moves focus to focusTarget when that view exists.
 */
package unnamed;

import android.view.View;
import android.window.OnBackInvokedCallback;

import com.lanterix.home.MainActivity;

public final class BackPressCallback implements OnBackInvokedCallback {
    public final MainActivity activity;

    public BackPressCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackInvoked() {
        MainActivity mainActivity = this.activity;
        // Back returns to the home page first, then keeps focus there
        if (!CommonUtils.areEqual(mainActivity.page, "Home")) {
            mainActivity.page = "Home";
            MainActivity.renderPage(mainActivity, null, 3);
            return;
        }
        View focusTarget = mainActivity.focusTarget;
        // With a null focusTarget, Back on the Home page does nothing here.
        if (focusTarget != null) {
            focusTarget.requestFocus();
        }
    }
}
