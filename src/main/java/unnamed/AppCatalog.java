/*
 * Builds the list of launchable apps for the home screen and caches banner art plus a JSON copy of
 * the list. loadApps queries MAIN activities in the leanback and standard launcher categories. It
 * drops disabled, unexported and excluded packages and keeps one activity per package. Each app
 * then gets a title and, when its banner is missing or stale, a 320x180 PNG rendered by
 * saveBanner. Finally the list is sorted by title and stored in the "home" preferences under
 * "catalog".
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppCatalog {
	public final Context context;
	public final SharedPreferences prefs;
	public final File artDirectory;
	public final LinkedHashSet excludedPackages;

	public AppCatalog(final Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences("home", Context.MODE_PRIVATE);

		File directory = new File(context.getFilesDir(), "app-art");
		// The mkdirs result is ignored. If the directory cannot be made, each banner write fails
		// inside loadApps' catch, and the apps are still listed.
		directory.mkdirs();
		this.artDirectory = directory;

		// This launcher itself and the stock TV launchers/settings are never listed
		String[] excluded = new String[]{context.getPackageName(), "com.google.android.tvlauncher", "com.google.android.apps.tv.launcherx", "com.android.tv.settings"};
		// Insertion order is kept, and the capacity comes from expandCapacity for the four names.
		LinkedHashSet packages = new LinkedHashSet(CommonUtils.expandCapacity(excluded.length));
		for (int index = 0; index < excluded.length; ++index) {
			packages.add(excluded[index]);
		}
		this.excludedPackages = packages;
	}

	public static void saveBanner(final Drawable bannerDrawable, final File bannerFile) throws IOException {
		Bitmap bannerBitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bannerBitmap);

		// Fit the drawable into 320x180, keeping its aspect ratio, centred
		int dw = bannerDrawable.getIntrinsicWidth();
		// Drawables without an intrinsic size report -1, so clamping to 1 avoids dividing by zero
		// or by a negative.
		if (dw < 1) {
			dw = 1;
		}

		int dh = bannerDrawable.getIntrinsicHeight();
		if (dh < 1) {
			dh = 1;
		}
		// Example: a 96x96 icon gives scale min(3.33, 1.875) = 1.875, so the icon is drawn 180x180
		// at x 70 to 250 and y 0 to 180.
		float scale = Math.min(320.0F / (float)dw, 180.0F / (float)dh);
		int width = (int)((float)dw * scale);
		int height = (int)((float)dh * scale);
		bannerDrawable.setBounds((320 - width) / 2, (180 - height) / 2, (320 + width) / 2, (180 + height) / 2);
		bannerDrawable.draw(canvas);

		// Write to a temporary file first, then move it into place
		File tempFile = new File(bannerFile.getParentFile(), bannerFile.getName() + ".tmp");
		// If opening the stream throws, the exception propagates, and loadApps' catch skips this
		// banner.
		FileOutputStream bannerStream = new FileOutputStream(tempFile);

		// If compress throws or fails, the stream is closed and the exception is rethrown.
		try {
			if (!bannerBitmap.compress(Bitmap.CompressFormat.PNG, 100, bannerStream)) {
				throw new IOException("Cannot encode banner");
			}
		} catch (Throwable e) {
			try {
				throw e;
			} finally {
				CommonUtils.closeSafely(bannerStream, e);
			}
		}

		bannerStream.close();
		// The final name only receives a fully written, closed file. If the rename fails, the temp
		// file is deleted and any earlier banner stays.
		if (!tempFile.renameTo(bannerFile)) {
			tempFile.delete();
		}

		bannerBitmap.recycle();
	}

	public final List loadApps() throws JSONException {
		PackageManager packageManager = context.getPackageManager();
		// LEANBACK comes first so its activities lead the merged list, which decides which
		// activity each package keeps below.
		Iterable categories = ArraysKt.listOf(new String[]{"android.intent.category.LEANBACK_LAUNCHER", "android.intent.category.LAUNCHER"});

		ArrayList launcherResults = new ArrayList();
		Iterator categoryIterator = categories.iterator();
		while (categoryIterator.hasNext()) {
			Object categoryObj = categoryIterator.next();
			String category = (String)categoryObj;
			List queriedActivities = packageManager.queryIntentActivities((new Intent("android.intent.action.MAIN")).addCategory(category), 0);
			launcherResults.addAll(queriedActivities);
		}

		List filteredActivities = new ArrayList();
		Iterator iterator = launcherResults.iterator();
		while (iterator.hasNext()) {
			Object resolveInfoObj = iterator.next();
			ResolveInfo resolveInfo = (ResolveInfo)resolveInfoObj;
			ActivityInfo activityInfo = resolveInfo.activityInfo;
			// Only enabled, exported activities can be started from another app such as this
			// launcher.
			if (activityInfo.enabled && activityInfo.exported) {
				String pkg = activityInfo.packageName;
				if (!excludedPackages.contains(pkg)) {
					filteredActivities.add(resolveInfoObj);
				}
			}
		}

		// Keep only the first activity of each package
		HashSet seenPackages = new HashSet();
		List uniqueActivities = new ArrayList();
		iterator = filteredActivities.iterator();
		while (iterator.hasNext()) {
			Object resolveInfoObj = iterator.next();
			String packageName = ((ResolveInfo)resolveInfoObj).activityInfo.packageName;
			// add returns false for a repeat, so a package found under both categories keeps its
			// leanback entry.
			if (seenPackages.add(packageName)) {
				uniqueActivities.add(resolveInfoObj);
			}
		}

		List appList = new ArrayList(CollectionUtils.sizeOrDefault(uniqueActivities));
		Iterator appIterator = uniqueActivities.iterator();
		while (appIterator.hasNext()) {
			Object resolveInfoObj = appIterator.next();
			ResolveInfo resolveInfo = (ResolveInfo)resolveInfoObj;
			ActivityInfo activityInfo = resolveInfo.activityInfo;
			String title;
			String app = activityInfo.packageName;
			if (app != null) {
				// A few fixed packages get set display titles, and all others fall back to the
				// activity label.
				switch (app) {
					case "lk.iweb.cinesubz_tv":
						title = "Movies";
						break;
					case "com.lanterix":
						title = "LanteRix";
						break;
					case "com.android.vending":
						title = "Play Store";
						break;
					case "com.google.android.youtube.tvmusic":
						title = "YouTube Music";
						break;
					case "com.google.android.youtube.tv":
						title = "YouTube";
						break;
					default:
						title = null;
						break;
				}
				if (title == null) {
					title = resolveInfo.loadLabel(packageManager).toString();
				}
			} else {
				title = resolveInfo.loadLabel(packageManager).toString();
			}
			// Save banner, refreshing it when the package was updated since
			try {
				// getPackageInfo throws when the package is unknown, and the catch then skips only
				// the banner step.
				PackageInfo packageInfo = packageManager.getPackageInfo(app, 0);
				app.getClass();
				String banner = app + ".png";
				File bannerFile = new File(artDirectory, banner);

				// The banner is re-rendered when the file's modification time is older than the
				// package's last install or update time.
				if (!bannerFile.exists() || bannerFile.lastModified() < packageInfo.lastUpdateTime) {
					// The fallback order is the activity banner, then the application banner, then
					// the activity icon.
					Drawable bannerDrawable = activityInfo.loadBanner(packageManager);
					if (bannerDrawable == null) {
						bannerDrawable = activityInfo.applicationInfo.loadBanner(packageManager);
						if (bannerDrawable == null) {
							bannerDrawable = resolveInfo.loadIcon(packageManager);
						}
					}

					saveBanner(bannerDrawable, bannerFile);
				}
			} catch (Throwable e) {
				// Banner art is optional; the app is listed regardless
			}

			// requireNonNull sits outside the try, so a missing package or activity name aborts
			// loadApps.
			appList.add(new HomeApp(Objects.requireNonNull(app), title, Objects.requireNonNull(activityInfo.name)));
		}

		List sortedApps = IterablesKt.sortedCopy(appList, new AppComparator(0));

		JSONArray jsonArray = new JSONArray();
		Iterator sortedIterator = sortedApps.iterator();
		while (sortedIterator.hasNext()) {
			Object appObj = sortedIterator.next();
			HomeApp app = (HomeApp)appObj;
			JSONObject appObject = new JSONObject();
			appObject.put("package", app.packageName);
			appObject.put("title", app.title);
			appObject.put("activity", app.activity);
			jsonArray.put(appObject);
		}

		// apply writes in the background. The stored JSON keeps the same sorted order as the
		// returned list.
		prefs.edit().putString("catalog", jsonArray.toString()).apply();
		return sortedApps;
	}
}
