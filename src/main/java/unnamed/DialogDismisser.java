/*
 * Wraps one dialog so a button can close it; each of the three branches only calls dismiss() on
 * the same dialog, whatever the mode. The settings dialogs pass mode 0 for the boot app Cancel
 * button and mode 1 for the online backgrounds Done button.
 */
package unnamed;

import android.app.Dialog;

import com.lanterix.home.MainActivity;

public final class DialogDismisser implements Action {
    public final int mode;
    public final Dialog dialog;

    public DialogDismisser(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                closeBootChoiceDialog();
                return Marker.UNIT;
            case 1:
                closeBackgroundDialog();
                return Marker.UNIT;
            default:
                closeDialog();
                return Marker.UNIT;
        }
    }

    private final void closeBootChoiceDialog() {
        this.dialog.dismiss();
    }

    private final void closeBackgroundDialog() {
        this.dialog.dismiss();
    }

    private final void closeDialog() {
        this.dialog.dismiss();
    }
}
