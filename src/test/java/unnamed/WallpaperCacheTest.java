/*
 * Robolectric tests that build a WallpaperCache from a gallery URL stored in shared preferences.
 * They check that parseIndex keeps a well-formed version 1 index and rejects other versions, ids,
 * image paths, hashes and base URLs, and that loadWallpaper hashes a cached file again before use.
 * A separate test checks that a descending IntRange is not empty; the helpers cache and index
 * build the inputs each test feeds in.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperCacheTest {
    /**
     * 64 hex digits starting in upper case, so the tests can check that parseIndex stores the hash
     * lower-cased.
     */
    private static final String SHA = "AB" + "0".repeat(62);

    private static WallpaperCache cache(String galleryUrl) {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the URL is stored before the constructor runs; each call
        // overwrites the URL left by the previous one.
        context.getSharedPreferences("home", 0).edit().putString("galleryUrl", galleryUrl).commit();
        return new WallpaperCache(context);
    }

    private static byte[] index(int version, String id, String image, String sha) {
        String item = "{\"id\":\"" + id + "\",\"title\":\"T\",\"image\":\"" + image + "\",\"thumbnail\":\"thumbs/" + id + ".jpg\",\"sha256\":\"" + sha + "\"}";
        // Both entries share one id and the second is retitled Again, so a parse that keeps only
        // the first of each id yields a single wallpaper titled T.
        return ("{\"version\":" + version + ",\"backgrounds\":[" + item + "," + item.replace("\"T\"", "\"Again\"") + "]}").getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void countingDownIsNotEmpty() {
        // Counts down from 10 with step -1, so the range is not empty and its first element is 10.
        IntRange down = new IntRange(10, 1, -1);
        assertEquals(false, down.isEmpty());
        assertEquals(false, down.equals(IntRange.EMPTY));
        assertEquals(10, down.iterator().next());
    }

    @Test
    public void indexKeepsFirstOfEachIdUnderTheBaseAndRejectsAnythingElse() throws Exception {
        WallpaperCache cache = cache("https://localhost/gallery/");
        List<OnlineWallpaper> wallpapers = cache.parseIndex(index(1, "dunes", "dunes.jpg", SHA));
        assertEquals(1, wallpapers.size());
        assertEquals("T", wallpapers.get(0).title);
        assertEquals(SHA.toLowerCase(), wallpapers.get(0).sha256);
        // The relative thumbnail path thumbs/dunes.jpg comes back resolved against the gallery
        // base URL.
        assertEquals(new URL("https://localhost/gallery/thumbs/dunes.jpg"), wallpapers.get(0).thumbnail);
        assertThrows(IllegalArgumentException.class, () -> cache.parseIndex(index(2, "dunes", "dunes.jpg", SHA)));
        assertThrows(IllegalArgumentException.class, () -> cache.parseIndex(index(1, "Dunes", "Dunes.jpg", SHA)));
        assertThrows(IllegalArgumentException.class, () -> cache.parseIndex(index(1, "dunes", "../dunes.jpg", SHA)));
        assertThrows(IllegalArgumentException.class, () -> cache.parseIndex(index(1, "dunes", "dunes.jpg", "12ab")));
        // The index is unchanged here; only the base URL differs, with an explicit port on this
        // line and plain http on the next, and each is rejected.
        assertThrows(IllegalArgumentException.class, () -> cache("https://localhost:8443/gallery/").parseIndex(index(1, "dunes", "dunes.jpg", SHA)));
        assertThrows(IllegalArgumentException.class, () -> cache("http://localhost/gallery/").parseIndex(index(1, "dunes", "dunes.jpg", SHA)));
    }

    @Test
    public void cachedImageIsHashedAgainBeforeUse() throws Exception {
        WallpaperCache cache = cache("https://localhost/gallery/");
        String sha = SHA.toLowerCase();
        // The file carries the cache's <id>-<sha>.jpg name but holds other bytes, so loadWallpaper
        // must hash its contents again and fail instead of using it.
        try (FileOutputStream out = new FileOutputStream(new File(cache.cacheDir, "dunes-" + sha + ".jpg"))) {
            out.write("not the image".getBytes(StandardCharsets.UTF_8));
        }
        OnlineWallpaper wallpaper = new OnlineWallpaper("dunes", "Dunes", new URL("https://localhost/gallery/dunes.jpg"), new URL("https://localhost/gallery/thumbs/dunes.jpg"), sha);
        IllegalStateException changed = assertThrows(IllegalStateException.class, () -> cache.loadWallpaper(wallpaper));
        assertEquals("Image changed. Refresh the collection.", changed.getMessage());
    }
}
