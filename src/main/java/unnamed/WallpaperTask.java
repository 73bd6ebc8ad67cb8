/*
 * Runs one of four jobs, picked by kind. Kind 1 decodes the bitmap for a named backdrop and posts
 * it to the main thread as a kind 0 UiUpdateTask. Kind 2 copies a picked image Uri into app
 * storage, downscaled, and posts its Bitmap or ResultFailure back as a kind 0 task. Kind 0
 * installs that bitmap on the activity or shows an error toast. Any other kind runs one-time work
 * after the first frame is drawn, such as the boot-app launch.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.lanterix.home.MainActivity;
import com.lanterix.home.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.regex.Pattern;

public final class WallpaperTask implements Runnable {

    /**
     * Selects the branch in run: 0 applies a picked-image result, 1 loads a named backdrop, 2
     * imports a picked image, and any other value runs the first-draw work.
     */
    public final int kind;

    public final MainActivity activity;

    /**
     * Its type depends on kind: Bitmap or ResultFailure for 0, a backdrop name String (possibly
     * null) for 1, a Uri for 2, and a FirstDrawListener otherwise; run casts it without checking.
     */
    public final Object payload;

    /**
     * Always builds a kind 1 task, the backdrop-loading branch.
     */
    public WallpaperTask(String backdrop, MainActivity activity) {
        this.kind = 1;
        this.payload = backdrop;
        this.activity = activity;
    }

    public WallpaperTask(MainActivity activity, Object payload, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        Object payload = this.payload;
        switch (kind) {
            case 0: {
                // Apply a picked photo, or report why it failed
                if (activity.isDestroyed()) {
                    // A result that arrives after the activity is destroyed is dropped, with no
                    // preference write and no toast.
                    return;
                }
                // On success the bitmap becomes the current backdrop and "Photo" is persisted, so
                // a later kind 1 load reads wallpaper.jpg back; then the wallpaper page is
                // redrawn.
                if (!(payload instanceof ResultFailure)) {
                    Bitmap bitmap = (Bitmap) payload;
                    activity.backdropBitmap = bitmap;
                    activity.loadedBackdrop = "Photo";
                    activity.sharedPreferences().edit().putString("backdrop", "Photo").apply();
                    MainActivity.renderPage(activity, "wallpaper", 1);
                }
                Throwable failure = Results.exceptionOrNull(payload);
                if (failure != null) {
                    activity.showToast("Could not use that image. Choose another photo.");
                }
                return;
            }
            case 1: {
                // Load the bitmap for the chosen backdrop off the main thread
                String backdrop = (String) payload;
                // Stays null for a null or unknown backdrop name, and UiUpdateTask is still
                // posted with that null bitmap.
                Object bitmap = null;
                if (backdrop != null) {
                    switch (backdrop) {
                        case "Astronaut":
                            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.wallpaper_astronaut);
                            break;
                        case "Photo":
                            // decodeFile gives null if wallpaper.jpg is missing or unreadable;
                            // unlike "Online", this case has no fallback to the built-in image.
                            bitmap = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "wallpaper.jpg").getAbsolutePath());
                            break;
                        case "Online": {
                            // The file name comes from the onlineFile preference; an empty value
                            // fails the pattern check below and ends in the astronaut fallback.
                            WallpaperCache wallpapers = (WallpaperCache) activity.cachedHolder.getValue();
                            String fileName = "";
                            String stored = activity.sharedPreferences().getString("onlineFile", "");
                            if (stored != null) {
                                fileName = stored;
                            }
                            Object decoded;
                            try {
                                // The name must be lowercase letters, digits and hyphens, then a
                                // hyphen, exactly 64 hex characters and ".jpg", so it cannot
                                // contain a path separator and stays inside wallpapers.cacheDir.
                                Pattern pattern = Pattern.compile("[a-z0-9-]+-[0-9a-f]{64}\\.jpg");
                                if (!pattern.matcher(fileName).matches()) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                                File file = new File(wallpapers.cacheDir, fileName);
                                BitmapFactory.Options bounds = new BitmapFactory.Options();
                                bounds.inJustDecodeBounds = true;
                                // With inJustDecodeBounds only outWidth and outHeight are filled
                                // and no pixels are allocated; non-positive sizes mean the file is
                                // absent or not decodable.
                                BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
                                if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 1;
                                // Halve until the image fits within 1920x1080
                                while (true) {
                                    int sampleSize = options.inSampleSize;
                                    // Example: a 4000x3000 file fails at size 1 (4000>1920) and at
                                    // 2 (2000>1920), then passes at 4 (1000x750), so it decodes at
                                    // a quarter of its width and height.
                                    if (bounds.outWidth / sampleSize <= 1920 && bounds.outHeight / sampleSize <= 1080) {
                                        decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                                        break;
                                    }
                                    options.inSampleSize = sampleSize * 2;
                                }
                            } catch (Throwable e) {
                                // Any exception, including the two requirement failures, becomes a
                                // ResultFailure, which leaves bitmap null and triggers the
                                // fallback below.
                                decoded = new ResultFailure(e);
                            }
                            if (!(decoded instanceof ResultFailure)) {
                                bitmap = decoded;
                            }
                            // Also covers decodeFile returning null after a bounds pass that
                            // succeeded.
                            if (bitmap == null) {
                                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.wallpaper_astronaut);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                // The name and the decoded bitmap, or null, are handed to the main thread through
                // mainHandler.
                activity.mainHandler.post(new UiUpdateTask(activity, backdrop, bitmap, 0));
                return;
            }
            case 2: {
                // Copy a picked image into app storage, downscaled to at most 1920x1080
                Uri uri = (Uri) payload;
                Object outcome;
                try {
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    // The Uri is opened twice, once for bounds and once for pixels, because
                    // decoding consumes the stream; try-with-resources closes each one.
                    try (InputStream stream = activity.getContentResolver().openInputStream(uri)) {
                        BitmapFactory.decodeStream(stream, null, bounds);
                    }
                    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                        throw new IllegalArgumentException("Not an image");
                    }
                    int sampleSize = 1;
                    // Same power-of-two search as the Online branch: a 3840x2160 image needs
                    // sampleSize 2 and decodes to 1920x1080.
                    while (bounds.outWidth / sampleSize > 1920 || bounds.outHeight / sampleSize > 1080) {
                        sampleSize *= 2;
                    }
                    Bitmap bitmap;
                    try (InputStream stream = activity.getContentResolver().openInputStream(uri)) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = sampleSize;
                        // decodeStream returns null when the data cannot be decoded, which the
                        // check below turns into a failure.
                        bitmap = BitmapFactory.decodeStream(stream, null, options);
                    }
                    if (bitmap == null) {
                        throw new IllegalStateException("Cannot read image");
                    }
                    File target = new File(activity.getFilesDir(), "wallpaper.jpg");
                    File temp = new File(activity.getFilesDir(), "wallpaper.tmp");
                    // The JPEG, at quality 88, goes to wallpaper.tmp first and is then renamed
                    // onto wallpaper.jpg, so a failed write leaves the existing wallpaper.jpg
                    // untouched.
                    try (FileOutputStream out = new FileOutputStream(temp)) {
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 88, out)) {
                            throw new IllegalStateException("Cannot save image");
                        }
                    }
                    if (!temp.renameTo(target)) {
                        throw new IllegalStateException("Cannot save image");
                    }
                    // The in-memory bitmap becomes the result that kind 0 installs; the JPEG is
                    // not re-read.
                    outcome = bitmap;
                } catch (Throwable e) {
                    outcome = new ResultFailure(e);
                }
                // Success and failure are both posted to the main thread as a kind 0 task.
                activity.mainHandler.post(new WallpaperTask(activity, outcome, 0));
                return;
            }
            default: {
                // Work deferred until the first frame has been drawn
                FirstDrawListener listener = (FirstDrawListener) payload;
                View rootView = activity.rootView;
                // Removing the listener makes this work run once rather than on every later draw.
                rootView.getViewTreeObserver().removeOnDrawListener(listener);
                activity.afterFirstDraw();
                activity.scheduleUpdates();
                String bootApp = "";
                String stored = activity.sharedPreferences().getString("bootApp", "");
                if (stored != null) {
                    bootApp = stored;
                }
                // A value of -1 means boot_count could not be read, which rules out the boot-app
                // launch below.
                int bootCount = Settings.Global.getInt(activity.getContentResolver(), Settings.Global.BOOT_COUNT, -1);
                // The launch needs a saved boot app, a known boot count, and a handled-boot value
                // that differs from the current count.
                if (bootApp.length() != 0 && bootCount >= 0 && activity.sharedPreferences().getInt("bootAppHandledBoot", -1) != bootCount) {
                    Intent intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME");
                    Object homePackage = null;
                    // Asks which activity would handle the home intent; its package is compared
                    // with this app's package below.
                    ResolveInfo info = activity.getPackageManager().resolveActivity(intent, 0);
                    if (info != null) {
                        ActivityInfo activityInfo = info.activityInfo;
                        if (activityInfo != null) {
                            homePackage = activityInfo.packageName;
                        }
                    }
                    // Only launch the boot app once per boot, and only while we are the home app
                    if (CommonUtils.areEqual(homePackage, activity.getPackageName())) {
                        // The count is saved before the launch is posted; the launcher is kept in
                        // pendingStartupLaunch and runs after 5000 ms.
                        activity.sharedPreferences().edit().putInt("bootAppHandledBoot", bootCount).apply();
                        StartupLaunchTask launcher = activity.pendingStartupLaunch = new StartupLaunchTask(activity, bootApp, bootCount);
                        activity.mainHandler.postDelayed(launcher, 5000L);
                    }
                }
                // Only the homeSetupOffered flag is written here, and only once, when the app is
                // not the default home and the offer is possible.
                if (!CommonUtils.isDefaultHome(activity) && !activity.sharedPreferences().getBoolean("homeSetupOffered", false) && CommonUtils.requestHomeRole(activity)) {
                    activity.sharedPreferences().edit().putBoolean("homeSetupOffered", true).apply();
                }
                return;
            }
        }
    }
}
