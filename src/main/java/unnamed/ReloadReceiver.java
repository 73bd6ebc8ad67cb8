/*
 * Asks the activity to reload its app list on each broadcast it receives, ignoring the context and
 * the intent contents.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanterix.home.MainActivity;

public final class ReloadReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public ReloadReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.activity.refreshApps();
    }
}
