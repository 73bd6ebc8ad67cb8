/*
 * Fetches a gallery index, then downloads, checks, caches and decodes wallpaper images and their
 * previews in a private files directory. parseIndex turns index bytes into OnlineWallpaper entries
 * and uses parseImageUrl to pin each image URL under the base URL. The load methods reuse a cached
 * file by name or call download, check dimensions with readImageSize, and store new bytes
 * through writeFile. Full images are hashed against the index's SHA-256 before they are decoded or
 * stored, while previews only pass the size check. Both loaders pick a power-of-two sample size so
 * decoded bitmaps stay near a target resolution.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AtomicFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wallpaper gallery support.
 *
 * Downloads wallpapers from the online gallery and stores them in the app's
 * private storage.
 */
public final class WallpaperCache {
    /**
     * Byte caps passed to download: 12 MiB for full images and 1 MiB for previews.
     */
    private static final int MAX_IMAGE_BYTES = 12 * 1024 * 1024;
    private static final int MAX_THUMBNAIL_BYTES = 1024 * 1024;
    /**
     * parseIndex counts entries against this before duplicate ids are removed.
     */
    private static final int MAX_WALLPAPERS = 200;

    /**
     * Holds the index file and the cached images; cached file names are built only from ids and
     * hashes that parseIndex has checked.
     */
    public final File cacheDir;
    public final AtomicFile indexFile;
    public final URL baseUrl;

    public WallpaperCache(Context context) {
        File dir = new File(context.getFilesDir(), "online-backgrounds");
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        cacheDir = dir;
        indexFile = new AtomicFile(new File(dir, "index.json"));
        try {
            // Every image path is resolved against this base, and the result is compared with its
            // host and path prefix.
            baseUrl = new URL(context.getSharedPreferences("home", Context.MODE_PRIVATE).getString("galleryUrl", "https://wallpapers.example/app/launcher/bg/"));
        } catch (MalformedURLException e) {
            // rethrow throws the checked exception unchanged; its RuntimeException return type
            // lets this line be a throw, so the final field counts as assigned on every path.
            throw rethrow(e);
        }
    }

