/*
 * A decorative full-size background view. onSizeChanged rebuilds all geometry that depends on
 * size: a radial gradient, six nested frames and a closed path. onDraw fills the view with the
 * gradient, then moves the origin right of centre, rotates, and strokes the frames around that
 * point. The dark flag picks between two styles, and the path is filled only in the light style.
 * The gradient field stays null until the first size change, so an earlier draw fills with no
 * shader.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import com.lanterix.home.MainActivity;

public final class GradientBackground extends View {
	public final MainActivity activity;
	public final boolean dark;
	public final Paint paint;
	public final RectF[] frames;
	public final Path path;
	public RadialGradient gradient;

	public GradientBackground(final MainActivity activity, final MainActivity context) {
		super(context);
		this.activity = activity;
		this.dark = true;
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF[] frames = new RectF[6];
		int frameIndex = 0;
		for (; frameIndex < 6; ++frameIndex) {
			frames[frameIndex] = new RectF();
		}

		this.frames = frames;
		this.path = new Path();
	}

	@Override
	public final void onDraw(final Canvas canvas) {
		float width = (float)this.getWidth();
		float height = (float)this.getHeight();
		MainActivity activity = this.activity;
		boolean dark = this.dark;
		int accentColor;
		if (dark) {
			// The dark style uses a fixed accent, while the light style follows the activity's
			// theme colour.
			accentColor = -1525880;
		} else {
			accentColor = activity.getThemeColor();
		}

		RadialGradient gradient = this.gradient;
		Paint paint = this.paint;
		paint.setShader(gradient);
		canvas.drawRect(0.0F, 0.0F, width, height, paint);
		// The shader is cleared after the fill so that the strokes below use plain colours.
		paint.setShader(null);

		// save and restore limit the translate and rotate to this drawing. The frames and path are
		// defined around this moved origin.
		canvas.save();
		canvas.translate(width * (dark ? 0.92F : 0.83F), height * 0.46F);
		canvas.rotate(dark ? -24.0F : 24.0F);
		paint.setStyle(Paint.Style.STROKE);

		for (RectF frameBounds : this.frames) {
			// Alpha 25 or 35 out of 255 makes the outlines faint versions of the accent.
			paint.setColor(Color.argb(dark ? 25 : 35, Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor)));
			paint.setStrokeWidth((float)activity.dpToPx(1));
			if (dark) {
				canvas.drawRoundRect(frameBounds, (float)activity.dpToPx(16), (float)activity.dpToPx(16), paint);
			} else {
				canvas.drawOval(frameBounds, paint);
			}
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(22, Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor)));
		if (!dark) {
			canvas.drawPath(this.path, paint);
		}

		canvas.restore();
	}

	@Override
	public final void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		MainActivity activity = this.activity;
		boolean dark = this.dark;
		int accentColor;
		if (dark) {
			accentColor = -1525880;
		} else {
			accentColor = activity.getThemeColor();
		}

		// The gradient is centred at 94% of the width and 48% of the height, with a radius of 68%
		// of the width. It runs from a blend of the accent into transparent 0, and CLAMP holds
		// that end colour beyond the radius.
		this.gradient = new RadialGradient((float)width * 0.94F, (float)height * 0.48F, (float)width * 0.68F, new int[]{MainActivity.blendColors(accentColor, -15128789, 0.65F), 0}, null, Shader.TileMode.CLAMP);
		int index = 0;

		// Concentric frames, each larger than the last, centred on the translated origin
		for (RectF frame : this.frames) {
			// Each frame's half-height grows by 9.2% of the view height, starting at 22%. On a
			// 1000px-tall view, frame 0 spans ±220 and frame 5 spans ±680, with widths scaled by
			// 0.7 or 0.58.
			float variance = (float)index * 0.092F + 0.22F;
			float radius = (float)height * variance;
			float horizontalScale = dark ? 0.7F : 0.58F;
			frame.set(-radius * horizontalScale, -radius, radius * horizontalScale, radius);
			++index;
		}

		Path bannerPath = this.path;
		// reset clears the path built for the previous size before it is rebuilt.
		bannerPath.reset();
		// All points are fractions of the height around the moved origin. They outline two
		// uprights joined by a diagonal, spanning ±0.32 of the height vertically.
		bannerPath.moveTo(-(float)height * 0.2F, (float)height * 0.32F);
		bannerPath.lineTo(-(float)height * 0.2F, -(float)height * 0.32F);
		bannerPath.lineTo(-(float)height * 0.07F, -(float)height * 0.32F);
		bannerPath.lineTo((float)height * 0.19F, (float)height * 0.08F);
		bannerPath.lineTo((float)height * 0.19F, -(float)height * 0.32F);
		bannerPath.lineTo((float)height * 0.32F, -(float)height * 0.32F);
		bannerPath.lineTo((float)height * 0.32F, (float)height * 0.32F);
		bannerPath.lineTo((float)height * 0.19F, (float)height * 0.32F);
		bannerPath.lineTo(-(float)height * 0.07F, -(float)height * 0.08F);
		bannerPath.lineTo(-(float)height * 0.07F, (float)height * 0.32F);
		bannerPath.close();
	}
}
