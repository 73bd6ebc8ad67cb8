/*
 * Acts only on the first draw after registration, using the host's firstDrawDone flag as a one-shot
 * guard because onDraw is called on every frame. That first time it logs the milliseconds since
 * the activity's startTime and the cached app count, then posts a WallpaperTask onto the root
 * layout's queue. A missing root layout goes to throwUninitialized instead.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lanterix.home.MainActivity;

public final class FirstDrawListener implements ViewTreeObserver.OnDrawListener {
    public final MainActivity activity;

    public FirstDrawListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onDraw() {
        if (!this.activity.firstDrawDone) {
            this.activity.firstDrawDone = true;
            Log.i("LumenLauncherPerf", "first_draw_ms=" + (SystemClock.elapsedRealtime() - this.activity.startTime) + "; cached_apps=" + this.activity.apps.size());
            View rootLayout = this.activity.rootLayout;
            if (rootLayout != null) {
                rootLayout.post(new WallpaperTask(this.activity, this, 3));
                return;
            }
            CommonUtils.throwUninitialized("root");
            throw null;
        }
    }
}
