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

    public SettingsAction(MainActivity mainActivity, int i) {
        this.mode = i;
        this.host = mainActivity;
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
                MainActivity mainActivity = this.host;
                // The nested action carries mode 12, which has no case here, so its invoke()
                // returns the preferences from the default branch; its setState is the method that
                // writes a NetworkStatus to the host.
                return new NetworkMonitor(mainActivity, new SettingsAction(mainActivity, 12));
            case 3:
                // The page name is stored on the host first, then renderPage runs with a null key
                // and mode 3, the same sequence openManageApps uses.
                this.host.page = "Manage apps";
                MainActivity.renderPage(this.host, (String) null, 3);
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

    public Object setState(Object obj) {
        // The cast throws ClassCastException for anything but a NetworkStatus, before the host is
        // changed.
        NetworkStatus networkStatus = (NetworkStatus) obj;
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
        LinearLayout createColumn = mainActivity.createColumn();
        createColumn.setPadding(mainActivity.dpToPx(22), mainActivity.dpToPx(20), mainActivity.dpToPx(22), mainActivity.dpToPx(18));
        createColumn.setBackground(MainActivity.createRoundedBackground(mainActivity, -15261401, mainActivity.cornerRadius(22.0f)));
        createColumn.addView(mainActivity.createText("Online backgrounds", 23.0f, mainActivity.primaryTextColor, true));
        // Kept in a local because the refresh action and the loader both receive it to report
        // progress.
        TextView createText = mainActivity.createText("Loading the collection…", 11.0f, mainActivity.mutedTextColor, false);
        createColumn.addView(createText, MainActivity.makeLayoutParams(mainActivity, MATCH_PARENT, WRAP_CONTENT, 8, 0, 12, 20));
        ScrollView scrollView = new ScrollView(mainActivity);
        scrollView.setClipChildren(true);
        scrollView.setClipToPadding(true);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setPadding(mainActivity.dpToPx(1), mainActivity.dpToPx(1), mainActivity.dpToPx(1), mainActivity.dpToPx(1));
        LinearLayout createColumn2 = mainActivity.createColumn();
        createColumn2.setPadding(mainActivity.dpToPx(7), mainActivity.dpToPx(7), mainActivity.dpToPx(7), mainActivity.dpToPx(7));
        scrollView.addView(createColumn2);
        // Scroll height is the screen height minus 190dp, bounded by 100dp and 300dp; at 2 px per
        // dp a 1080 px screen gives 1080 - 380 = 700, which is cut to the 600 px upper bound.
        createColumn.addView(scrollView, new LinearLayout.LayoutParams(MATCH_PARENT, CommonUtils.coerceIn(mainActivity.getResources().getDisplayMetrics().heightPixels - mainActivity.dpToPx(190), mainActivity.dpToPx(100), mainActivity.dpToPx(300))));
        ViewGroup createRow = mainActivity.createRow();
        createColumn.addView(createRow, MainActivity.makeLayoutParams(mainActivity, MATCH_PARENT, 36, 12, 0, 0, 52));
        // Two flags and a request token are shared by the Refresh action and the background
        // loader; the loader receives the two flags in the opposite argument order from
        // RefreshAction.
        FlagHolder otherFlag = new FlagHolder();
        FlagHolder flagHolder = new FlagHolder();
        RequestToken requestToken = new RequestToken();
        // These aliases only rename locals; the same objects reach every listener below.
        MainActivity mainActivity2 = mainActivity;
        FlagHolder flagHolder2 = flagHolder;
        FlagHolder flagHolder3 = otherFlag;
        Dialog dialog2 = dialog;
        LinearLayout linearLayout = createColumn2;
        LinearLayout linearLayout2 = createColumn;
        TextView textView = createText;
        createRow.addView(MainActivity.makeButton(mainActivity2, "Refresh", "online:refresh", false, new RefreshAction(flagHolder2, flagHolder3, requestToken, dialog2, linearLayout, linearLayout2, textView, mainActivity2), 28), MainActivity.makeLayoutParams(mainActivity2, WRAP_CONTENT, 36, 0, 12, 0, 44));
        // Use default passes the dialog itself as the payload, so ChoiceAction's default branch
        // can store the built-in backdrop and then dismiss this dialog.
        createRow.addView(MainActivity.makeButton(mainActivity2, "Use default", "online:default", false, new ChoiceAction(mainActivity2, dialog2, 2), 28), MainActivity.makeLayoutParams(mainActivity2, WRAP_CONTENT, 36, 0, 12, 0, 44));
        // Done uses DialogDismisser mode 1, which only dismisses the dialog.
        createRow.addView(MainActivity.makeButton(mainActivity2, "Done", "online:done", false, new DialogDismisser(dialog2, 1), 28), MainActivity.makeLayoutParams(mainActivity2, WRAP_CONTENT, 36, 0, 0, 0, 60));
        dialog2.setContentView(linearLayout2);
        Window window = dialog2.getWindow();
        // Window styling is applied only when the dialog has a window; without one the dialog is
        // still shown.
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.7f);
        }
        dialog2.show();
        // Width is set after show(), again only when a window exists: screen width minus 48dp,
        // capped at 800dp; at 2 px per dp a 1920 px wide screen gives 1824, capped to 1600.
        Window window2 = dialog2.getWindow();
        if (window2 != null) {
            int dpToPx = mainActivity2.getResources().getDisplayMetrics().widthPixels - mainActivity2.dpToPx(48);
            int dpToPx2 = mainActivity2.dpToPx(800);
            if (dpToPx > dpToPx2) {
                dpToPx = dpToPx2;
            }
            window2.setLayout(dpToPx, WRAP_CONTENT);
        }
        // Focus goes to the first button in the row, Refresh, so D-pad navigation starts inside
        // the dialog.
        createRow.getChildAt(0).requestFocus();
        // The first load starts only when neither flag is set; flagHolder2 is raised and the
        // status text switched before the work is queued on the icon executor, so the flag is
        // already set when the loader runs.
        if (!flagHolder2.value && !flagHolder3.value) {
            flagHolder2.value = true;
            textView.setText(R.string.background_refreshing);
            mainActivity2.backgroundExecutor.execute(new BackdropListLoader(flagHolder3, flagHolder2, requestToken, dialog2, linearLayout, linearLayout2, textView, mainActivity2));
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
        LinearLayout createColumn = mainActivity.createColumn();
        createColumn.setPadding(mainActivity.dpToPx(24), mainActivity.dpToPx(22), mainActivity.dpToPx(24), mainActivity.dpToPx(20));
        createColumn.setBackground(MainActivity.createRoundedBackground(mainActivity, -15261401, mainActivity.cornerRadius(22.0f)));
        createColumn.addView(mainActivity.createText("Launch app after boot", 22.0f, mainActivity.primaryTextColor, true));
        createColumn.addView(mainActivity.createText("Choose an app to open after the TV powers on.", 12.0f, mainActivity.mutedTextColor, false), MainActivity.makeLayoutParams(mainActivity, MATCH_PARENT, WRAP_CONTENT, 8, 0, 14, 20));
        ScrollView scrollView = new ScrollView(mainActivity);
        scrollView.setClipChildren(true);
        scrollView.setClipToPadding(true);
        scrollView.setPadding(mainActivity.dpToPx(1), mainActivity.dpToPx(1), mainActivity.dpToPx(1), mainActivity.dpToPx(1));
        LinearLayout createColumn2 = mainActivity.createColumn();
        createColumn2.setPadding(mainActivity.dpToPx(6), mainActivity.dpToPx(6), mainActivity.dpToPx(6), mainActivity.dpToPx(6));
        // Passed to every addBootChoice call; after the list is built, its item, when set, is the
        // view that receives focus.
        ItemHolder itemHolder = new ItemHolder();
        MainActivity mainActivity2 = mainActivity;
        Dialog dialog2 = dialog;
        LinearLayout linearLayout = createColumn;
        // The Off entry carries an empty package name and is the first row, ahead of every app.
        MainActivity.addBootChoice(mainActivity2, createColumn2, itemHolder, dialog2, "Off", "");
        List apps = mainActivity2.apps;
        // Apps are ordered by AppComparator mode 1, with title breaking ties through
        // KeyedComparator mode 2; sortedCopy sorts a copy and leaves mainActivity.apps in its own
        // order.
        AppComparator appComparator = new AppComparator(1);
        for (HomeApp homeApp : (List<HomeApp>) IterablesKt.sortedCopy(apps, new KeyedComparator(2, appComparator))) {
            MainActivity.addBootChoice(mainActivity2, createColumn2, itemHolder, dialog2, homeApp.title, homeApp.packageName);
        }
        scrollView.addView(createColumn2);
        // The list area has a fixed 300dp height, unlike the screen-based height of the background
        // picker.
        linearLayout.addView(scrollView, MainActivity.makeLayoutParams(mainActivity2, MATCH_PARENT, 300, 0, 0, 0, 60));
        // Cancel only dismisses the dialog, leaving the stored boot app unchanged.
        linearLayout.addView(MainActivity.makeButton(mainActivity2, "Cancel", "boot-choice:cancel", false, new DialogDismisser(dialog2, 0), 28), MainActivity.makeLayoutParams(mainActivity2, WRAP_CONTENT, 36, 12, 0, 0, 52));
        dialog2.setContentView(linearLayout);
        Window window = dialog2.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.7f);
        }
        dialog2.show();
        Window window2 = dialog2.getWindow();
        if (window2 != null) {
            // Dialog width is a fixed 460dp, set after show() as in the background picker.
            window2.setLayout(mainActivity2.dpToPx(460), WRAP_CONTENT);
        }
        // When no addBootChoice call stored an item, focus falls on the first row, the Off choice.
        View view = itemHolder.item;
        if (view == null) {
            view = createColumn2.getChildAt(0);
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
        MainActivity.renderPage(this.host, (String) null, 3);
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
