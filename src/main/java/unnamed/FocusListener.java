/*
 * Restyles a tile when its focus changes: on focus it lightens the tile's background, raises its
 * elevation and scales it up slightly, and on losing focus it restores each of these.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lanterix.home.MainActivity;

public final class FocusListener implements View.OnFocusChangeListener {

    public final FocusFrame tile;

    public final MainActivity activity;

    public FocusListener(FocusFrame frame, MainActivity activity) {
        this.tile = frame;
        this.activity = activity;
    }

    @Override public final void onFocusChange(View view, boolean hasFocus) {
        FocusFrame frame = tile;
        int backgroundColor = frame.backgroundColor;
        MainActivity activity = this.activity;
        // Focused tiles are slightly lightened.
        if (hasFocus) backgroundColor = MainActivity.blendColors(backgroundColor, Color.WHITE, 0.045f);
        float radius = frame.cornerRadius;
        // The background is rebuilt from backgroundColor each time, so the highlight never
        // accumulates across focus changes.
        frame.setBackground(MainActivity.createRoundedBackground(activity, backgroundColor, activity.cornerRadius(radius)));
        frame.setElevation(hasFocus ? activity.dpToPx(7) : 0.0f);
        // Canceling first stops a running scale animation from finishing after the new state is
        // set.
        frame.animate().cancel();
        float scale = hasFocus ? 1.035f : 1.0f;
        // With reducedMotion set, scale is reset to 1 without animation, so the focused tile does
        // not grow at all.
        if (activity.sharedPreferences().getBoolean("reducedMotion", false)) {
            frame.setScaleX(1.0f);
            frame.setScaleY(1.0f);
        } else {
            frame.animate().scaleX(scale).scaleY(scale).setDuration(110L).setInterpolator(new DecelerateInterpolator()).start();
        }
        frame.invalidate();
    }

}
