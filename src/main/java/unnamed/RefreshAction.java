/*
 * Starts one background reload of the app list for a dialog and shows a refreshing status. Two
 * shared FlagHolder flags guard the start, so it happens at most once.
 */
package unnamed;

import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterix.home.MainActivity;
import com.lanterix.home.R;

public final class RefreshAction implements Action {

    public final FlagHolder state;

    public final FlagHolder otherState;

    public final TextView statusText;

    public final MainActivity activity;

    public final Dialog dialog;

    public final RequestToken panel;

    public final LinearLayout firstLayout;

    public final LinearLayout secondLayout;

    public RefreshAction(FlagHolder flagHolder, FlagHolder flagHolder2, RequestToken requestToken, Dialog dialog, LinearLayout linearLayout, LinearLayout linearLayout2, TextView textView, MainActivity mainActivity) {
        this.state = flagHolder;
        this.otherState = flagHolder2;
        this.statusText = textView;
        this.activity = mainActivity;
        this.dialog = dialog;
        this.panel = requestToken;
        this.firstLayout = linearLayout;
        this.secondLayout = linearLayout2;
    }

    @Override
    public final Object invoke() {
        // Does nothing if either flag is already set; setting state.value first turns any
        // repeated invocation into a no-op.
        if (!this.state.value && !this.otherState.value) {
            this.state.value = true;
            this.statusText.setText(R.string.background_refreshing);
            // The loader gets the two holders in swapped order, otherState first, along with the
            // dialog views, and runs on iconExecutor rather than the caller's thread.
            this.activity.iconExecutor.execute(new AppListLoader(this.otherState, this.state, this.panel, this.dialog, this.firstLayout, this.secondLayout, this.statusText, this.activity));
        }
        return Marker.UNIT;
    }
}
