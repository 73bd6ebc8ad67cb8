/*
 * A focusable, clickable container with a rounded background, built for key and remote navigation.
 * The constructor tags the view, sets its background from the activity, and wires in the click
 * action and a focus listener. While the view holds focus, dispatchDraw paints a ring in the theme
 * colour over its children. The menu key is turned into a long click.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.lanterix.home.MainActivity;

public final class FocusFrame extends FrameLayout {
	public final MainActivity activity;
	public final float cornerRadius;
	public final int backgroundColor;
	public final Paint focusPaint;
	public final RectF bounds;

	public FocusFrame(final MainActivity activity, final Context context, final String viewTag, final float cornerRadius, final int backgroundColor, final Action clickAction) {
		super(context);
		this.activity = activity;
		this.cornerRadius = cornerRadius;
		this.backgroundColor = backgroundColor;
		// Anti-aliasing keeps the ring's curved corners smooth.
		Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		focusPaint.setStyle(Paint.Style.STROKE);
		this.focusPaint = focusPaint;
		this.bounds = new RectF();
		this.setTag(viewTag);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setClickable(true);
		// Clipping to the outline keeps children inside the rounded background shape.
		this.setClipToOutline(true);
		this.setBackground(MainActivity.createRoundedBackground(activity, backgroundColor, activity.cornerRadius(cornerRadius)));
		this.setOnClickListener(new ButtonClickListener(clickAction));
		this.setOnFocusChangeListener(new FocusListener(this, activity));
	}

	@Override
	public final void dispatchDraw(final Canvas canvas) {
		// Children are drawn first so that the ring lands on top of them.
		super.dispatchDraw(canvas);
		if (this.isFocused()) {
			// Focus ring is inset by half the stroke so it stays inside the rounded clip.
			MainActivity activity = this.activity;
			float strokeWidth = activity.dpFloatToPx(1.7F);
			int color = activity.getThemeColor();
			Paint focusPaint = this.focusPaint;
			focusPaint.setColor(color);
			focusPaint.setStrokeWidth(strokeWidth);
			float inset = strokeWidth / 2.0F;
			float right = (float)this.getWidth() - inset;
			float bottom = (float)this.getHeight() - inset;
			RectF bounds = this.bounds;
			bounds.set(inset, inset, right, bottom);
			// The radius shrinks by the inset so the ring follows the background curve. For
			// example, a 12px radius with a 2px stroke gives 11px. Very small radii clamp to 0.
			float strokeCornerRadius = activity.dpFloatToPx(activity.cornerRadius(cornerRadius)) - inset;
			if (strokeCornerRadius < 0.0F) {
				strokeCornerRadius = 0.0F;
			}

			canvas.drawRoundRect(bounds, strokeCornerRadius, strokeCornerRadius, focusPaint);
		}
	}

	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// MENU fires the long-click listener, and its result reports whether the key was
			// consumed.
			return this.performLongClick();
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
