/*
 * Worker runnable that loads the full wallpaper through the cached WallpaperCache and posts the
 * outcome, a value or a ResultFailure, to the main handler as a BackgroundSaver. It touches no
 * views and does not change the downloading flag itself.
 */
package unnamed;

import android.app.Dialog;
import android.widget.TextView;

import com.lanterix.home.MainActivity;

import java.io.Serializable;

public final class DownloadTask implements Runnable {
    public final MainActivity activity;
    public final OnlineWallpaper wallpaper;
    public final Dialog dialog;
    public final FlagHolder downloading;
    public final TextView statusText;

    public DownloadTask(OnlineWallpaper onlineWallpaper, FlagHolder flagHolder, Dialog dialog, TextView textView, MainActivity mainActivity) {
        this.activity = mainActivity;
        this.wallpaper = onlineWallpaper;
        this.dialog = dialog;
        this.downloading = flagHolder;
        this.statusText = textView;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        OnlineWallpaper onlineWallpaper = this.wallpaper;
        Serializable download;
        try {
            download = ((WallpaperCache) mainActivity.cachedHolder.getValue()).loadWallpaper(onlineWallpaper);
        } catch (Throwable th) {
            // Any Throwable is posted instead of thrown, so BackgroundSaver can still clear the
            // flag and show the failure text.
            download = new ResultFailure(th);
        }
        mainActivity.mainHandler.post(new BackgroundSaver(mainActivity, this.dialog, this.downloading, download, onlineWallpaper, this.statusText));
    }
}
