/*
 * Starts one background reload of the online backdrop list for a dialog and shows a refreshing status. Two
 * shared FlagHolder flags guard the start, so it happens at most once.
 */
package unnamed;

import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterix.home.MainActivity;
import com.lanterix.home.R;

public final class RefreshAction implements Action {

    public final FlagHolder refreshing;

    public final FlagHolder downloading;

    public final TextView statusText;

    public final MainActivity activity;

    public final Dialog dialog;

    public final RequestToken token;

    public final LinearLayout listContainer;

    public final LinearLayout dialogColumn;

    public RefreshAction(FlagHolder refreshing, FlagHolder downloading, RequestToken token, Dialog dialog, LinearLayout listContainer, LinearLayout dialogColumn, TextView statusText, MainActivity activity) {
        this.refreshing = refreshing;
        this.downloading = downloading;
        this.statusText = statusText;
        this.activity = activity;
        this.dialog = dialog;
        this.token = token;
        this.listContainer = listContainer;
        this.dialogColumn = dialogColumn;
    }

    @Override
    public final Object invoke() {
        // Does nothing if either flag is already set; setting refreshing.value first turns any
        // repeated invocation into a no-op.
        if (!this.refreshing.value && !this.downloading.value) {
            this.refreshing.value = true;
            this.statusText.setText(R.string.background_refreshing);
            // The loader gets the two holders in swapped order, downloading first, along with the
            // dialog views, and runs on backgroundExecutor rather than the caller's thread.
            this.activity.backgroundExecutor.execute(new BackdropListLoader(this.downloading, this.refreshing, this.token, this.dialog, this.listContainer, this.dialogColumn, this.statusText, this.activity));
        }
        return Marker.UNIT;
    }
}
