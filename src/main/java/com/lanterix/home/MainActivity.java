/*
 * The launcher's home screen and the activity Android starts. It holds the state that the helpers
 * in package unnamed read and write (app list, icon cache, backdrop, network status, current page)
 * and builds each page from plain views: Home, Manage apps, Personalize and Settings, plus the app
 * menu dialog. Slow work runs on backgroundExecutor and its results come back through mainHandler.
 */
package com.lanterix.home;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Action;
import unnamed.ActionTask;
import unnamed.MenuItemAction;
import unnamed.BackDispatch;
import unnamed.BackPressCallback;
import unnamed.BackdropView;
import unnamed.ChoiceAction;
import unnamed.ClockTicker;
import unnamed.DownloadStarter;
import unnamed.FirstDrawListener;
import unnamed.FlagHolder;
import unnamed.FocusFrame;
import unnamed.HomeApp;
import unnamed.IconLoadTask;
import unnamed.IconView;
import unnamed.ItemHolder;
import unnamed.ItemLongClickListener;
import unnamed.IterablesKt;
import unnamed.KeyedComparator;
import unnamed.LazyValue;
import unnamed.Marker;
import unnamed.MoveItemAction;
import unnamed.NetworkMonitor;
import unnamed.NetworkStatus;
import unnamed.OnlineWallpaper;
import unnamed.PrefAction;
import unnamed.PreviewLoader;
import unnamed.ReloadReceiver;
import unnamed.RequestToken;
import unnamed.SettingsAction;
import unnamed.StartupLaunchTask;
import unnamed.WallpaperTask;

/**
 * The public fields hold the state that the page builders and the helper classes share. The
 * builders below run again on every renderPage and refill clockView and focusTarget for the new
 * page.
 */
public final class MainActivity extends Activity {
    /** Theme names and their accent colours; the first is the default and the provisioned one. */
    private static final String[] THEMES = {"NFLEX Blue", "Ember", "Forest", "Violet"};
    /**
     * Matched to THEMES by index, so the two arrays must keep the same length and order: "Forest"
     * at index 2 gives 0xFF3DBE7A.
     */
    private static final int[] THEME_COLORS = {0xFF2F7DF6, 0xFFF0643C, 0xFF3DBE7A, 0xFF9A6BFF};

