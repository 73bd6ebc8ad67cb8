/*
 * Applies the outcome of an online backdrop index load on the main thread. It does nothing once
 * the activity is destroyed or the dialog is closed. Otherwise it clears the refreshing flag and,
 * unless a download is running, either fills the list from the fresh entries with a count message
 * or, on a ResultFailure, sets a message that depends on whether cached entries existed.
 */
package unnamed;

import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterix.home.MainActivity;

import java.io.Serializable;
import java.util.List;

public final class BackdropListUpdater implements Runnable {
    public final MainActivity activity;
    public final Dialog dialog;
    public final FlagHolder refreshing;
    public final FlagHolder downloading;
    public final Serializable result;
    public final TextView statusText;
    public final RequestToken token;
    public final LinearLayout listContainer;
    public final LinearLayout dialogColumn;
    public final List cachedItems;

    public BackdropListUpdater(MainActivity activity, Dialog dialog, FlagHolder refreshing, FlagHolder downloading, Serializable result, TextView statusText, RequestToken token, LinearLayout listContainer, LinearLayout dialogColumn, List cachedItems) {
        this.activity = activity;
        this.dialog = dialog;
        this.refreshing = refreshing;
        this.downloading = downloading;
        this.result = result;
        this.statusText = statusText;
        this.token = token;
        this.listContainer = listContainer;
        this.dialogColumn = dialogColumn;
        this.cachedItems = cachedItems;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        if (!mainActivity.isDestroyed()) {
            Dialog dialog = this.dialog;
            if (dialog.isShowing()) {
                // Cleared even when the result is then skipped below because a download is
                // running.
                this.refreshing.value = false;
                FlagHolder downloading = this.downloading;
                if (!downloading.value) {
                    Serializable result = this.result;
                    TextView statusText = this.statusText;
                    if (!(result instanceof ResultFailure)) {
                        List list = (List) result;
                        MainActivity.populateOnlineBackdrops(downloading, this.token, dialog, this.listContainer, this.dialogColumn, statusText, mainActivity, list);
                        // For example, three entries give "3 backgrounds · select one to save it
                        // on your TV."; an empty list gets the upload hint instead.
                        statusText.setText(list.isEmpty() ? "No backgrounds yet. Refresh after more images are uploaded."
                                : list.size() + " backgrounds \u00b7 select one to save it on your TV.");
                    }
                    // Only a ResultFailure reaches this branch, so it never runs together with the
                    // one above. It does not touch the list, so any rows already shown from the
                    // cache stay.
                    if (Results.exceptionOrNull(result) != null) {
                        statusText.setText(this.cachedItems.isEmpty() ? "Could not reach the collection. Check your connection and try Refresh."
                                : "Offline collection \u00b7 previously downloaded images are still available.");
                    }
                }
            }
        }
    }
}