    /**
     * Loads a low-resolution preview.
     */
    public final Bitmap loadThumbnail(OnlineWallpaper wallpaper) throws IOException {
        // Preview names include the first 12 hex characters of the hash, so an entry whose hash
        // changes maps to a new preview file instead of the old one.
        String name = wallpaper.id + '-' + StringPrefixes.takeFirst(wallpaper.sha256, 12) + "-thumb.jpg";
        File file = new File(cacheDir, name);
        if (!file.exists()) {
            byte[] bytes = download(wallpaper.thumbnail, MAX_THUMBNAIL_BYTES, "image/");
            // Checking size before writing keeps undecodable or oversized previews out of the
            // cache; the result is dropped here and computed again after reading back.
            readImageSize(bytes);
            writeFile(new AtomicFile(file), bytes);
        }
        byte[] bytes = CommonUtils.readFileBytes(file);
        Pair size = readImageSize(bytes);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until both scaled sides fit 480 by 320; for a 1920 by 1080
        // preview, 1 and 2 fail on width and 4 gives 480 by 270.
        while ((((Number) size.first).intValue() / options.inSampleSize > 480) || (((Number) size.second).intValue() / options.inSampleSize > 320)) {
            options.inSampleSize *= 2;
        }
        // decodeByteArray returns null when the bytes cannot be decoded, which is turned into an
        // exception below.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            throw new IllegalStateException("Invalid preview");
        }
        return bitmap;
    }

    /**
     * Loads one wallpaper, verifies its hash and returns its cached file name
     * together with the decoded bitmap.
     */
    public final Pair loadWallpaper(OnlineWallpaper wallpaper) throws IOException, NoSuchAlgorithmException {

        // The full hash in the name ties each cached file to one hash value from the index.
        String fileName = wallpaper.id + "-" + wallpaper.sha256 + ".jpg";
        File imageFile = new File(cacheDir, fileName);
        // Cached bytes are hashed again on every load, so a file changed on disk fails the same
        // check as a changed download.
        byte[] bytes = imageFile.exists() ? CommonUtils.readFileBytes(imageFile) : download(wallpaper.image, MAX_IMAGE_BYTES, "image/");
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            // Two lower-case hex digits per byte give 64 characters, the same form parseIndex
            // stores after lowercasing.
            hex.append(String.format("%02x", b));
        }
        if (!hex.toString().equals(wallpaper.sha256)) {
            throw new IllegalStateException("Image changed. Refresh the collection.");
        }
        Pair bounds = readImageSize(bytes);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Same halving as for previews, with a 1920 by 1080 target; a 3840 by 2160 image gets
        // sample size 2.
        while ((((Number) bounds.first).intValue() / options.inSampleSize > 1920) || (((Number) bounds.second).intValue() / options.inSampleSize > 1080)) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            throw new IllegalStateException("Invalid image");
        }
        // Bytes are written only after the hash matches and the image decodes, so the cache holds
        // only checked full images.
        if (!imageFile.exists()) {
            writeFile(new AtomicFile(imageFile), bytes);
        }
        // The first value is the bare file name, relative to cacheDir.
        return new Pair(imageFile.getName(), bitmap);
    }

    /**
     * Any failed requirement rejects the whole index instead of skipping the bad entry. Entries
     * come back in index order, with only the first entry for a repeated id kept.
     */
    public final ArrayList<OnlineWallpaper> parseIndex(byte[] bytes) throws MalformedURLException, JSONException {
        JSONObject root = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        if (root.getInt("version") != 1) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        JSONArray items = root.getJSONArray("backgrounds");
        if (items.length() > MAX_WALLPAPERS) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        List entries = new ArrayList<OnlineWallpaper>(items.length());
        IntRange range = CommonUtils.untilRange(items.length());
        Iterator it = range.iterator();
        while (it.hasNext()) {
            JSONObject item = items.getJSONObject(((IntProgressionIterator) it).nextInt());
            String id = item.getString("id");
            String title = item.getString("title");
            // Lowercased before matching, so upper-case hex in the index is accepted and stored in
            // the form loadWallpaper compares against.
            String downloadSha256 = item.getString( "sha256").toLowerCase(Locale.ROOT);

            // Validate every value before it is used as part of a file name or
            // trusted in the local gallery index.
            Pattern pattern = Pattern.compile("[a-z0-9-]{1,100}");
            // Ids may hold only 1 to 100 lower-case letters, digits or hyphens, so no dot or slash
            // can reach a file name or URL path; titles must be 1 to 120 characters.
            if (!pattern.matcher(id).matches() || title.length() < 1 || title.length() >= 121) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            Pattern hexPattern = Pattern.compile("[0-9a-f]{64}");
            if (!hexPattern.matcher(downloadSha256).matches()) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            URL imageUrl = parseImageUrl(item, id, this, "image");
            URL thumbnail = parseImageUrl(item, id, this, "thumbnail");

            entries.add(new OnlineWallpaper(id, title, imageUrl, thumbnail, downloadSha256));
        }
        Set<String> ids = new HashSet<String>();
        ArrayList<OnlineWallpaper> distinct = new ArrayList<OnlineWallpaper>();
        Iterator entryIterator = entries.iterator();
        while (entryIterator.hasNext()) {
            OnlineWallpaper wallpaper = (OnlineWallpaper) entryIterator.next();
            // Set.add returns false for an id already seen, so later duplicates are dropped while
            // first occurrences keep their order.
            if (ids.add(wallpaper.id)) {
                distinct.add(wallpaper);
            }
        }
        return distinct;
    }

    /**
     * Returns the whole body as bytes. It throws IllegalStateException when the status is not 200,
     * when the Content-Type does not start with accept, or when the body exceeds maxBytes; the
     * connection is disconnected on every path.
     */
    public static byte[] download(URL url, int maxBytes, String accept) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();

        try {
            connection.setConnectTimeout(6_000);
            connection.setReadTimeout(8_000);
            // With redirects off, any 3xx answer fails the status check, so bytes come only from
            // the requested URL.
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setRequestProperty("Cache-Control", "no-cache");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("Collection unavailable");
            }
            String contentType = connection.getContentType();
            // A missing Content-Type is rejected; the prefix test runs on the lower-cased value,
            // so IMAGE/JPEG matches image/.
            if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith(accept)) {
                throw new IllegalStateException("Unexpected response");
            }

            // Content-Length may be missing or incorrect, so the limit is
            // enforced again while reading.
            if (connection.getContentLength() > maxBytes) {
                throw new IllegalStateException("Image is too large");
            }

            try (InputStream stream = connection.getInputStream()) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[16_384];
                while (true) {
                    int read = stream.read(buffer);
                    if (read < 0) break;
                    // Checked before writing, so a body of exactly maxBytes is accepted and one
                    // byte more fails; getContentLength returns -1 for an unknown length, which
                    // passes the earlier check and leaves this loop as the only limit.
                    if ((read + output.size()) > maxBytes) {
                        throw new IllegalStateException("Image is too large");
                    }
                    output.write(buffer, 0, read);
                }
                return output.toByteArray();

            }

        } finally {
            connection.disconnect();
        }
    }

    /**
     * Accepts only the exact relative path expected for the key: thumbs/<id>.jpg for thumbnail and
     * <id>.jpg for any other key. The resolved URL must then use https, the base host, no explicit
     * port and no user info, and its path must start with the base path.
     */
    public static final URL parseImageUrl(JSONObject item, String id, WallpaperCache wallpaperCache, String key) throws MalformedURLException, JSONException {
        String relative = item.getString(key);
        String expected = (key.equals("thumbnail")) ?
                ("thumbs/" + id + ".jpg") :
                (id + ".jpg");
        if (!CommonUtils.areEqual(relative, expected)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Resolution follows java.net.URL rules, so the checks below test the final absolute URL
        // rather than the raw string.
        URL url = new URL(wallpaperCache.baseUrl, relative);
        if (!CommonUtils.areEqual(url.getProtocol(), "https")) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (!CommonUtils.areEqual(url.getHost(), wallpaperCache.baseUrl.getHost())) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // getPort returns -1 only when no port is written, so even the default https port spelled
        // out is rejected.
        if (url.getPort() != -1) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (url.getUserInfo() != null) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        String path = url.getPath();
        String basePath = wallpaperCache.baseUrl.getPath();
        if (!path.startsWith(basePath)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        return url;
    }

    /**
     * Reads only the header dimensions, without allocating pixels; outWidth stays -1 when decoding
     * fails, so undecodable bytes fail the first check. Each side must be 1 to 8192 and the area
     * at most 32,000,000 pixels.
     */
    public static Pair readImageSize(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int width = options.outWidth;
        if (width < 1 || width >= 8193) {
            throw new IllegalArgumentException("Invalid image size");
        }
        int height = options.outHeight;
        if (height < 1 || height >= 8193) {
            throw new IllegalArgumentException("Invalid image size");
        }
        // Widening to long keeps the product exact; 8192 by 4096 gives 33,554,432 and is rejected,
        // although both sides pass.
        if (((long)width * height) > 32_000_000L) {
            throw new IllegalArgumentException("Invalid image size");
        }
        // Width and height are boxed as Integer, which callers read back through Number.
        return new Pair(width, height);
    }

    // Writes through AtomicFile so a failed write leaves no partial file.
    public final synchronized void writeFile(AtomicFile file, byte[] data) throws IOException {
        // The method is synchronized on this cache, so writes from threads sharing the instance do
        // not interleave; the target is replaced only when finishWrite succeeds.
        FileOutputStream output = file.startWrite();

        try {
            output.write(data);
            file.finishWrite(output);
        } catch (Exception e) {
            // failWrite discards the partial output, and the original exception is rethrown
            // unchanged.
            file.failWrite(output);
            throw e;
        }
    }

    /**
     * The cast to T is erased, so any Throwable leaves this method without being declared by the
     * caller.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
