/*
 * Paints the home-screen background from the activity's preferences. When a bitmap is loaded for
 * the chosen backdrop, it draws that bitmap scaled to cover the view, with an optional dark tint.
 * Otherwise it draws a gradient and, for Horizon, a faint theme-colored oval. onSizeChanged builds
 * the gradient shader and oval bounds from the current size, theme and backdrop, and onDraw reuses
 * them, so they reflect the settings as of the last size change. One Paint serves both paths, and
 * its shader is cleared after each draw.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import com.lanterix.home.MainActivity;

public final class BackdropView extends View {

    public final MainActivity activity;

    public final Paint paint;

    public final RectF imageRect;

    public final RectF ovalRect;

    public Shader shader;

    /**
     * Preferences, theme color and bitmap come from activity, while context only feeds the View
     * constructor.
     */
    public BackdropView(MainActivity activity, MainActivity context) {
        super(context);
        // Bitmap filtering smooths the scaled image.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.imageRect = new RectF();
        this.ovalRect = new RectF();

        this.activity = activity;
    }

    @Override public final void onDraw(final Canvas canvas) {
        final float width = (float)getWidth();
        final float height = (float)getHeight();
        canvas.drawColor(-15986667);
        final MainActivity mainActivity = activity;
        Bitmap bitmap = mainActivity.backdropBitmap;
        // The loaded bitmap is only used while it matches the selected backdrop.
        if (!CommonUtils.areEqual(mainActivity.loadedBackdrop, mainActivity.sharedPreferences().getString("backdrop", "Astronaut"))) {
            bitmap = null;
        }

        final Paint paint = this.paint;
        if (bitmap != null) {
            // Scale the image to cover the whole view, centered.
            final float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
            final float drawnWidth = bitmap.getWidth() * scale;
            final float drawnHeight = bitmap.getHeight() * scale;
            paint.setShader(null);
            paint.setAlpha(255);
            this.imageRect.set((width - drawnWidth) / 2, (height - drawnHeight) / 2, (width + drawnWidth) / 2, (height + drawnHeight) / 2);
            canvas.drawBitmap(bitmap, null, this.imageRect, paint);
            final String shade = mainActivity.sharedPreferences().getString("wallpaperShade", "Soft");
            // n is the tint alpha: None gives 0 and no tint, Dark gives 166, and any other value,
            // including Soft or null, gives 64.
            int n = 0;
            if (shade != null) {
                switch (shade.hashCode()) {
                    case 2433880:
                        if (shade.equals("None")) {
                            break;
                        }
                        n = 64;
                        break;
                    case 2122646:
                        if (shade.equals("Dark")) {
                            n = 166;
                            break;
                        }
                        n = 64;
                        break;
                    default:
                        n = 64;
                        break;
                }
            }
            else {
                n = 64;
            }
            if (n > 0) {
                canvas.drawColor(Color.argb(n, 10, 16, 21));
            }
        }
        else {
            // The shader stays null unless onSizeChanged saw Aurora or Horizon; in that case only
            // the solid fill shows.
            if (this.shader != null) {
                paint.setShader(this.shader);
                // The Horizon oval leaves alpha 15 on the shared paint, so the fill restores it.
                paint.setAlpha(255);
                canvas.drawRect(0.0f, 0.0f, width, height, paint);
            }
            // Here the backdrop default is Aurora, so an unset key never draws the oval.
            if (CommonUtils.areEqual(mainActivity.sharedPreferences().getString("backdrop", "Aurora"), "Horizon")) {
                paint.setShader(null);
                paint.setColor(Color.argb(15, Color.red(mainActivity.getThemeColor()), Color.green(mainActivity.getThemeColor()), Color.blue(mainActivity.getThemeColor())));
                canvas.drawOval(this.ovalRect, paint);
            }
        }
        // Clearing the shader keeps it off the shared paint's next bitmap draw.
        paint.setShader(null);
    }

    @Override public final void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        final MainActivity mainActivity = activity;
        final String backdrop = mainActivity.sharedPreferences().getString("backdrop", "Astronaut");
        Shader newShader = null;
        if (backdrop != null) {
            switch (backdrop.hashCode()) {
                case 1972453248:
                    if (backdrop.equals("Aurora")) {
                        // For a 1920-wide view the radial center sits at x 1382.4, above the top
                        // edge by 22% of the height, with radius 1516.8, so only the lower part of
                        // the glow shows.
                        newShader = new RadialGradient(width * 0.72f, -height * 0.22f, width * 0.79f, new int[]{MainActivity.blendColors(mainActivity.getThemeColor(), -15986667, 0.80f), -15986667}, null, Shader.TileMode.CLAMP);
                        break;
                    }
                    newShader = null;
                    break;
                case -1532845701:
                    if (backdrop.equals("Horizon")) {
                        // The gradient runs from the solid base color at 20% of the height down to
                        // the theme-blended color at the bottom-right corner.
                        newShader = new LinearGradient(0.0f, height * 0.20f, width, height, new int[]{-15986667, MainActivity.blendColors(mainActivity.getThemeColor(), -15986667, 0.87f)}, null, Shader.TileMode.CLAMP);
                        break;
                    }
                    newShader = null;
                    break;
                default:
                    newShader = null;
                    break;
            }
        }

        this.shader = newShader;
        // The oval reaches past the view on three sides, e.g. for 1920x1080 it spans -576..2688
        // across and 756..1944 down, so only its upper arc is visible.
        this.ovalRect.set(-width * 0.30f, height * 0.70f, width * 1.40f, height * 1.8f);
    }

}
