/*
 * Robolectric tests of the Settings page. The tests check that device and network entries start
 * system settings screens, that the Wi-Fi name entry asks for the location permission, and that
 * network status text reaches the home screen. settingsScreen registers a fake Wi-Fi settings
 * activity with the package manager, so a test can control whether the network entry finds a
 * system screen to launch.
 */
package com.lanterix.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.NetworkMonitor;
import unnamed.NetworkStatus;

@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest extends LauncherTestSupport {
    @Test
    public void deviceSettingsOpenSystemSettings() throws Exception {
        start();
        click("nav:Settings");
        click("settings:device");
        assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void networkSettingsOpenOnlyASystemSettingsScreen() throws Exception {
        start();
        // The only match for the Wi-Fi intent is a package without FLAG_SYSTEM, so the launcher
        // must refuse it and show a toast.
        settingsScreen("com.example.fake", 0, new Intent("android.settings.WIFI_SETTINGS"));
        click("nav:Settings");
        click("settings:network");
        assertEquals("Network settings are unavailable.", ShadowToast.getTextOfLatestToast());
        // A system app registered for the package-specific intent must be launched.
        settingsScreen("com.android.tv.settings", ApplicationInfo.FLAG_SYSTEM, new Intent("android.settings.WIFI_SETTINGS").setPackage("com.android.tv.settings"));
        click("settings:network");
        assertEquals("com.android.tv.settings.WifiScreen", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void settingsScreen(String packageName, int flags, Intent intent) {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        // The activity is named packageName + ".WifiScreen", which the launch assertion checks.
        resolveInfo.activityInfo.name = packageName + ".WifiScreen";
        resolveInfo.activityInfo.exported = true;
        resolveInfo.activityInfo.applicationInfo = new ApplicationInfo();
        resolveInfo.activityInfo.applicationInfo.flags = flags;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, resolveInfo);
    }

    @Test
    public void wifiNameAsksForLocationPermission() throws Exception {
        start();
        click("nav:Settings");
        click("settings:wifi-name");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog must start a permission request with request code 41.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartLauncher.settle(activity);
        assertEquals(41, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void networkStatusIsShownOnHome() throws Exception {
        start();
        ((NetworkMonitor) activity.networkHolder.getValue()).listener.setState(new NetworkStatus("Wi-Fi", "Connected", R.drawable.network_wifi, true, "Home"));
        assertEquals("Wi-Fi · Home · Connected", ((TextView) find("network")).getText().toString());
    }
}
