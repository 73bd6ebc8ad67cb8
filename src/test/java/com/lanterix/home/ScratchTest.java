package com.lanterix.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ScratchTest {
    static void dump(View v, String indent) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " tag=" + v.getTag() + t + (v.isFocused() ? " FOCUSED" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
    static void install(PackageManager pm, String pkg, String label) throws Exception {
        android.content.pm.ActivityInfo ai = new android.content.pm.ActivityInfo(); ai.packageName = pkg; ai.name = pkg + ".Main"; ai.exported = true; ai.enabled = true;
        android.content.pm.ApplicationInfo app = new android.content.pm.ApplicationInfo(); app.packageName = pkg; app.nonLocalizedLabel = label; app.enabled = true; ai.applicationInfo = app; ai.nonLocalizedLabel = label;
        android.content.pm.PackageInfo pi = new android.content.pm.PackageInfo(); pi.packageName = pkg; pi.applicationInfo = app; pi.activities = new android.content.pm.ActivityInfo[]{ai};
        shadowOf(pm).installPackage(pi);
        android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo(); ri.activityInfo = ai; ri.nonLocalizedLabel = label;
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory("android.intent.category.LEANBACK_LAUNCHER"), ri);
    }
    @Test public void start() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        install(pm, "com.example.player", "Player");
        install(pm, "com.example.news", "News");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
        for (int i = 0; i < 5; i++) { a.iconExecutor.submit(() -> {}).get(5, TimeUnit.SECONDS); ShadowLooper.idleMainLooper(); ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); }
        dump(a.rootLayout, "");
        System.out.println(a.apps + " page=" + a.page);
    }
}
