/*
 * Draws a small single-color vector icon: a filled play triangle when the type string is "play",
 * otherwise a gear-like shape of two concentric circles and eight spokes. The triangle path is
 * rebuilt in onSizeChanged from the view's size and onDraw only fills it, so the path is empty
 * until the view has been sized. The first activity argument supplies dp-to-pixel conversion for
 * the stroke width, while the second is the View's context.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.lanterix.home.MainActivity;

public final class IconView extends View {
    public final MainActivity activity;
    public final String iconType;
    public final int iconColor;
    public final Paint paint;
    public final Path playPath;

    public IconView(MainActivity activity, MainActivity context, String iconType, int iconColor) {
        super(context);
        this.activity = activity;
        this.iconType = iconType;
        this.iconColor = iconColor;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.playPath = new Path();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float width = (float) getWidth();
        float height = (float) getHeight();
        // Color, stroke style and width are set on every draw because the play branch switches the
        // shared Paint to fill.
        this.paint.setColor(this.iconColor);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.activity.dpFloatToPx(1.4f));
        if (CommonUtils.areEqual(this.iconType, "play")) {
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(this.playPath, this.paint);
            return;
        }
        // In a 100 by 100 view the circles have radii 30 and 10 around (50, 50); each spoke runs
        // from y 4 to y 21, just reaching the outer circle whose top is at y 20, and is rotated 45
        // degrees per step. Radii follow width and spokes follow height, so a non-square view
        // stretches the shape.
        float centerX = width / 2.0f;
        float centerY = height / 2.0f;
        canvas.drawCircle(centerX, centerY, width * 0.3f, this.paint);
        canvas.drawCircle(centerX, centerY, width * 0.1f, this.paint);
        for (int i = 0; i < 8; i++) {
            canvas.save();
            canvas.rotate((float) (i * 45), centerX, centerY);
            canvas.drawLine(centerX, height * 0.04f, centerX, height * 0.21f, this.paint);
            canvas.restore();
        }
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Triangle points scale with the new size: at 100 by 100 they are (18, 10), (90, 50) and
        // (18, 90).
        this.playPath.reset();
        float left = 0.18f * width;
        this.playPath.moveTo(left, 0.1f * height);
        this.playPath.lineTo(0.9f * width, 0.5f * height);
        this.playPath.lineTo(left, height * 0.9f);
        this.playPath.close();
    }
}