    /**
     * renderPage switches on this value. Any string other than the three inner page names, "Home"
     * included, builds the Home page.
     */
    public String page = "Home";
    /**
     * Only compared with "Apps", to draw the Apps navigation button as selected.
     */
    public String selectedSection = "Apps";
    public List<HomeApp> apps = new ArrayList<>();
    /**
     * Keyed by package name. makeTile fills the tile with the cached bitmap when there is one and
     * draws a placeholder icon otherwise.
     */
    public final Map<String, Bitmap> iconCache = new HashMap<>();
    public Bitmap backdropBitmap;
    public String loadedBackdrop;
    public Bitmap customWallpaper;
    public NetworkStatus networkState;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs the wallpaper, icon and preview tasks one at a time, in the order they
     * are submitted. onDestroy shuts it down.
     */
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Each holder wraps a SettingsAction with its own mode (0, 1 or 2). networkHolder's value is
     * used as a NetworkMonitor.
     */
    public final LazyValue catalogHolder = new LazyValue(new SettingsAction(this, 0));
    public final LazyValue cachedHolder = new LazyValue(new SettingsAction(this, 1));
    public final LazyValue networkHolder = new LazyValue(new SettingsAction(this, 2));
    /**
     * The outer FrameLayout: child 0 is the backdrop and child 1 is the content frame. renderPage
     * relies on the backdrop staying at index 0.
     */
    public ViewGroup rootLayout;
    /**
     * The content frame that renderPage empties and refills, and where tag lookups for focus and
     * network views are made.
     */
    public View rootView;
    /**
     * The first focusable view a builder creates. renderPage falls back to it when no tagged view
     * matches.
     */
    public View focusTarget;
    /**
     * Only buildHome sets this; on every other page it stays null after renderPage clears it.
     */
    public TextView clockView;
    public long startTime;
    /** Set by FirstDrawListener on the first frame. */
    public boolean firstDrawDone;
    /** Set by UiUpdateTask when the first catalog load has finished. */
    public boolean catalogLoaded;
    /** True while an IconLoadTask is queued or running. */
    public boolean updating;
    public StartupLaunchTask pendingStartupLaunch;
    public int primaryTextColor = Color.WHITE;
    public int mutedTextColor = 0xFFB4BCC8;
    /**
     * Null until scheduleUpdates. renderPage restarts the ticker only once it exists.
     */
    private ClockTicker clockTicker;
    /**
     * Null until scheduleUpdates. onDestroy unregisters it only when set, because unregistering a
     * receiver that was never registered throws.
     */
    private ReloadReceiver reloadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.startTime = SystemClock.elapsedRealtime();
        // The catalog saved by the last load shows at once; IconLoadTask refreshes it after the
        // first frame.
        this.apps = readCachedCatalog();
        // The backdrop is added before the content frame, so it sits at index 0 and is drawn
        // behind every page.
        FrameLayout root = new FrameLayout(this);
        root.addView(new BackdropView(this, this));
        FrameLayout content = new FrameLayout(this);
        root.addView(content);
        this.rootLayout = root;
        this.rootView = content;
        setContentView(root);
        // Mode 3 is not the refresh mode 2, so no earlier focus tag is carried over and focus goes
        // to the page's focusTarget.
        renderPage(this, null, 3);
        content.getViewTreeObserver().addOnDrawListener(new FirstDrawListener(this));
        // OnBackInvokedDispatcher exists only from API 33 (TIRAMISU). Older versions get Back only
        // through onBackPressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BackDispatch.registerBackCallback(getOnBackInvokedDispatcher(), new BackPressCallback(this));
        }
    }

    /** Back arrives here instead of BackPressCallback while the platform leaves it disabled. */
    @Override
    public void onBackPressed() {
        // Goes through the same BackPressCallback handling, so both Back paths act alike.
        new BackPressCallback(this).onBackInvoked();
    }

    @Override
    protected void onDestroy() {
        // Drops every pending post on the main thread, such as clock ticks and results from
        // background tasks, so none of them runs against the destroyed activity.
        this.mainHandler.removeCallbacksAndMessages(null);
        if (this.reloadReceiver != null) {
            unregisterReceiver(this.reloadReceiver);
        }
        // Reading _value directly avoids getValue building a monitor only to stop it when none was
        // ever started.
        if (this.networkHolder._value != Marker.UNINITIALIZED) {
            ((NetworkMonitor) this.networkHolder.getValue()).stopMonitoring();
        }
        // Interrupts the running task and discards the queued ones.
        this.backgroundExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 40 is the photo picker opened by SettingsAction mode 5.
        if (requestCode == 40 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            this.backgroundExecutor.execute(new WallpaperTask(this, data.getData(), 2));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 41 is the location permission that lets NetworkMonitor read the Wi-Fi name;
        // monitoring restarts so the current network is published again with its name.
        if (requestCode == 41 && grantResults.length > 0 && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
            NetworkMonitor monitor = (NetworkMonitor) this.networkHolder.getValue();
            monitor.stopMonitoring();
            monitor.startMonitoring();
        }
    }

    public SharedPreferences sharedPreferences() {
        // Every preference of the launcher lives in this single private file named "home".
        return getSharedPreferences("home", MODE_PRIVATE);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public int dpToPx(int dp) {
        // Rounds to the nearest pixel. At density 1.5, 18 dp gives 27 px and 13 dp gives 19.5,
        // which rounds to 20 px.
        return Math.round(dpFloatToPx(dp));
    }

    public float dpFloatToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /** Scales a corner radius in dp by the "corners" preference: Square, Soft or Round. */
    public float cornerRadius(float radius) {
        // With a radius of 22, "Square" gives 5.5 and "Round" gives 35.2. "Soft" or any unknown
        // value leaves 22 unchanged.
        String corners = sharedPreferences().getString("corners", "Soft");
        if ("Square".equals(corners)) {
            return radius * 0.25f;
        }
        return "Round".equals(corners) ? radius * 1.6f : radius;
    }

    /** The accent colour of the "theme" preference; an unknown name gives the first theme. */
    public int getThemeColor() {
        // A stored name that matches no entry leaves the loop and falls through to the first
        // colour.
        String theme = sharedPreferences().getString("theme", THEMES[0]);
        for (int i = 0; i < THEMES.length; i++) {
            if (THEMES[i].equals(theme)) {
                return THEME_COLORS[i];
            }
        }
        return THEME_COLORS[0];
    }

    public LinearLayout createColumn() {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        return column;
    }

    public LinearLayout createRow() {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    public TextView createText(String text, float size, int color, boolean bold) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(color);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return view;
    }

    /** Width and height in dp (or a negative LayoutParams constant), then the margins in dp. */
    public static LinearLayout.LayoutParams makeLayoutParams(MainActivity activity, int width, int height, int top, int end, int bottom, int start) {
        // Only positive sizes are scaled. 0, MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through
        // unchanged. Margins always come in the order top, end, bottom, start, so (WRAP_CONTENT,
        // 40, 0, 12, 0, 0) means 40 dp high with a 12 dp end margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width > 0 ? activity.dpToPx(width) : width, height > 0 ? activity.dpToPx(height) : height);
        params.topMargin = activity.dpToPx(top);
        params.bottomMargin = activity.dpToPx(bottom);
        params.setMarginEnd(activity.dpToPx(end));
        params.setMarginStart(activity.dpToPx(start));
        return params;
    }

    /** A labelled FocusFrame running action on click; a selected choice is filled with the theme. */
    public static FocusFrame makeButton(MainActivity activity, String label, String tag, boolean selected, Action action, int radius) {
        // A selected button moves 45% of the way toward a dark blue. For the default 0xFF2F7DF6
        // this gives red 47·0.55+16·0.45≈33, green ≈80 and blue ≈150, which is 0xFF215096.
        int color = selected ? blendColors(activity.getThemeColor(), 0xFF101820, 0.45f) : 0xFF27313D;
        FocusFrame button = new FocusFrame(activity, activity, tag, radius, color, action);
        // The label is bold only when the button is selected.
        TextView text = activity.createText(label, 14.0f, activity.primaryTextColor, selected);
        text.setGravity(Gravity.CENTER);
        text.setPadding(activity.dpToPx(18), 0, activity.dpToPx(18), 0);
        button.addView(text, new FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT, Gravity.CENTER));
        return button;
    }

    public static GradientDrawable createRoundedBackground(MainActivity activity, int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // radius is in dp and is converted to pixels here, so callers pass dp values such as
        // cornerRadius(22).
        drawable.setCornerRadius(activity.dpFloatToPx(radius));
        return drawable;
    }

    /** Moves each channel of from, alpha included, the given fraction of the way to to. */
    public static int blendColors(int from, int to, float amount) {
        // amount 0 returns from unchanged and amount 1 returns to. Each channel is rounded on its
        // own.
        float keep = 1.0f - amount;
        return Color.argb(Math.round(Color.alpha(from) * keep + Color.alpha(to) * amount),
                Math.round(Color.red(from) * keep + Color.red(to) * amount),
                Math.round(Color.green(from) * keep + Color.green(to) * amount),
                Math.round(Color.blue(from) * keep + Color.blue(to) * amount));
    }

    /**
     * Rebuilds the current page and focuses the view tagged focusKey, or else the page's
     * focusTarget. Mode 2 is a catalog refresh, which keeps focus on the tag that held it.
     */
    public static void renderPage(MainActivity activity, String focusKey, int mode) {
        // Read before the content is cleared, because removeAllViews detaches the focused view.
        View focused = activity.rootView.findFocus();
        // An explicit focusKey wins. Otherwise only a refresh reuses the old tag, and only when
        // that tag is a String such as "app:<package>".
        if (focusKey == null && mode == 2 && focused != null && focused.getTag() instanceof String) {
            focusKey = (String) focused.getTag();
        }
        // A new BackdropView builds its gradient for the current theme and backdrop.
        activity.rootLayout.removeViewAt(0);
        activity.rootLayout.addView(new BackdropView(activity, activity), 0);
        ViewGroup content = (ViewGroup) activity.rootView;
        // clockView and focusTarget are cleared together with the views, so they only ever point
        // into the page built now.
        content.removeAllViews();
        activity.clockView = null;
        activity.focusTarget = null;
        ScrollView scrollView = new ScrollView(activity);
        LinearLayout column = activity.createColumn();
        column.setPadding(activity.dpToPx(48), activity.dpToPx(32), activity.dpToPx(48), activity.dpToPx(32));
        scrollView.addView(column);
        content.addView(scrollView);
        switch (activity.page) {
            case "Manage apps":
                activity.buildManageApps(column);
                break;
            case "Personalize":
                activity.buildPersonalize(column);
                break;
            case "Settings":
                activity.buildSettings(column);
                break;
            default:
                activity.buildHome(column);
                break;
        }
        // Fills the new network views from the last known networkState. Pages without those views
        // are skipped inside the method.
        activity.updateNetworkStatus();
        // Pending posts of the ticker are dropped and it runs at once, so a new clockView shows
        // the time without waiting for the next scheduled tick.
        if (activity.clockTicker != null) {
            activity.mainHandler.removeCallbacks(activity.clockTicker);
            activity.clockTicker.run();
        }
        // findViewWithTag matches with equals, so a tag built the same way on the rebuilt page is
        // found again.
        View target = focusKey == null ? null : content.findViewWithTag(focusKey);
        if (target == null) {
            target = activity.focusTarget;
        }
        if (target != null) {
            target.requestFocus();
        }
    }

    private void buildHome(LinearLayout column) {
        LinearLayout top = createRow();
        top.setGravity(Gravity.CENTER_VERTICAL);
        // The clock starts empty. The ticker fills it in right after the page is built.
        this.clockView = createText("", 34.0f, this.primaryTextColor, true);
        // Zero width with weight 1 lets the clock take the free space and pushes the network views
        // to the end of the row.
        top.addView(this.clockView, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));
        addNetworkViews(top);
        column.addView(top);
        LinearLayout nav = createRow();
        // "nav:" tags let a refresh put focus back on the same navigation button.
        nav.addView(makeButton(this, "Apps", "nav:Apps", "Apps".equals(this.selectedSection), new ActionTask(null, this), 20), makeLayoutParams(this, WRAP_CONTENT, 40, 0, 12, 0, 0));
        nav.addView(makeButton(this, "Personalize", "nav:Personalize", false, new ChoiceAction(this, "Personalize", 1), 20), makeLayoutParams(this, WRAP_CONTENT, 40, 0, 12, 0, 0));
        nav.addView(makeButton(this, "Settings", "nav:Settings", false, new ChoiceAction(this, "Settings", 1), 20), makeLayoutParams(this, WRAP_CONTENT, 40, 0, 12, 0, 0));
        column.addView(nav, makeLayoutParams(this, MATCH_PARENT, WRAP_CONTENT, 18, 0, 24, 0));
        // Favorites first in their saved order, then the rest by title; hidden apps are left out.
        Set<String> hidden = sharedPreferences().getStringSet("hidden", Collections.<String>emptySet());
        List<HomeApp> visible = new ArrayList<>();
        for (HomeApp app : this.apps) {
            if (!hidden.contains(app.packageName)) {
                visible.add(app);
            }
        }
        List ordered = IterablesKt.sortedCopy(visible, new KeyedComparator(1, new KeyedComparator(0, loadFavorites())));
        String tileSize = sharedPreferences().getString("tileSize", "Comfortable");
        // "Compact" gives 6 tiles per row, "Large" 4, and anything else, the default included, 5.
        int perRow = "Compact".equals(tileSize) ? 6 : "Large".equals(tileSize) ? 4 : 5;
        // 96 dp is the column's 48 dp padding on each side, and 16 dp is the gap between tiles. On
        // a 960 dp screen with 5 per row: (960−96−64)/5 = 160 dp wide and 160·9/16 = 90 dp high,
        // with integer division.
        int tileWidth = (getResources().getConfiguration().screenWidthDp - 96 - 16 * (perRow - 1)) / perRow;
        // An empty list reads as loading until catalogLoaded is set, and as truly empty after
        // that.
        if (ordered.isEmpty()) {
            column.addView(createText(this.catalogLoaded ? "No apps to show." : "Loading apps…", 14.0f, this.mutedTextColor, false));
        }
        // Rows of perRow tiles. The last row holds whatever is left: 7 apps at 5 per row give rows
        // of 5 and 2.
        for (Object rowApps : IterablesKt.chunked(ordered, perRow)) {
            LinearLayout row = createRow();
            for (Object item : (List) rowApps) {
                FocusFrame tile = makeTile((HomeApp) item);
                row.addView(tile, makeLayoutParams(this, tileWidth, tileWidth * 9 / 16, 0, 16, 0, 0));
                // The first tile built, which is the top-left one, becomes the default focus.
                if (this.focusTarget == null) {
                    this.focusTarget = tile;
                }
            }
            column.addView(row, makeLayoutParams(this, WRAP_CONTENT, WRAP_CONTENT, 0, 0, 16, 0));
        }
        // With no tiles, focus falls to child 0 of nav, the Apps button.
        if (this.focusTarget == null) {
            this.focusTarget = nav.getChildAt(0);
        }
    }

    private FocusFrame makeTile(HomeApp app) {
        // The "app:" tag lets a catalog refresh keep focus on the same app. The click runs the
        // same ActionTask as the menu's Open item.
        FocusFrame tile = new FocusFrame(this, this, "app:" + app.packageName, 14.0f, 0xFF1F2730, new ActionTask(this, app, 0));
        tile.setOnLongClickListener(new ItemLongClickListener(app, this));
        Bitmap icon = this.iconCache.get(app.packageName);
        if (icon != null) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(icon);
            tile.addView(image, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        } else {
            // The placeholder is a fixed 28 dp icon centred in the tile, drawn in the theme
            // colour.
            tile.addView(new IconView(this, this, "play", getThemeColor()), new FrameLayout.LayoutParams(dpToPx(28), dpToPx(28), Gravity.CENTER));
        }
        // A tile without art keeps its name so that it can still be told apart.
        if (icon == null || !"Hide".equals(sharedPreferences().getString("appNames", "Show"))) {
            TextView label = createText(app.title, 12.0f, this.primaryTextColor, false);
            label.setSingleLine(true);
            label.setPadding(dpToPx(10), 0, dpToPx(10), dpToPx(6));
            tile.addView(label, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM));
        }
        return tile;
    }

    private void addNetworkViews(LinearLayout row) {
        ImageView icon = new ImageView(this);
        // updateNetworkStatus finds these two views by their tags. It uses the first match, so a
        // page holds one pair.
        icon.setTag("network-icon");
        row.addView(icon, makeLayoutParams(this, 18, 18, 0, 8, 0, 0));
        TextView text = createText("", 13.0f, this.mutedTextColor, false);
        text.setTag("network");
        row.addView(text);
    }

    /** Title row of the inner pages, with a button back to Home. */
    private void addHeader(LinearLayout column, String title) {
        LinearLayout row = createRow();
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(createText(title, 30.0f, this.primaryTextColor, true), new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));
        // This Home button is added through makeButton and not addButton, so it never becomes the
        // page's focusTarget.
        row.addView(makeButton(this, "Home", "nav:Home", false, new ChoiceAction(this, "Home", 1), 20), makeLayoutParams(this, WRAP_CONTENT, 40, 0, 0, 0, 0));
        column.addView(row, makeLayoutParams(this, MATCH_PARENT, WRAP_CONTENT, 0, 0, 20, 0));
    }

    private void addButton(LinearLayout row, String label, String tag, boolean selected, Action action) {
        FocusFrame button = makeButton(this, label, tag, selected, action, 20);
        row.addView(button, makeLayoutParams(this, WRAP_CONTENT, 40, 0, 12, 0, 0));
        // The first button added through addButton becomes focusTarget. On Personalize that is the
        // first theme button, and on Settings it is "Default launcher".
        if (this.focusTarget == null) {
            this.focusTarget = button;
        }
    }

    private void addSection(LinearLayout column, String title, LinearLayout row) {
        column.addView(createText(title, 13.0f, this.mutedTextColor, false), makeLayoutParams(this, WRAP_CONTENT, WRAP_CONTENT, 12, 0, 6, 0));
        column.addView(row);
    }

    /** A row of PrefAction mode 0 choices for one string preference, tagged key:value. */
    private void addChoices(LinearLayout column, String title, String key, String fallback, String... values) {
        String current = sharedPreferences().getString(key, fallback);
        LinearLayout row = createRow();
        for (String value : values) {
            // The tag is key:value, such as "corners:Round", so a refresh keeps focus on the
            // choice that was pressed.
            addButton(row, value, key + ":" + value, value.equals(current), new PrefAction(this, key, value, 0));
        }
        addSection(column, title, row);
    }

    private void buildPersonalize(LinearLayout column) {
        addHeader(column, "Personalize");
        String theme = sharedPreferences().getString("theme", THEMES[0]);
        LinearLayout themes = createRow();
        for (String name : THEMES) {
            // Theme choices go through ChoiceAction mode 0 and not PrefAction, unlike the rows
            // made by addChoices.
            addButton(themes, name, "theme:" + name, name.equals(theme), new ChoiceAction(this, name, 0));
        }
        addSection(column, "Theme", themes);
        // The fallback "Astronaut" matches the default that loadBackdrop reads.
        addChoices(column, "Backdrop", "backdrop", "Astronaut", "Astronaut", "Aurora", "Horizon", "Photo", "Online");
        LinearLayout photo = createRow();
        addButton(photo, "Choose photo", "wallpaper", false, new SettingsAction(this, 5));
        addButton(photo, "Reset photo", "wallpaper-reset", false, new SettingsAction(this, 6));
        addButton(photo, "Online backgrounds", "online-backgrounds", false, new SettingsAction(this, 4));
        addSection(column, "Backgrounds", photo);
        addChoices(column, "Wallpaper shade", "wallpaperShade", "Soft", "None", "Soft", "Dark");
        addChoices(column, "Corners", "corners", "Soft", "Square", "Soft", "Round");
        addChoices(column, "Tile size", "tileSize", "Comfortable", "Compact", "Comfortable", "Large");
        addChoices(column, "App names", "appNames", "Show", "Show", "Hide");
        // The label reads "Off" unless the stored package is found among the loaded apps.
        String bootApp = sharedPreferences().getString("bootApp", "");
        String bootTitle = "Off";
        for (HomeApp app : this.apps) {
            if (app.packageName.equals(bootApp)) {
                bootTitle = app.title;
            }
        }
        LinearLayout other = createRow();
        // The label shows the current reducedMotion value and is rebuilt on the next render.
        addButton(other, "Reduced motion: " + (sharedPreferences().getBoolean("reducedMotion", false) ? "On" : "Off"), "motion", false, new SettingsAction(this, 7));
        addButton(other, "App after boot: " + bootTitle, "boot-app", false, new SettingsAction(this, 9));
        addSection(column, "Behaviour", other);
    }

    private void buildSettings(LinearLayout column) {
        addHeader(column, "Settings");
        LinearLayout status = createRow();
        status.setGravity(Gravity.CENTER_VERTICAL);
        status.addView(new IconView(this, this, "gear", this.mutedTextColor), makeLayoutParams(this, 22, 22, 0, 10, 0, 0));
        addNetworkViews(status);
        column.addView(status);
        LinearLayout device = createRow();
        addButton(device, "Default launcher", "settings:launcher", false, new SettingsAction(this, 10));
        addButton(device, "Show Wi-Fi name", "settings:wifi-name", false, new SettingsAction(this, 8));
        addButton(device, "Network settings", "settings:network", false, new SettingsAction(this, 11));
        addButton(device, "Device settings", "settings:device", false, new SettingsAction(this, 15));
        addSection(column, "Device", device);
        LinearLayout manage = createRow();
        addButton(manage, "Manage apps", "settings:manage", false, new SettingsAction(this, 3));
        addSection(column, "Apps", manage);
    }

    private void buildManageApps(LinearLayout column) {
        addHeader(column, "Manage apps");
        // Unlike Home, every app is listed here, hidden ones included, in catalog order and marked
        // with their state.
        Set<String> hidden = sharedPreferences().getStringSet("hidden", Collections.<String>emptySet());
        List<String> favorites = loadFavorites();
        for (HomeApp app : this.apps) {
            // A hidden favorite reads "<title> · Favorite · Hidden".
            String label = app.title + (favorites.contains(app.packageName) ? " · Favorite" : "") + (hidden.contains(app.packageName) ? " · Hidden" : "");
            FocusFrame row = makeButton(this, label, "manage:" + app.packageName, false, new ActionTask(app, this), 16);
            column.addView(row, makeLayoutParams(this, MATCH_PARENT, 44, 0, 0, 8, 0));
            if (this.focusTarget == null) {
                this.focusTarget = row;
            }
        }
        if (this.apps.isEmpty()) {
            column.addView(createText("No apps found.", 14.0f, this.mutedTextColor, false));
        }
    }

    /** The app menu: open, favorite, move within the favorites, hide; each closes the menu. */
    public void showAppMenu(HomeApp app) {
        Dialog dialog = new Dialog(this);
        LinearLayout column = createColumn();
        column.setPadding(dpToPx(24), dpToPx(20), dpToPx(24), dpToPx(20));
        // cornerRadius scales the 22 dp by the corners preference, and createRoundedBackground
        // then converts the result to pixels.
        column.setBackground(createRoundedBackground(this, 0xFF172129, cornerRadius(22.0f)));
        column.addView(createText(app.title, 22.0f, this.primaryTextColor, true));
        ArrayList<String> favorites = loadFavorites();
        // -1 when the app is not a favorite.
        int index = favorites.indexOf(app.packageName);
        boolean hidden = sharedPreferences().getStringSet("hidden", Collections.<String>emptySet()).contains(app.packageName);
        addMenuItem(column, dialog, app, "Open", "menu:open", new ActionTask(this, app, 0));
        addMenuItem(column, dialog, app, index < 0 ? "Add to favorites" : "Remove from favorites", "menu:favorite", new PrefAction(favorites, app, this));
        // With favorites [a, b, c], b gets both Move up and Move down, a gets only down and c only
        // up. A list of one gets neither.
        if (index > 0) {
            addMenuItem(column, dialog, app, "Move up", "menu:up", new MoveItemAction(favorites, index, app, this, 0));
        }
        if (index >= 0 && index < favorites.size() - 1) {
            addMenuItem(column, dialog, app, "Move down", "menu:down", new MoveItemAction(favorites, index, app, this, 1));
        }
        addMenuItem(column, dialog, app, hidden ? "Show on Home" : "Hide from Home", "menu:hide", new ActionTask(this, app, 1));
        dialog.setContentView(column);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background lets the column's rounded corners show.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.7f);
        }
        dialog.show();
        if (dialog.getWindow() != null) {
            // The width is set after show, 420 dp, with the height wrapping the content.
            dialog.getWindow().setLayout(dpToPx(420), WRAP_CONTENT);
        }
        // Child 0 is the title text, so child 1 is the Open button.
        column.getChildAt(1).requestFocus();
    }

    private void addMenuItem(LinearLayout column, Dialog dialog, HomeApp app, String label, String tag, Action action) {
        // The action is wrapped in a MenuItemAction together with the dialog and the app. Each
        // item sits 10 dp below the one above.
        column.addView(makeButton(this, label, tag, false, new MenuItemAction(action, dialog, this, app), 20), makeLayoutParams(this, MATCH_PARENT, 40, 10, 0, 0, 0));
    }

    /** One row per boot-app choice; the stored choice is marked and kept in holder for focus. */
    public static void addBootChoice(MainActivity activity, LinearLayout column, ItemHolder holder, Dialog dialog, String title, String packageName) {
        // Only a row whose package equals the stored "bootApp" is marked and put in holder.item.
        // Other rows leave holder unchanged.
        boolean selected = packageName.equals(activity.sharedPreferences().getString("bootApp", ""));
        FocusFrame row = makeButton(activity, title, "boot-choice:" + packageName, selected, new PrefAction(activity, packageName, dialog, 2), 16);
        column.addView(row, makeLayoutParams(activity, MATCH_PARENT, 42, 0, 0, 8, 0));
        if (selected) {
            holder.item = row;
        }
    }

    /** Fills the online backgrounds dialog with one row per entry, each loading its preview. */
    public static void populateOnlineBackdrops(FlagHolder downloading, RequestToken token, Dialog dialog, LinearLayout listContainer, LinearLayout dialogColumn, TextView statusText, MainActivity activity, List list) {
        // A new request id makes PreviewLoader drop previews still on their way for older rows.
        token.value++;
        // Captured after the increment, so every loader started for this list carries the same id.
        int requestId = token.value;
        listContainer.removeAllViews();
        String savedFile = activity.sharedPreferences().getString("onlineFile", "");
        for (Object item : list) {
            OnlineWallpaper wallpaper = (OnlineWallpaper) item;
            // A row is selected when the stored "onlineFile" has the form id-sha256.jpg for this
            // entry.
            boolean selected = savedFile.equals(wallpaper.id + "-" + wallpaper.sha256 + ".jpg");
            FocusFrame row = makeButton(activity, wallpaper.title, "online:" + wallpaper.id, selected, new DownloadStarter(wallpaper, downloading, dialog, statusText, activity), 16);
            ImageView preview = new ImageView(activity);
            preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The preview is inserted at index 0, so the FrameLayout draws it first, under the
            // label, as a 96 dp strip at the start.
            row.addView(preview, 0, new FrameLayout.LayoutParams(activity.dpToPx(96), MATCH_PARENT, Gravity.START));
            listContainer.addView(row, makeLayoutParams(activity, MATCH_PARENT, 60, 0, 0, 8, 0));
            activity.backgroundExecutor.execute(new PreviewLoader(activity, wallpaper, dialog, token, requestId, preview));
        }
        // Focus lost with the old rows goes to the first entry.
        if (dialogColumn.findFocus() == null && listContainer.getChildCount() > 0) {
            listContainer.getChildAt(0).requestFocus();
        }
    }

    public void launchApp(HomeApp app) {
        // An explicit component intent. FLAG_ACTIVITY_NEW_TASK starts the app in its own task.
        Intent intent = new Intent("android.intent.action.MAIN").setClassName(app.packageName, app.activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            showToast(app.title + " could not be opened.");
        }
    }

    /** The saved "favorites" package list, as ProvisioningReceiver writes it. */
    private ArrayList<String> loadFavorites() {
        ArrayList<String> favorites = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(sharedPreferences().getString("favorites", "[]"));
            for (int i = 0; i < array.length(); i++) {
                favorites.add(array.getString(i));
            }
        } catch (JSONException e) {
            // A damaged list counts as no favorites.
        }
        return favorites;
    }

    public void saveFavorites(List list) {
        sharedPreferences().edit().putString("favorites", new JSONArray(list).toString()).apply();
    }

    /** The app list that AppCatalog stored under "catalog" on its last load. */
    private List<HomeApp> readCachedCatalog() {
        List<HomeApp> cached = new ArrayList<>();
        try {
            // Each entry needs "package", "title" and "activity". A bad entry throws out of the
            // loop, and the entries read before it are kept.
            JSONArray array = new JSONArray(sharedPreferences().getString("catalog", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject app = array.getJSONObject(i);
                cached.add(new HomeApp(app.getString("package"), app.getString("title"), app.getString("activity")));
            }
        } catch (JSONException e) {
            // Without a readable cache the first catalog load fills the list.
        }
        return cached;
    }

    public void loadBackdrop() {
        // The task receives the stored "backdrop" name, "Astronaut" when none is saved, and runs
        // on the single background thread.
        this.backgroundExecutor.execute(new WallpaperTask(sharedPreferences().getString("backdrop", "Astronaut"), this));
    }

    public void updateNetworkStatus() {
        NetworkStatus status = this.networkState;
        TextView text = this.rootView.findViewWithTag("network");
        // The text view is null on pages that have no network views (Personalize and Manage apps),
        // and networkState is null until the monitor reports.
        if (status == null || text == null) {
            return;
        }
        // A transport "Wi-Fi", a name "Office" and a detail "Connected" give "Wi-Fi · Office ·
        // Connected". A null name gives "Wi-Fi · Connected".
        text.setText((status.wifiName == null ? status.transport : status.transport + " · " + status.wifiName) + " · " + status.detail);
        ((ImageView) this.rootView.findViewWithTag("network-icon")).setImageResource(status.icon);
    }

    public void refreshApps() {
        // While a load is queued or running, further calls are dropped, so the single thread never
        // holds two IconLoadTasks.
        if (!this.updating) {
            this.updating = true;
            this.backgroundExecutor.execute(new IconLoadTask(this));
        }
    }

    /** Work kept off the first frame: the backdrop image and a fresh app catalog. */
    public void afterFirstDraw() {
        loadBackdrop();
        refreshApps();
    }

    /** Starts the clock, the network monitor and the package-change receiver. */
    public void scheduleUpdates() {
        this.clockTicker = new ClockTicker(this);
        // The first run happens here so the clock is filled at once.
        this.clockTicker.run();
        ((NetworkMonitor) this.networkHolder.getValue()).startMonitoring();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry package: URIs and only match a filter that declares this
        // scheme.
        filter.addDataScheme("package");
        this.reloadReceiver = new ReloadReceiver(this);
        registerReceiver(this.reloadReceiver, filter);
    }
}
