/*
 * Dialog button handler that asks the user for coarse and fine location permissions.
 */
package unnamed;

import android.content.DialogInterface;

import com.lanterix.home.MainActivity;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public PermissionRequestListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Request code 41 comes back with the result in the activity's permission callback,
        // identifying this request.
        this.activity.requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 41);
    }
}
