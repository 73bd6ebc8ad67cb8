/*
 * Writes one user choice and refreshes the host, picked by mode: mode 0 saves a string preference,
 * mode 1 toggles an app in the favorites list and the default mode saves the boot app and closes
 * its dialog. key and value hold that mode's arguments and are cast when invoke() runs, so they
 * must match the mode. The list-and-app constructor always selects mode 1; the other takes the
 * mode explicitly.
 */
package unnamed;

import android.app.Dialog;
import android.provider.Settings;

import com.lanterix.home.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;

public final class PrefAction implements Action {
    public final int mode;
    public final MainActivity host;
    public final Serializable key;
    public final Object value;

    public PrefAction(ArrayList favorites, HomeApp app, MainActivity host) {
        this.mode = 1;
        this.key = favorites;
        this.value = app;
        this.host = host;
    }

    public PrefAction(MainActivity host, String key, Object value, int mode) {
        this.mode = mode;
        this.host = host;
        this.key = key;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                savePreference((String) this.key, (String) this.value);
                return Marker.UNIT;
            case 1:
                toggleFavorite((ArrayList) this.key, (HomeApp) this.value);
                return Marker.UNIT;
            default:
                saveBootApp((String) this.key, (Dialog) this.value);
                return Marker.UNIT;
        }
    }

    private final void savePreference(String key, String value) {
        this.host.sharedPreferences().edit().putString(key, value).apply();
        // Only the backdrop key triggers an immediate reload before rendering; the render key
        // joins name and value, as in "backdrop:Astronaut".
        if (key.equals("backdrop")) {
            this.host.loadBackdrop();
        }
        MainActivity.renderPage(this.host, key + ":" + value, 1);
    }

    private final void toggleFavorite(ArrayList favorites, HomeApp app) {
        // remove returns false when the package was absent, which triggers an add, so a second
        // press undoes the first: [a] with app b becomes [a, b], and b again gives [a]. The list
        // is changed in place and then saved.
        if (!favorites.remove(app.packageName)) {
            favorites.add(app.packageName);
        }
        this.host.saveFavorites(favorites);
    }

    private final void saveBootApp(String packageName, Dialog dialog) {
        // The current boot_count from Settings.Global, or -1 when that setting is missing, is
        // stored in the same edit as the chosen package.
        this.host.sharedPreferences().edit().putString("bootApp", packageName).putInt("bootAppHandledBoot", Settings.Global.getInt(this.host.getContentResolver(), Settings.Global.BOOT_COUNT, -1)).apply();
        // Any startup launch already queued on the main handler is cancelled and the field
        // cleared, so it does not run after the choice changes.
        StartupLaunchTask startupLaunchTask = this.host.pendingStartupLaunch;
        if (startupLaunchTask != null) {
            this.host.mainHandler.removeCallbacks(startupLaunchTask);
        }
        this.host.pendingStartupLaunch = null;
        dialog.dismiss();
        MainActivity.renderPage(this.host, "boot-app", 1);
    }
}
