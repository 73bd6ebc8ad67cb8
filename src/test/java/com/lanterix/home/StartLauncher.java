/*
 * Starts the launcher as a TV would, with Robolectric as the host: it installs a few apps, creates
 * MainActivity, draws its frames, lets background work finish, prints the text on screen and saves
 * target/home-screen.png. System properties: galleryUrl is stored as that preference before the
 * start; press lists view tags (comma-separated) to click in turn, as a remote would.
 * Run: mvn -B -q test -Dtest=StartLauncher
 */
package com.lanterix.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class StartLauncher {
    /** Makes an app with a TV launcher activity visible to the package manager. */
    static void install(String packageName, String label) {
        // The application and its activity carry the same fixed label, and the tiles and the
        // picker show that label.
        ApplicationInfo application = new ApplicationInfo();
        application.packageName = packageName;
        application.nonLocalizedLabel = label;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".MainActivity";
        activity.exported = true;
        activity.applicationInfo = application;
        activity.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = application;
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // installPackage makes the package known to the package manager. The resolve entries below
        // make its launcher activity findable.
        shadowOf(packageManager).installPackage(info);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = activity;
        // Each activity is registered for the generic LEANBACK_LAUNCHER query and for the same
        // query limited to its package, so both a catalog listing and a per-package launch lookup
        // find it.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory("android.intent.category.LEANBACK_LAUNCHER");
        shadowOf(packageManager).addResolveInfoForIntent(launch, resolveInfo);
        shadowOf(packageManager).addResolveInfoForIntent(new Intent(launch).setPackage(packageName), resolveInfo);
    }

    /** Draws a frame, then runs posted and background work until both are done. */
    static void settle(MainActivity activity) throws Exception {
        // A fixed 12 rounds lets work that posts more work settle. Anything still pending after
        // round 12 is left unrun.
        for (int round = 0; round < 12; round++) {
            // dispatchOnDraw runs the registered OnDrawListeners as a drawn frame would, without
            // rendering anything.
            activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
            // Waits up to 30 seconds for a no-op task. On an executor that runs tasks in order,
            // its completion means all earlier background tasks have finished.
            activity.backgroundExecutor.submit(() -> { }).get(30, TimeUnit.SECONDS);
            // Advances the main looper clock by 200 ms, which runs posted tasks and delayed ones
            // that fall due in that time.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
    }

    static View screen(MainActivity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog counts as the screen. Otherwise, and also when the latest dialog is
        // dismissed, the activity window does.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    static void printText(View view) {
        // Only visible text that is not empty is printed, in depth-first order, and a "> " prefix
        // marks the view that has focus.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            System.out.println((view.hasFocus() ? "> " : "  ") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        install("com.example.player", "Player");
        install("com.example.news", "News");
        install("com.example.weather", "Weather");
        String galleryUrl = System.getProperty("galleryUrl");
        if (galleryUrl != null) {
            // galleryUrl is stored before the activity is built, so the first load reads it.
            RuntimeEnvironment.getApplication().getSharedPreferences("home", 0).edit().putString("galleryUrl", galleryUrl).commit();
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(activity);
        // With no press property, split gives one empty string, which the isEmpty check skips. A
        // tag that matches no view ends the run with a NullPointerException.
        for (String tag : System.getProperty("press", "").split(",")) {
            if (!tag.isEmpty()) {
                System.out.println("[press " + tag + "]");
                screen(activity).findViewWithTag(tag).performClick();
                settle(activity);
            }
        }
        printText(screen(activity));
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        root.draw(canvas);
        View dialog = screen(activity);
        if (dialog != root) {
            // When a dialog is showing, the activity frame is dimmed with black at alpha 170. The
            // dialog is then drawn centered over it, since its view is not part of the activity's
            // tree.
            canvas.drawARGB(170, 0, 0, 0);
            canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        // The relative path expects a target directory in the working directory, such as the Maven
        // project root.
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/home-screen.png");
    }
}
