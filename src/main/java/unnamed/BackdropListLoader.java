/*
 * Loads the backdrop list in two passes so cached entries can appear before the network answers.
 * The state-0 instance reads and parses the cached index, posts a state-1 copy of itself to the
 * main handler when that list is non-empty, then downloads index.json, parses it, rewrites the
 * cache file and posts a BackdropListUpdater. The state-1 instance fills the dialog from the
 * cached list. Both posted runnables share the downloading flag and request token with the dialog,
 * and each rechecks them before touching views.
 */
package unnamed;

import android.app.Dialog;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterix.home.MainActivity;

import java.io.Serializable;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * State 0 loads the cached and the online backdrop index in the background;
 * state 1 shows the cached entries on the main thread.
 */
public final class BackdropListLoader implements Runnable {
    public final int state;
    public final MainActivity activity;
    public final Dialog dialog;
    public final FlagHolder downloading;
    public final RequestToken token;
    public final LinearLayout listContainer;
    public final TextView statusText;
    public final LinearLayout dialogColumn;
    /**
     * Holds the refreshing flag in state 0 and the cached item list in state 1; run casts it
     * according to state.
     */
    public final Object payload;

    /**
     * Builds the state-0 loader; refreshing is kept in payload and later handed to
     * BackdropListUpdater, which clears it.
     */
    public BackdropListLoader(FlagHolder downloading, FlagHolder refreshing, RequestToken token, Dialog dialog, LinearLayout listContainer, LinearLayout dialogColumn, TextView statusText, MainActivity activity) {
        this.state = 0;
        this.activity = activity;
        this.dialog = dialog;
        this.downloading = downloading;
        this.token = token;
        this.listContainer = listContainer;
        this.statusText = statusText;
        this.dialogColumn = dialogColumn;
        this.payload = refreshing;
    }

    /**
     * Builds the state-1 loader, which carries an already parsed cached list.
     */
    public BackdropListLoader(FlagHolder downloading, RequestToken token, Dialog dialog, LinearLayout listContainer, LinearLayout dialogColumn, TextView statusText, MainActivity activity, List cachedItems) {
        this.state = 1;
        this.activity = activity;
        this.dialog = dialog;
        this.downloading = downloading;
        this.payload = cachedItems;
        this.token = token;
        this.listContainer = listContainer;
        this.statusText = statusText;
        this.dialogColumn = dialogColumn;
    }

    @Override
    public final void run() {
        switch (this.state) {
            case 0: {
                FlagHolder refreshing = (FlagHolder) this.payload;
                MainActivity activity = this.activity;
                WallpaperCache cache = (WallpaperCache) activity.cachedHolder.getValue();
                Handler handler = activity.mainHandler;
                Object cached;
                try {
                    // Any failure reading or parsing the cache is caught and becomes an empty list
                    // below, so the network load still runs.
                    byte[] bytes = cache.indexFile.readFully();
                    cached = cache.parseIndex(bytes);
                } catch (Throwable e) {
                    cached = new ResultFailure(e);
                }
                List list = (List) (cached instanceof ResultFailure ? Collections.EMPTY_LIST : cached);
                if (!list.isEmpty()) {
                    // Shows cached entries right away; an empty cache posts nothing, and the
                    // screen waits for the network result.
                    handler.post(new BackdropListLoader(this.downloading, this.token, this.dialog, this.listContainer, this.dialogColumn, this.statusText, activity, list));
                }
                Serializable result;
                try {
                    WallpaperCache fresh = (WallpaperCache) activity.cachedHolder.getValue();
                    // The index URL is resolved relative to baseUrl by java.net.URL rules, so a
                    // baseUrl whose last path segment lacks a trailing slash has that segment
                    // replaced.
                    byte[] bytes = WallpaperCache.download(new URL(fresh.baseUrl, "index.json"), 262144, "application/json");
                    result = fresh.parseIndex(bytes);
                    // The cache file is rewritten only after parsing succeeds, so a malformed
                    // download never reaches writeFile.
                    fresh.writeFile(fresh.indexFile, bytes);
                } catch (Throwable e) {
                    result = new ResultFailure(e);
                }
                // Posted on success and on failure alike; the cached list goes along so the
                // updater can choose an offline message.
                handler.post(new BackdropListUpdater(activity, this.dialog, refreshing, this.downloading, result, this.statusText, this.token, this.listContainer, this.dialogColumn, list));
                return;
            }
            default: {
                List list = (List) this.payload;
                MainActivity activity = this.activity;
                // The runnable may run after the dialog closed or a download started, so each of
                // those cases skips filling.
                if (!activity.isDestroyed() && this.dialog.isShowing() && !this.downloading.value) {
                    MainActivity.populateOnlineBackdrops(this.downloading, this.token, this.dialog, this.listContainer, this.dialogColumn, this.statusText, activity, list);
                }
                return;
            }
        }
    }
}
