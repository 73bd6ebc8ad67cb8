/*
 * Builds a package-name-to-icon map for a freshly loaded app list and hands both to a kind 1
 * UiUpdateTask.
 */
package unnamed;

import android.graphics.BitmapFactory;

import com.lanterix.home.MainActivity;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/** Loads the app catalog and its icons, then posts the result to the activity's handler. */
public final class IconLoadTask implements Runnable {

    public final MainActivity activity;

    public IconLoadTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        LazyValue catalogHolder = activity.catalogHolder;
        Object result;
        try {
            // Any Throwable from loading is wrapped in a Failure, which UiUpdateTask logs instead
            // of applying.
            result = ((AppCatalog) catalogHolder.getValue()).loadApps();
        } catch (Throwable e) {
            result = new ResultFailure(e);
        }
        Iterable iterable = (List) (result instanceof ResultFailure ? null : result);

        Object icons = null;
        if (iterable != null) {
            // The map is sized from the list length, with a floor of 16.
            int capacity = CommonUtils.expandCapacity(CollectionUtils.sizeOrDefault(iterable));
            if (capacity < 16) {
                capacity = 16;
            }
            LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                HomeApp app = (HomeApp) it.next();
                File file = new File(((AppCatalog) catalogHolder.getValue()).artDirectory, app.packageName + ".png");
                // decodeFile returns null for a missing or unreadable PNG; the null is stored and
                // later skipped, so an icon already cached stays. A repeated package name
                // overwrites the earlier entry.
                linkedHashMap.put(app.packageName, BitmapFactory.decodeFile(file.getAbsolutePath()));
            }
            icons = linkedHashMap;
        }
        if (icons == null) {
            // After a failure an empty map is passed, so the update step has no icons to apply.
            icons = Collections.EMPTY_MAP;
        }
        activity.mainHandler.post(new UiUpdateTask(activity, result, icons, 1));
    }
}
