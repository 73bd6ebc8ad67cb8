/*
 * Runs on the activity's main handler to apply one finished background result. Kind 0 carries a
 * backdrop name and bitmap; any other kind carries an app list or a Failure plus a package-to-icon
 * map, as IconLoadTask posts with kind 1. Both branches ignore the result once the activity is
 * destroyed.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewGroup;

import com.lanterix.home.MainActivity;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** Applies a loaded backdrop (kind 0) or a catalog result (other kinds) to the activity. */
public final class UiUpdateTask implements Runnable {
    public final int kind;
    public final Object arg1;
    public final Object arg2;
    public final MainActivity activity;

    public UiUpdateTask(MainActivity activity, Object arg1, Object arg2, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        boolean changed = false;
        Object result = this.arg1;
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                String backdrop = (String) result;
                Bitmap bitmap = (Bitmap) this.arg2;
                // The saved backdrop preference, Astronaut by default, must still equal the loaded
                // name, so a load that finishes after another backdrop was chosen is dropped.
                if (!activity.isDestroyed() && CommonUtils.areEqual(activity.sharedPreferences().getString("backdrop", "Astronaut"), backdrop)) {
                    activity.backdropBitmap = bitmap;
                    activity.loadedBackdrop = backdrop;
                    ViewGroup rootLayout = activity.rootLayout;
                    if (rootLayout == null) {
                        CommonUtils.throwUninitialized("root");
                        throw null;
                    }
                    // Invalidates the root's first child so it redraws with the new backdrop.
                    rootLayout.getChildAt(0).invalidate();
                    if (bitmap != null) {
                        // Time since startTime is logged only when a bitmap arrived.
                        Log.i("HomeLauncherPerf", "wallpaper_ready_ms=" + (SystemClock.elapsedRealtime() - activity.startTime) + "; style=" + backdrop);
                    }
                }
                return;
            default:
                Map icons = (Map) this.arg2;
                // Cleared before the destroyed check, so the flag resets even when the result is
                // discarded.
                activity.updating = false;
                Map iconCache = activity.iconCache;
                if (!activity.isDestroyed()) {
                    if (!(result instanceof ResultFailure)) {
                        List list = (List) result;
                        // A re-render is needed when the list differs from the current one or no
                        // icons are cached yet.
                        if (!list.equals(activity.apps) || iconCache.isEmpty()) {
                            changed = true;
                        }
                        activity.apps = list;
                        for (Map.Entry entry : (Set<Map.Entry>) icons.entrySet()) {
                            String key = (String) entry.getKey();
                            Bitmap value = (Bitmap) entry.getValue();
                            // Null icons are skipped, so a failed decode keeps any bitmap already
                            // cached for that package.
                            if (value != null) {
                                iconCache.put(key, value);
                            }
                        }
                        if (changed) {
                            MainActivity.renderPage(activity, null, 2);
                        }
                    }
                    Throwable th = Results.exceptionOrNull(result);
                    if (th != null) {
                        Log.w("HomeLauncher", "App discovery failed", th);
                    }
                    // The first catalog load to finish, successful or not, reports the activity
                    // fully drawn and logs the time and app count once.
                    if (!activity.catalogLoaded) {
                        activity.catalogLoaded = true;
                        activity.reportFullyDrawn();
                        Log.i("HomeLauncherPerf", "catalog_ready_ms=" + (SystemClock.elapsedRealtime() - activity.startTime) + "; apps=" + activity.apps.size());
                    }
                }
                return;
        }
    }
}
