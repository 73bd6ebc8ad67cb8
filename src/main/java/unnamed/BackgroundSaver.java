/*
 * Main-thread step that applies a finished wallpaper download. If the activity is destroyed or the
 * dialog is closed, it does nothing and the downloading flag stays set. Otherwise it clears the
 * flag. On success it stores the file name and title in shared preferences, installs the bitmap as
 * the current backdrop, closes the dialog and re-renders the online backgrounds page; on failure
 * it shows the failure text in the status view.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.lanterix.home.MainActivity;
import com.lanterix.home.R;

import java.io.Serializable;

public final class BackgroundSaver implements Runnable {
    public final MainActivity activity;
    public final Dialog dialog;
    public final FlagHolder downloading;
    public final Serializable result;
    public final OnlineWallpaper wallpaper;
    public final TextView statusText;

    public BackgroundSaver(MainActivity mainActivity, Dialog dialog, FlagHolder flagHolder, Serializable serializable, OnlineWallpaper onlineWallpaper, TextView textView) {
        this.activity = mainActivity;
        this.dialog = dialog;
        this.downloading = flagHolder;
        this.result = serializable;
        this.wallpaper = onlineWallpaper;
        this.statusText = textView;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        if (!mainActivity.isDestroyed()) {
            Dialog dialog = this.dialog;
            if (dialog.isShowing()) {
                this.downloading.value = false;
                Serializable result = this.result;
                if (!(result instanceof ResultFailure)) {
                    // A successful result is a pair holding the saved file name first and its
                    // Bitmap second.
                    Pair saved = (Pair) result;
                    String fileName = (String) saved.first;
                    Bitmap bitmap = (Bitmap) saved.second;
                    // apply updates the in-memory preferences at once and writes them to disk in
                    // the background.
                    mainActivity.sharedPreferences().edit().putString("backdrop", "Online").putString("onlineFile", fileName)
                            .putString("onlineTitle", this.wallpaper.title).apply();
                    mainActivity.backdropBitmap = bitmap;
                    mainActivity.loadedBackdrop = "Online";
                    // Once the dialog is dismissed, any pending PreviewLoader or list runnable for
                    // it sees isShowing false and does nothing.
                    dialog.dismiss();
                    MainActivity.renderPage(mainActivity, "online-backgrounds", 1);
                    mainActivity.showToast("Background saved. It is available offline.");
                }
                if (Results.exceptionOrNull(result) != null) {
                    this.statusText.setText(R.string.background_download_failed);
                }
            }
        }
    }
}
