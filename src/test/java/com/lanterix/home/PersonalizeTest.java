/*
 * Robolectric tests of the Personalize page. They cover theme, corner, backdrop, motion, tile and
 * name choices, the boot app picker, a picked photo as wallpaper, and the online background
 * collection. Each test opens the page by clicking nav tags, then checks the "home" preferences
 * and MainActivity fields. The last test writes a local collection cache, with an index and a
 * content-named image, before opening the online dialog, so that dialog can list the cached image.
 */
package com.lanterix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalizeTest extends LauncherTestSupport {
    @Test
    public void choicesAreSavedShownAndKeepFocus() throws Exception {
        start();
        click("nav:Personalize");
        click("theme:Ember");
        assertEquals("Ember", prefs().getString("theme", ""));
        // The expected value is the exact color the Ember theme must report.
        assertEquals(0xFFF0643C, activity.getThemeColor());
        // The chosen option must keep focus after the page is rebuilt.
        assertTrue(find("theme:Ember").isFocused());
        click("corners:Round");
        // With Round corners, a base radius of 10 must come back as 16.
        assertEquals(16.0f, activity.cornerRadius(10.0f), 0.01f);
        click("backdrop:Aurora");
        assertEquals("Aurora", activity.loadedBackdrop);
        // Motion is a toggle, so one click turns it on from its default of false.
        click("motion");
        assertTrue(prefs().getBoolean("reducedMotion", false));
        assertEquals("Reduced motion: On", ((TextView) ((android.view.ViewGroup) find("motion")).getChildAt(0)).getText());
        // These last choices only have to work without error and leave navigation back to Home
        // possible.
        click("tileSize:Large");
        click("appNames:Hide");
        click("nav:Home");
        assertEquals("Home", activity.page);
    }

    @Test
    public void horizonGradientKeepsItsStrengthWhenDrawnAgain() throws Exception {
        start();
        click("nav:Personalize");
        click("backdrop:Horizon");
        // The backdrop is the first child of rootLayout.
        android.view.View backdrop = activity.rootLayout.getChildAt(0);
        Bitmap first = Bitmap.createBitmap(backdrop.getWidth(), backdrop.getHeight(), Bitmap.Config.ARGB_8888);
        backdrop.draw(new android.graphics.Canvas(first));
        Bitmap second = Bitmap.createBitmap(backdrop.getWidth(), backdrop.getHeight(), Bitmap.Config.ARGB_8888);
        backdrop.draw(new android.graphics.Canvas(second));
        // The same corner pixel drawn twice must match, so the gradient must not weaken when it is
        // drawn again.
        assertEquals(first.getPixel(first.getWidth() - 1, first.getHeight() - 1), second.getPixel(second.getWidth() - 1, second.getHeight() - 1));
    }

    @Test
    public void bootAppPickerStoresTheChoice() throws Exception {
        start();
        click("nav:Personalize");
        click("boot-app");
        click("boot-choice:com.example.player");
        assertEquals("com.example.player", prefs().getString("bootApp", ""));
        assertEquals("App after boot: Player", ((TextView) ((android.view.ViewGroup) find("boot-app")).getChildAt(0)).getText());
    }

    @Test
    public void pickedPhotoBecomesTheBackdropAndResetRemovesIt() throws Exception {
        start();
        click("nav:Personalize");
        click("wallpaper");
        // The test environment has no image picker, so a toast is expected. The pick result is
        // then delivered by hand.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This TV needs an image picker"));
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Request code 40 is the code onActivityResult must treat as the wallpaper pick.
        controller.get().onActivityResult(40, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        StartLauncher.settle(activity);
        assertEquals("Photo", prefs().getString("backdrop", ""));
        // The 64-pixel-wide test image must come through at its full width.
        assertEquals(64, activity.backdropBitmap.getWidth());
        assertTrue(new File(activity.getFilesDir(), "wallpaper.jpg").exists());
        click("wallpaper-reset");
        // Reset must delete the copied file and fall back to the Astronaut backdrop.
        assertFalse(new File(activity.getFilesDir(), "wallpaper.jpg").exists());
        assertEquals("Astronaut", prefs().getString("backdrop", ""));
    }

    @Test
    public void onlineBackgroundsOfflineWithoutCacheSaysSo() throws Exception {
        start();
        click("nav:Personalize");
        click("online-backgrounds");
        // With no cache and no reachable collection, the dialog shows this error.
        assertEquals("Could not reach the collection. Check your connection and try Refresh.", statusText());
    }

    /** The dialog's status line is the second text of its column. */
    private String statusText() {
        // The refresh button sits two levels under the dialog's column, and child 1 of that column
        // is the status line.
        android.view.ViewGroup column = (android.view.ViewGroup) find("online:refresh").getParent().getParent();
        return ((TextView) column.getChildAt(1)).getText().toString();
    }

    @Test
    public void cachedOnlineBackgroundIsListedOfflineAndSelectingItSetsTheBackdrop() throws Exception {
        start();
        // The cache has the layout the collection code reads: an index.json, and the image named
        // "<id>-<sha256>.jpg", where the hash is taken over the file's bytes.
        File dir = new File(activity.getFilesDir(), "online-backgrounds");
        dir.mkdirs();
        File image = new File(dir, "image.tmp");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        byte[] bytes = Files.readAllBytes(image.toPath());
        StringBuilder sha = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            // Each byte becomes two lower-case hex digits, so the 32-byte digest gives 64
            // characters, matching the index entry.
            sha.append(String.format("%02x", b));
        }
        // The image is renamed only after hashing, because its name contains the hash.
        image.renameTo(new File(dir, "dunes-" + sha + ".jpg"));
        String index = "{\"version\":1,\"backgrounds\":[{\"id\":\"dunes\",\"title\":\"Dunes\",\"image\":\"dunes.jpg\",\"thumbnail\":\"thumbs/dunes.jpg\",\"sha256\":\"" + sha + "\"}]}";
        Files.write(new File(dir, "index.json").toPath(), index.getBytes(StandardCharsets.UTF_8));
        // Personalize is opened only after the cache is written, so the dialog reads it.
        click("nav:Personalize");
        click("online-backgrounds");
        // With the cache present, the status reports the offline collection instead of the error
        // shown when there is no cache.
        assertEquals("Offline collection · previously downloaded images are still available.", statusText());
        click("online:dunes");
        assertEquals("Online", prefs().getString("backdrop", ""));
        // The stored file name is the content-named cache file, not the "image" value from the
        // index.
        assertEquals("dunes-" + sha + ".jpg", prefs().getString("onlineFile", ""));
        assertEquals("Online", activity.loadedBackdrop);
        assertNotNull(activity.backdropBitmap);
        assertEquals("Background saved. It is available offline.", ShadowToast.getTextOfLatestToast());
    }
}
