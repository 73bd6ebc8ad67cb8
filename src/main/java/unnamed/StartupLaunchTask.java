/*
 * Runnable that opens the configured startup app once the home screen is ready for it. It first
 * clears the activity's pending reference, then launches only when the activity is alive, not
 * finishing, focused and on the Home page. If no launch intent exists or startActivity fails, a
 * toast points the user to Personalize; a successful launch is logged with the boot count.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import com.lanterix.home.MainActivity;

public final class StartupLaunchTask implements Runnable {
    public final MainActivity activity;
    public final String packageName;
    public final int bootCount;

    public StartupLaunchTask(MainActivity activity, String packageName, int bootCount) {
        this.activity = activity;
        this.packageName = packageName;
        this.bootCount = bootCount;
    }

    @Override
    public final void run() {
        String packageName = this.packageName;
        int startupBootCount = this.bootCount;
        MainActivity activity = this.activity;
        // Cleared up front, whether or not the launch happens below.
        activity.pendingStartupLaunch = null;
        // If any condition fails, the launch is skipped with no toast.
        if (!activity.isDestroyed() && !activity.isFinishing() && activity.hasWindowFocus() && CommonUtils.areEqual(activity.page, "Home")) {
            Object result;
            try {
                // Prefer the TV launcher entry, fall back to the regular one
                Intent intentForPackage = activity.getPackageManager().getLeanbackLaunchIntentForPackage(packageName);
                if (intentForPackage == null) {
                    intentForPackage = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (intentForPackage == null) {
                        // Thrown so that the catch below treats a missing intent the same way as a
                        // launch error.
                        throw new IllegalStateException("App unavailable");
                    }
                }
                activity.startActivity(intentForPackage);
                // Log.i returns an int, so a successful launch leaves a non-failure result and no
                // toast.
                result = Log.i("NflexHomeBoot", "Opened " + packageName + " after boot " + startupBootCount);
            } catch (Throwable th) {
                result = new ResultFailure(th);
            }
            if (Results.exceptionOrNull(result) != null) {
                activity.showToast("Your startup app is unavailable. Choose another in Personalize.");
            }
        }
    }
}
