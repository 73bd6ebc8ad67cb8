/*
 * Adapts an Action to a View click listener by running it on every click.
 */
package unnamed;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {

    public final Action target;

    public ButtonClickListener(Action action) {
        this.target = action;
    }

    @Override public final void onClick(View view) {
        target.invoke();
    }

}
