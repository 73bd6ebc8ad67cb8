/*
 * Runs one settings command picked by the mode number given at construction, with the host
 * MainActivity supplying preferences, dialogs, toasts and page rendering. invoke() dispatches on
 * mode: modes 0 to 2 build and return helper objects, modes 3 to 11 and 13 to 15 act on the host
 * and return Marker.UNIT, and any other mode returns the "home" SharedPreferences. Most actions
 * write a preference or host field first and then ask the host to reload or re-render, so the
 * redraw sees the new value. setState is a separate entry point that stores a NetworkStatus on the
 * host and tells it to refresh the network display.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanterix.home.MainActivity;
import com.lanterix.home.R;

import java.io.File;
import java.util.List;

public final class SettingsAction implements Action {
    /**
     * Selects the branch of invoke(); the field is final, so one instance performs the same
     * command every time it runs.
     */
    public final int mode;
    public final MainActivity host;

    public SettingsAction(MainActivity host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final Object invoke() {
        // Each case maps one mode to one command; modes 3, 13 and 14 all open the Manage apps page
        // the same way, and mode 12 has no case, so it reaches the default branch.
        switch (this.mode) {
            case 0:
                return new AppCatalog(this.host);
            case 1:
                return new WallpaperCache(this.host);
            case 2:
                // The nested action carries mode 12, which has no case here, so its invoke()
                // returns the preferences from the default branch; its setState is the method that
                // writes a NetworkStatus to the host.
                return new NetworkMonitor(this.host, new SettingsAction(this.host, 12));
            case 3:
                // The page name is stored on the host first, then renderPage runs with a null key
                // and mode 3, the same sequence openManageApps uses.
                this.host.page = "Manage apps";
                MainActivity.renderPage(this.host, null, 3);
                return Marker.UNIT;
            case 4:
                showOnlineBackgroundPicker();
                return Marker.UNIT;
            case 5:
                openImagePicker();
                return Marker.UNIT;
            case 6:
                resetWallpaper();
                return Marker.UNIT;
            case 7:
                toggleReducedMotion();
                return Marker.UNIT;
            case 8:
                requestWifiNamePermission();
                return Marker.UNIT;
            case 9:
                showBootAppPicker();
                return Marker.UNIT;
            case 10:
                promptDefaultLauncher();
                return Marker.UNIT;
            case 11:
                openNetworkSettings();
                return Marker.UNIT;
            case 13:
                openManageApps();
                return Marker.UNIT;
            case 14:
                openManageApps();
                return Marker.UNIT;
            case 15:
                openDeviceSettings();
                return Marker.UNIT;
            default:
                // Fallback for every unlisted mode, including 12 and negative values; it returns
                // the preferences file named "home" rather than Marker.UNIT, so callers cannot
                // assume UNIT from this method.
                return this.host.getSharedPreferences("home", Context.MODE_PRIVATE);
        }
    }

    public Object setState(Object state) {
        // The cast throws ClassCastException for anything but a NetworkStatus, before the host is
        // changed.
        NetworkStatus networkStatus = (NetworkStatus) state;
        this.host.networkState = networkStatus;
        // The state is assigned first so that updateNetworkStatus reads the new value.
        this.host.updateNetworkStatus();
        return Marker.UNIT;
    }

    /**
     * Builds a modal picker for online backdrops: a title, a status line, a scrolling column for
     * the loader to fill and a row of buttons. Loading starts straight away.
     */
    private final void showOnlineBackgroundPicker() {
        MainActivity mainActivity = this.host;
        Dialog dialog = new Dialog(mainActivity);
        LinearLayout column = mainActivity.createColumn();
        column.setPadding(mainActivity.dpToPx(22), mainActivity.dpToPx(20), mainActivity.dpToPx(22), mainActivity.dpToPx(18));
        column.setBackground(MainActivity.createRoundedBackground(mainActivity, -15261401, mainActivity.cornerRadius(22.0f)));
        column.addView(mainActivity.createText("Online backgrounds", 23.0f, mainActivity.primaryTextColor, true));
        // Kept in a local because the refresh action and the loader both receive it to report
        // progress.
        TextView status = mainActivity.createText("Loading the collection…", 11.0f, mainActivity.mutedTextColor, false);
        column.addView(status, MainActivity.makeLayoutParams(mainActivity, MATCH_PARENT, WRAP_CONTENT, 8, 0, 12, 20));
        ScrollView scrollView = new ScrollView(mainActivity);
        scrollView.setClipChildren(true);
        scrollView.setClipToPadding(true);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setPadding(mainActivity.dpToPx(1), mainActivity.dpToPx(1), mainActivity.dpToPx(1), mainActivity.dpToPx(1));
        LinearLayout list = mainActivity.createColumn();
        list.setPadding(mainActivity.dpToPx(7), mainActivity.dpToPx(7), mainActivity.dpToPx(7), mainActivity.dpToPx(7));
        scrollView.addView(list);
        // Scroll height is the screen height minus 190dp, bounded by 100dp and 300dp; at 2 px per
        // dp a 1080 px screen gives 1080 - 380 = 700, which is cut to the 600 px upper bound.
        column.addView(scrollView, new LinearLayout.LayoutParams(MATCH_PARENT, CommonUtils.coerceIn(mainActivity.getResources().getDisplayMetrics().heightPixels - mainActivity.dpToPx(190), mainActivity.dpToPx(100), mainActivity.dpToPx(300))));
        ViewGroup buttons = mainActivity.createRow();
        column.addView(buttons, MainActivity.makeLayoutParams(mainActivity, MATCH_PARENT, 36, 12, 0, 0, 52));
        // Two flags and a request token are shared by the Refresh action and the background
        // loader; the loader receives the two flags in the opposite argument order from
        // RefreshAction.
        FlagHolder downloading = new FlagHolder();
        FlagHolder refreshing = new FlagHolder();
        RequestToken token = new RequestToken();
        buttons.addView(MainActivity.makeButton(mainActivity, "Refresh", "online:refresh", false, new RefreshAction(refreshing, downloading, token, dialog, list, column, status, mainActivity), 28), MainActivity.makeLayoutParams(mainActivity, WRAP_CONTENT, 36, 0, 12, 0, 44));
        // Use default passes the dialog itself as the payload, so ChoiceAction's default branch
        // can store the built-in backdrop and then dismiss this dialog.
        buttons.addView(MainActivity.makeButton(mainActivity, "Use default", "online:default", false, new ChoiceAction(mainActivity, dialog, 2), 28), MainActivity.makeLayoutParams(mainActivity, WRAP_CONTENT, 36, 0, 12, 0, 44));
        // Done uses DialogDismisser mode 1, which only dismisses the dialog.
        buttons.addView(MainActivity.makeButton(mainActivity, "Done", "online:done", false, new DialogDismisser(dialog, 1), 28), MainActivity.makeLayoutParams(mainActivity, WRAP_CONTENT, 36, 0, 0, 0, 60));
        dialog.setContentView(column);
        Window window = dialog.getWindow();
        // Window styling is applied only when the dialog has a window; without one the dialog is
        // still shown.
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.7f);
        }
        dialog.show();
        // Width is set after show(), again only when a window exists: screen width minus 48dp,
        // capped at 800dp; at 2 px per dp a 1920 px wide screen gives 1824, capped to 1600.
        window = dialog.getWindow();
        if (window != null) {
            int width = mainActivity.getResources().getDisplayMetrics().widthPixels - mainActivity.dpToPx(48);
            int maxWidth = mainActivity.dpToPx(800);
            if (width > maxWidth) {
                width = maxWidth;
            }
            window.setLayout(width, WRAP_CONTENT);
        }
        // Focus goes to the first button in the row, Refresh, so D-pad navigation starts inside
        // the dialog.
        buttons.getChildAt(0).requestFocus();
        // The first load starts only when neither flag is set; refreshing is raised and the
        // status text switched before the work is queued on the background executor, so the
        // flag is already set when the loader runs.
        if (!refreshing.value && !downloading.value) {
            refreshing.value = true;
            status.setText(R.string.background_refreshing);
            mainActivity.backgroundExecutor.execute(new BackdropListLoader(downloading, refreshing, token, dialog, list, column, status, mainActivity));
        }
    }

    /**
     * Asks the system document picker for any image, with the answer coming back through
     * startActivityForResult under request code 40.
     */
    private final void openImagePicker() {
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        intent.setType("image/*");
        intent.addCategory("android.intent.category.OPENABLE");
        // resolveActivity with no flags finds the activity that would handle the intent; when none
        // exists, activityInfo stays null and the no-picker toast below is shown.
        ResolveInfo resolveActivity = this.host.getPackageManager().resolveActivity(intent, 0);
        ActivityInfo activityInfo = resolveActivity == null ? null : resolveActivity.activityInfo;
        // A "DocumentsStub" handler means no real picker is installed
        if (activityInfo != null && activityInfo.name.indexOf("DocumentsStub", 0) < 0) {
            Object result;
            try {
                // Any Throwable from the launch is wrapped in a Failure and turned into a toast
                // instead of escaping.
                this.host.startActivityForResult(intent, 40);
                result = Marker.UNIT;
            } catch (Throwable e) {
                result = new ResultFailure(e);
            }
            if (Results.exceptionOrNull(result) != null) {
                this.host.showToast("Install a TV file picker to choose a photo. Built-in backdrops are available above.");
            }
            // The return skips the no-picker toast after a launch attempt, whether or not that
            // attempt failed.
            return;
        }
        this.host.showToast("This TV needs an image picker to choose your own photo. The bundled astronaut background is ready to use.");
    }

    /**
     * Clears a user photo: the stored file, the in-memory copy and the backdrop preference are all
     * reset before the backdrop is reloaded and the page re-rendered with the wallpaper key.
     */
    private final void resetWallpaper() {
        // File.delete returns false when the file is absent; the result is ignored, so a reset
        // with no custom photo still carries on.
        new File(this.host.getFilesDir(), "wallpaper.jpg").delete();
        this.host.customWallpaper = null;
        this.host.sharedPreferences().edit().putString("backdrop", "Astronaut").apply();
        this.host.loadBackdrop();
        MainActivity.renderPage(this.host, "wallpaper", 1);
    }

    private final void toggleReducedMotion() {
        // Reads the stored flag with a default of false and writes its negation: an unset flag
        // becomes true on first use, and a second call sets it back to false.
        this.host.sharedPreferences().edit().putBoolean("reducedMotion", !this.host.sharedPreferences().getBoolean("reducedMotion", false)).apply();
        MainActivity.renderPage(this.host, "motion", 1);
    }

    private final void requestWifiNamePermission() {
        // Unless checkSelfPermission reports the permission granted, the
        // explanation dialog is shown, where Allow hands off to PermissionRequestListener and
        // Cancel has no listener, so it only closes.
        if (this.host.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(this.host).setTitle("Show Wi-Fi name").setMessage("Android requires location permission to show your Wi-Fi name. Lumen Launcher only reads the connected network name; it does not request your location.").setPositiveButton("Allow", new PermissionRequestListener(this.host)).setNegativeButton("Cancel", null).show();
        } else {
            // Permission is already granted, so only a reminder about location services is shown.
            this.host.showToast("Wi-Fi name permission is enabled. Android location services must also be on to show the name.");
        }
    }

    /**
     * Builds a modal list of apps to open after boot, with an Off choice first and the remaining
     * apps sorted, then focuses one entry.
     */
    private final void showBootAppPicker() {
        MainActivity mainActivity = this.host;
        Dialog dialog = new Dialog(mainActivity);
        LinearLayout column = mainActivity.createColumn();
        column.setPadding(mainActivity.dpToPx(24), mainActivity.dpToPx(22), mainActivity.dpToPx(24), mainActivity.dpToPx(20));
        column.setBackground(MainActivity.createRoundedBackground(mainActivity, -15261401, mainActivity.cornerRadius(22.0f)));
        column.addView(mainActivity.createText("Launch app after boot", 22.0f, mainActivity.primaryTextColor, true));
        column.addView(mainActivity.createText("Choose an app to open after the TV powers on.", 12.0f, mainActivity.mutedTextColor, false), MainActivity.makeLayoutParams(mainActivity, MATCH_PARENT, WRAP_CONTENT, 8, 0, 14, 20));
        ScrollView scrollView = new ScrollView(mainActivity);
        scrollView.setClipChildren(true);
        scrollView.setClipToPadding(true);
        scrollView.setPadding(mainActivity.dpToPx(1), mainActivity.dpToPx(1), mainActivity.dpToPx(1), mainActivity.dpToPx(1));
        LinearLayout list = mainActivity.createColumn();
        list.setPadding(mainActivity.dpToPx(6), mainActivity.dpToPx(6), mainActivity.dpToPx(6), mainActivity.dpToPx(6));
        // Passed to every addBootChoice call; after the list is built, its item, when set, is the
        // view that receives focus.
        ItemHolder itemHolder = new ItemHolder();
        // The Off entry carries an empty package name and is the first row, ahead of every app.
        MainActivity.addBootChoice(mainActivity, list, itemHolder, dialog, "Off", "");
        List apps = mainActivity.apps;
        // Apps are ordered by AppComparator mode 1, with title breaking ties through
        // KeyedComparator mode 2; sortedCopy sorts a copy and leaves mainActivity.apps in its own
        // order.
        AppComparator appComparator = new AppComparator(1);
        for (HomeApp homeApp : (List<HomeApp>) IterablesKt.sortedCopy(apps, new KeyedComparator(2, appComparator))) {
            MainActivity.addBootChoice(mainActivity, list, itemHolder, dialog, homeApp.title, homeApp.packageName);
        }
        scrollView.addView(list);
        // The list area has a fixed 300dp height, unlike the screen-based height of the background
        // picker.
        column.addView(scrollView, MainActivity.makeLayoutParams(mainActivity, MATCH_PARENT, 300, 0, 0, 0, 60));
        // Cancel only dismisses the dialog, leaving the stored boot app unchanged.
        column.addView(MainActivity.makeButton(mainActivity, "Cancel", "boot-choice:cancel", false, new DialogDismisser(dialog, 0), 28), MainActivity.makeLayoutParams(mainActivity, WRAP_CONTENT, 36, 12, 0, 0, 52));
        dialog.setContentView(column);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.7f);
        }
        dialog.show();
        window = dialog.getWindow();
        if (window != null) {
            // Dialog width is a fixed 460dp, set after show() as in the background picker.
            window.setLayout(mainActivity.dpToPx(460), WRAP_CONTENT);
        }
        // When no addBootChoice call stored an item, focus falls on the first row, the Off choice.
        View view = itemHolder.item;
        if (view == null) {
            view = list.getChildAt(0);
        }
        view.requestFocus();
    }

    private final void promptDefaultLauncher() {
        // A false result from requestHomeRole leads to a toast telling the user where to pick
        // the default launcher.
        if (!CommonUtils.requestHomeRole(this.host)) {
            this.host.showToast("Open Device settings to select Lumen Launcher as your default launcher.");
        }
    }

    private final void openNetworkSettings() {
        // Candidates are tried in order: Wi-Fi settings in two TV settings packages, Wi-Fi
        // settings from any app, then the general settings screen. listOf receives the Intent
        // array itself, so the list holds these four intents.
        for (Object candidate : ArraysKt.listOf(new Intent[]{new Intent("android.settings.WIFI_SETTINGS").setPackage("com.android.tv.settings"),
                new Intent("android.settings.WIFI_SETTINGS").setPackage("com.google.android.tv.settings"),
                new Intent("android.settings.WIFI_SETTINGS"), new Intent("android.settings.SETTINGS")})) {
            Intent intent = (Intent) candidate;
            ResolveInfo resolveInfo = this.host.getPackageManager().resolveActivity(intent, 0);
            // Intents that resolve to nothing are skipped without a launch attempt.
            if (resolveInfo == null) {
                continue;
            }
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            // Only exported screens of system or updated system apps, never this launcher
            if (activityInfo == null || !activityInfo.exported
                    || CommonUtils.areEqual(activityInfo.packageName, this.host.getPackageName())
                    || (activityInfo.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0) {
                continue;
            }
            // The intent is pinned to the exact component that passed the checks, so the launch
            // goes to that screen and no other handler.
            intent.setClassName(activityInfo.packageName, activityInfo.name);
            Object result;
            try {
                this.host.startActivity(intent);
                result = Marker.UNIT;
            } catch (Throwable e) {
                result = new ResultFailure(e);
            }
            // Stops at the first launch that did not throw; a failed launch moves on to the next
            // candidate.
            if (!(result instanceof ResultFailure)) {
                return;
            }
        }
        // Reached when every candidate was skipped or failed to start.
        this.host.showToast("Network settings are unavailable.");
    }

    /**
     * Same steps as mode 3: set the host page name, then render with a null key and mode 3.
     */
    private final void openManageApps() {
        this.host.page = "Manage apps";
        MainActivity.renderPage(this.host, null, 3);
    }

    private final void openDeviceSettings() {
        Object result;
        try {
            // The plain settings action is launched without the resolve and system-app checks used
            // for network settings; any throw becomes the toast below.
            this.host.startActivity(new Intent("android.settings.SETTINGS"));
            result = Marker.UNIT;
        } catch (Throwable e) {
            result = new ResultFailure(e);
        }
        if (Results.exceptionOrNull(result) != null) {
            this.host.showToast("Device settings are unavailable.");
        }
    }
}
