/*
 * Action behind selecting an online wallpaper. Unless a download is already flagged, it sets the
 * shared downloading flag, shows a downloading message with the wallpaper's title, and hands a
 * DownloadTask to the activity's icon executor. The flag stays set until BackgroundSaver clears
 * it, which that class does only while the dialog is still showing.
 */
package unnamed;

import android.app.Dialog;
import android.widget.TextView;

import com.lanterix.home.MainActivity;
import com.lanterix.home.R;

public final class DownloadStarter implements Action {
    public final FlagHolder downloading;
    public final TextView statusText;
    public final MainActivity activity;
    public final OnlineWallpaper wallpaper;
    public final Dialog dialog;

    public DownloadStarter(OnlineWallpaper onlineWallpaper, FlagHolder flagHolder, Dialog dialog, TextView textView, MainActivity mainActivity) {
        this.downloading = flagHolder;
        this.statusText = textView;
        this.activity = mainActivity;
        this.wallpaper = onlineWallpaper;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        FlagHolder downloading = this.downloading;
        // Ignore repeated selections while a download is running
        if (!downloading.value) {
            // Set before execute, so the guard already holds while the task waits in the executor
            // queue.
            downloading.value = true;
            OnlineWallpaper onlineWallpaper = this.wallpaper;
            MainActivity mainActivity = this.activity;
            // The title fills the first format argument of the background_downloading string.
            String message = mainActivity.getString(R.string.background_downloading, onlineWallpaper.title);
            TextView textView = this.statusText;
            textView.setText(message);
            mainActivity.backgroundExecutor.execute(new DownloadTask(onlineWallpaper, downloading, this.dialog, textView, mainActivity));
        }
        return Marker.UNIT;
    }
}
