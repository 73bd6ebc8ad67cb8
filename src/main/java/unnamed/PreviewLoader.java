/*
 * Loads one wallpaper thumbnail through the cached WallpaperCache and shows it in an ImageView.
 * The state-0 instance calls loadThumbnail, turns any failure into a null bitmap, and posts a
 * state-1 instance to the main handler with the same token, request id and view. The state-1
 * instance sets the image only when the activity is alive, the dialog is showing, the bitmap is
 * non-null and the shared token still equals the request id.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanterix.home.MainActivity;

/**
 * State 0 loads a thumbnail in the background; state 1 shows it if the
 * dialog still waits for the same request.
 */
public final class PreviewLoader implements Runnable {
    public final int state;
    public final MainActivity activity;
    public final Dialog dialog;
    public final RequestToken token;
    /**
     * Snapshot of the token value at the moment the load was requested.
     */
    public final int requestId;
    public final Object payload;
    public final ImageView imageView;

    public PreviewLoader(MainActivity activity, OnlineWallpaper wallpaper, Dialog dialog, RequestToken token, int requestId, ImageView imageView) {
        this.state = 0;
        this.activity = activity;
        this.payload = wallpaper;
        this.dialog = dialog;
        this.token = token;
        this.requestId = requestId;
        this.imageView = imageView;
    }

    public PreviewLoader(MainActivity activity, Dialog dialog, RequestToken token, int requestId, Bitmap bitmap, ImageView imageView) {
        this.state = 1;
        this.activity = activity;
        this.dialog = dialog;
        this.token = token;
        this.requestId = requestId;
        this.payload = bitmap;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        switch (this.state) {
            case 0: {
                MainActivity activity = this.activity;
                OnlineWallpaper wallpaper = (OnlineWallpaper) this.payload;
                Object previewBitmap;
                try {
                    previewBitmap = ((WallpaperCache) activity.cachedHolder.getValue()).loadThumbnail(wallpaper);
                } catch (Throwable th) {
                    previewBitmap = new ResultFailure(th);
                }
                // A failed load becomes null, which state 1 ignores, so the view keeps whatever it
                // showed before.
                Bitmap bitmap = (Bitmap) (previewBitmap instanceof ResultFailure ? null : previewBitmap);
                activity.mainHandler.post(new PreviewLoader(activity, this.dialog, this.token, this.requestId, bitmap, this.imageView));
                return;
            }
            default: {
                Bitmap bitmap = (Bitmap) this.payload;
                // For example, if request 4 is pending and the token has since moved to 5, request
                // 4's bitmap is dropped when it arrives.
                if (!this.activity.isDestroyed() && this.dialog.isShowing() && this.token.value == this.requestId && bitmap != null) {
                    this.imageView.setImageBitmap(bitmap);
                }
                return;
            }
        }
    }
}
