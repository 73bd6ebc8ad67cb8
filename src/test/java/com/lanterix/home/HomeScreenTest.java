/*
 * Robolectric tests of the home screen and its app menus. Each test starts the launcher through
 * LauncherTestSupport.start with three installed apps, then reads results back from the "home"
 * preferences and from view tags. Preferences a test needs at creation time are written before
 * start(). Clicks go through click(), which settles the activity, so posted and background work
 * has run before the assertions. Tiles are compared as ordered "app:" tags, so the assertions fix
 * both which apps appear and in what order.
 */
package com.lanterix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends LauncherTestSupport {
    @Test
    public void homeShowsClockNetworkAndAppsWithFavoritesFirstAndHiddenLeftOut() throws Exception {
        // Weather is made a favorite and News is hidden before the activity exists, so the first
        // load sees both: weather comes first, then player, and news is left out.
        prefs().edit().putString("favorites", "[\"com.example.weather\"]").putStringSet("hidden", Collections.singleton("com.example.news")).commit();
        start();
        assertEquals(Arrays.asList("app:com.example.weather", "app:com.example.player"), tiles());
        // Only the two-digit HH:MM shape is checked, because the actual time differs on every run.
        assertTrue(activity.clockView.getText().toString().matches("\\d\\d:\\d\\d"));
        assertFalse(((TextView) find("network")).getText().toString().isEmpty());
    }

    @Test
    public void clickingATileLaunchesItsActivity() throws Exception {
        start();
        click("app:com.example.player");
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The launched class is the packageName + ".MainActivity" name that StartLauncher.install
        // registers.
        assertEquals("com.example.player.MainActivity", started.getComponent().getClassName());
    }

    @Test
    public void appMenuFavoritesMovesAndHidesApps() throws Exception {
        start();
        // The Menu key on a tile opens its menu.
        find("app:com.example.weather").requestFocus();
        // A Menu key-down on the focused tile must open the same menu that a long click opens
        // later in this test.
        find("app:com.example.weather").onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        click("menu:favorite");
        assertEquals("[\"com.example.weather\"]", prefs().getString("favorites", ""));
        assertEquals("app:com.example.weather", tiles().get(0));
        // Focus must follow the moved tile to its new first position, not stay on the index it had
        // before.
        assertTrue(find("app:com.example.weather").isFocused());

        // Player is favorited second, so it lands after weather, and "menu:up" then moves it ahead
        // of weather in the stored array.
        find("app:com.example.player").performLongClick();
        click("menu:favorite");
        find("app:com.example.player").performLongClick();
        click("menu:up");
        // The JSON array is joined, stripped of quotes and split again, so the order of package
        // names can be compared as a list.
        assertEquals(Arrays.asList("com.example.player", "com.example.weather"), Arrays.asList(new JSONArray(prefs().getString("favorites", "")).join(",").replace("\"", "").split(",")));
        // News shows again here because this test never hid it.
        assertEquals(Arrays.asList("app:com.example.player", "app:com.example.weather", "app:com.example.news"), tiles());

        find("app:com.example.player").performLongClick();
        click("menu:hide");
        assertEquals(Collections.singleton("com.example.player"), prefs().getStringSet("hidden", null));
        assertFalse(tiles().contains("app:com.example.player"));
    }

    @Test
    public void manageAppsListsHiddenAppsAndShowsThemAgain() throws Exception {
        prefs().edit().putStringSet("hidden", Collections.singleton("com.example.news")).commit();
        start();
        click("nav:Settings");
        click("settings:manage");
        assertEquals("Manage apps", activity.page);
        // The first child of the manage row holds its label, and for a hidden app that label must
        // end with "Hidden".
        assertTrue(((TextView) ((android.view.ViewGroup) find("manage:com.example.news")).getChildAt(0)).getText().toString().endsWith("Hidden"));
        click("manage:com.example.news");
        // For an app that is already hidden, "menu:hide" works as a toggle: the set empties and
        // focus stays on the same row.
        click("menu:hide");
        assertTrue(prefs().getStringSet("hidden", null).isEmpty());
        assertTrue(find("manage:com.example.news").isFocused());
    }

    @Test
    public void backKeyReturnsToHome() throws Exception {
        start();
        click("nav:Personalize");
        assertEquals("Personalize", activity.page);
        // A down and an up event are both sent, as a real remote press does. The expected result
        // is a return to Home, not a finished activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StartLauncher.settle(activity);
        assertEquals("Home", activity.page);
        assertFalse(activity.isFinishing());
        assertNotNull(activity.rootView.findViewWithTag("app:com.example.news"));
    }

    @Test
    public void catalogRefreshKeepsFocusAndPackageChangesReload() throws Exception {
        start();
        find("nav:Settings").requestFocus();
        // The app is installed after start, and only the PACKAGE_ADDED broadcast makes the
        // launcher reload. Focus on nav:Settings must survive that reload.
        StartLauncher.install("com.example.clock", "Clock");
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.clock")));
        StartLauncher.settle(activity);
        assertTrue(tiles().contains("app:com.example.clock"));
        assertTrue(find("nav:Settings").isFocused());
    }

    @Test
    public void bootAppOpensOnceAfterBootWhileHome() throws Exception {
        // With boot count 3, start must record 3 as the handled boot at once, but must hold the
        // launch in pendingStartupLaunch until the main looper has idled five seconds.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "boot_count", 3);
        prefs().edit().putString("bootApp", "com.example.news").commit();
        start();
        assertNotNull(activity.pendingStartupLaunch);
        assertEquals(3, prefs().getInt("bootAppHandledBoot", -1));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("com.example.news", shadowOf(activity).getNextStartedActivity().getPackage());
        assertNull(activity.pendingStartupLaunch);
    }

    @Test
    public void missingBootAppGivesAToast() throws Exception {
        // The boot app is not installed, so after the same delay a toast must be shown instead of
        // a launch.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "boot_count", 4);
        prefs().edit().putString("bootApp", "com.example.gone").commit();
        start();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("Your startup app is unavailable. Choose another in Personalize.", ShadowToast.getTextOfLatestToast());
    }
}
