/*
 * Shared fixture for the launcher tests. start() installs three apps, points galleryUrl at a
 * localhost address, builds MainActivity with window focus and settles it. find and click look up
 * tags on whichever window StartLauncher.screen returns: a showing dialog or the activity. tiles
 * walks only the activity's root view. start() sets controller and activity, so it must run before
 * any other helper is called.
 */
package com.lanterix.home;

import static org.junit.Assert.assertNotNull;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the launcher as StartLauncher does, with three installed apps, and clicks by tag. */
abstract class LauncherTestSupport {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    static SharedPreferences prefs() {
        // The tests seed and check this "home" preference file, opened in mode 0 (private).
        return RuntimeEnvironment.getApplication().getSharedPreferences("home", 0);
    }

    MainActivity start() throws Exception {
        StartLauncher.install("com.example.player", "Player");
        StartLauncher.install("com.example.news", "News");
        StartLauncher.install("com.example.weather", "Weather");
        prefs().edit().putString("galleryUrl", "https://localhost/gallery/").commit();
        // windowFocusChanged(true) gives the window focus, so the isFocused assertions behave as
        // they would on a device.
        controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        activity = controller.get();
        StartLauncher.settle(activity);
        return activity;
    }

    View find(String tag) {
        View view = StartLauncher.screen(activity).findViewWithTag(tag);
        // Fails with the tag in the message instead of a later NullPointerException.
        assertNotNull("no view tagged " + tag, view);
        return view;
    }

    void click(String tag) throws Exception {
        find(tag).performClick();
        // Every click settles the activity, so callers can assert right after it.
        StartLauncher.settle(activity);
    }

    /** Tags of the app tiles on screen, in order. */
    List<String> tiles() {
        List<String> tags = new ArrayList<>();
        // Only the activity tree is walked, so tiles shown inside a dialog are not collected.
        collect(activity.rootView, tags);
        return tags;
    }

    private static void collect(View view, List<String> tags) {
        // Depth-first pre-order yields tiles in layout order. Views with other tags are skipped,
        // but their children are still visited.
        if (view.getTag() instanceof String && ((String) view.getTag()).startsWith("app:")) {
            tags.add((String) view.getTag());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), tags);
            }
        }
    }
}
