/*
 * Handles two broadcast actions that either apply or only read a fixed home-screen profile kept in
 * the "home" preferences, and answers each with a result code and a JSON string. The apply action
 * first checks that each of five favorite packages has a leanback or regular launch intent and
 * that the platform boot counter is readable. It then writes all profile keys in one commit. Both
 * actions then read the stored values back into the reply, and an exception inside the handler
 * becomes a canceled result carrying an error message.
 */
package com.lanterix.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ArraysKt;
import java.util.Collections;

public final class ProvisioningReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // The outer block rethrows whatever the inner handler lets through, such as an Error or a
        // failure while building the error reply itself.
        try {
            final SharedPreferences preferences = context.getSharedPreferences("home", Context.MODE_PRIVATE);
            try {
                final String action = intent.getAction();
                // Any other action is rejected here and, through the inner catch, reported as a
                // canceled result.
                if (!"com.lanterix.home.APPLY_PROFILE".equals(action) && !"com.lanterix.home.READ_PROFILE".equals(action)) {
                    throw new IllegalStateException("Unknown provisioning action");
                }

                // Only the apply action writes the profile; both actions report it.
                if ("com.lanterix.home.APPLY_PROFILE".equals(action)) {
                    final List<String> favorites = ArraysKt.listOf(new String[]{"com.lanterix", "lk.iweb.cinesubz_tv",
                            "com.google.android.youtube.tv", "com.android.vending", "com.google.android.youtube.tvmusic"});

                    for (String packageName : favorites) {
                        // A package counts as present if either launcher query finds an entry; the
                        // first missing one aborts before anything is written.
                        if (context.getPackageManager().getLeanbackLaunchIntentForPackage(packageName) == null
                                && context.getPackageManager().getLaunchIntentForPackage(packageName) == null) {
                            throw new IllegalArgumentException(
                                    "Install and enable all five favorite apps before applying the profile");
                        }
                    }

                    final int currentBoot = Settings.Global.getInt(
                            context.getContentResolver(), Settings.Global.BOOT_COUNT, -1);
                    // -1 is the default passed above, so a negative value means the setting is
                    // absent.
                    if (currentBoot < 0) {
                        throw new IllegalStateException("This firmware does not provide a boot counter");
                    }

                    // commit is synchronous and returns false on failure, so a failed save becomes
                    // an error reply; catalog and backgroundMode are cleared in the same commit.
                    if (!preferences.edit()
                            .putInt("provisioningVersion", 1)
                            .putString("favorites", new JSONArray(favorites).toString())
                            .putStringSet("hidden", Collections.EMPTY_SET)
                            .putString("bootApp", "com.lanterix")
                            .putInt("bootAppHandledBoot", currentBoot)
                            .putString("theme", "NFLEX Blue")
                            .putInt("paletteVersion", 1)
                            .putString("backdrop", "Astronaut")
                            .putInt("backgroundVersion", 2)
                            .putString("wallpaperShade", "Soft")
                            .putString("corners", "Soft")
                            .putString("tileSize", "Comfortable")
                            .putString("appNames", "Hide")
                            .putBoolean("homeSetupOffered", true)
                            .remove("catalog")
                            .remove("backgroundMode")
                            .commit()) {
                        throw new IllegalStateException("Could not save setup");
                    }
                }

                // The read-back runs for both actions, so reading a store that was never
                // provisioned reports profileVersion 0, an empty favorites array and an empty
                // bootApp.
                setResultCode(1);
                setResultData(new JSONObject()
                        .put("profileVersion", preferences.getInt("provisioningVersion", 0))
                        .put("favorites", new JSONArray(preferences.getString("favorites", "[]")))
                        .put("bootApp", preferences.getString("bootApp", ""))
                        .put("backdrop", preferences.getString("backdrop", "Astronaut"))
                        .put("wallpaperShade", preferences.getString("wallpaperShade", "Soft"))
                        .toString());
            } catch (Exception exception) {
                setResultCode(Activity.RESULT_CANCELED);
                final String message = exception.getMessage();
                // An exception without a message falls back to a generic text, so the reply always
                // has an error field.
                setResultData(new JSONObject().put("error", message == null ? "Setup failed" : message).toString());
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable propagates unchanged; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
