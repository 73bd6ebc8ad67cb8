/*
 * Robolectric tests of the provisioning broadcasts. send delivers an ordered broadcast for
 * APPLY_PROFILE or READ_PROFILE to this app's package and captures the final result code and JSON
 * reply. The tests check that a successful apply stores the favorites and the boot app and that
 * the home screen then uses them. An apply with a missing app or no boot counter must store
 * nothing.
 */
package com.lanterix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProvisioningReceiverTest extends LauncherTestSupport {
    /**
     * The five packages the profile requires. The first is expected as the boot app, and together
     * they must appear as the first tiles, in this order.
     */
    private static final String[] FAVORITES = {"com.lanterix", "lk.iweb.cinesubz_tv",
            "com.google.android.youtube.tv", "com.android.vending", "com.google.android.youtube.tvmusic"};

    private int resultCode;
    private String resultData;

    private void send(String action) {
        Context context = RuntimeEnvironment.getApplication();
        // The anonymous receiver is the final receiver of the ordered broadcast. It starts with
        // code 0 and null data and reads whatever the package's receivers set.
        context.sendOrderedBroadcast(new Intent(action).setPackage(context.getPackageName()), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                resultCode = getResultCode();
                resultData = getResultData();
            }
        }, null, 0, null, null);
        // Idling the main looper delivers the broadcast before send returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void applyProfileWritesItAndTheHomeScreenUsesIt() throws Exception {
        for (String packageName : FAVORITES) {
            StartLauncher.install(packageName, packageName);
        }
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.BOOT_COUNT, 3);
        send("com.lanterix.home.APPLY_PROFILE");
        // The success code is 1, the value of Activity.RESULT_FIRST_USER, not RESULT_OK.
        assertEquals(1, resultCode);
        JSONObject reply = new JSONObject(resultData);
        assertEquals(1, reply.getInt("profileVersion"));
        assertEquals("com.lanterix", reply.getString("bootApp"));
        // Applying marks the current boot, 3, as handled.
        assertEquals(3, prefs().getInt("bootAppHandledBoot", -1));
        // start() runs only after the profile is applied, so the first load shows the five
        // favorites as the first tiles.
        start();
        for (int i = 0; i < FAVORITES.length; i++) {
            assertEquals("app:" + FAVORITES[i], tiles().get(i));
        }
    }

    @Test
    public void applyProfileStopsOnAMissingAppOrBootCounter() throws Exception {
        // Starting from index 1 leaves the first favorite uninstalled, which makes the first apply
        // fail.
        for (int i = 1; i < FAVORITES.length; i++) {
            StartLauncher.install(FAVORITES[i], FAVORITES[i]);
        }
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.BOOT_COUNT, 3);
        send("com.lanterix.home.APPLY_PROFILE");
        assertEquals(Activity.RESULT_CANCELED, resultCode);
        assertEquals("Install and enable all five favorite apps before applying the profile", new JSONObject(resultData).getString("error"));
        StartLauncher.install(FAVORITES[0], FAVORITES[0]);
        // All five apps are installed now, but the boot counter is removed, so the second apply
        // fails on that instead.
        Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.BOOT_COUNT, null);
        send("com.lanterix.home.APPLY_PROFILE");
        assertEquals(Activity.RESULT_CANCELED, resultCode);
        assertEquals("This firmware does not provide a boot counter", new JSONObject(resultData).getString("error"));
        // Neither failed apply writes a provisioning version.
        assertFalse(prefs().contains("provisioningVersion"));
    }

    @Test
    public void readProfileOfAnEmptyStoreReportsDefaults() throws Exception {
        // No profile was applied, so the reply must give version 0 and an empty favorites array.
        send("com.lanterix.home.READ_PROFILE");
        assertEquals(1, resultCode);
        JSONObject reply = new JSONObject(resultData);
        assertEquals(0, reply.getInt("profileVersion"));
        assertEquals(0, reply.getJSONArray("favorites").length());
    }
}
