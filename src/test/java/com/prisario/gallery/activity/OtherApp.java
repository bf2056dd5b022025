/*
 * Stands in for another app sending an implicit intent. receivers asks the package manager which
 * activities match and keeps only the gallery's own. send checks that the wanted screen is among
 * them, then builds that screen with an explicit copy of the intent and lets it settle. contentUri
 * and pathOf translate between files and MediaStore rows, picture writes test images, and tapItem
 * finds a shown text and clicks its nearest clickable ancestor.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.GalleryStart;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Another app on the device: it sends an implicit intent, the system resolves it through the
 * gallery's manifest (its intent filters) and starts the gallery's screen that answers it.
 */
final class OtherApp {

    /**
     * Only static helpers, so there is no instance.
     */
    private OtherApp() {
    }

    /** The gallery's screens that the system offers for the intent (as startActivity resolves it). */
    static List<String> receivers(Intent intent) {
        List<String> names = new ArrayList<>();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only filters that carry CATEGORY_DEFAULT, as startActivity
        // requires for implicit intents.
        for (ResolveInfo info : pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            // Matches from other packages are dropped, so only the gallery's own screens are
            // listed.
            if (RuntimeEnvironment.getApplication().getPackageName().equals(info.activityInfo.packageName)) {
                names.add(info.activityInfo.name);
            }
        }
        return names;
    }

    /** Sends the intent; the system starts the gallery's screen of the given type that answers it. */
    static <T extends Activity> T send(Intent intent, Class<T> screen) throws Exception {
        List<String> names = receivers(intent);
        assertTrue(names.toString(), names.contains(screen.getName()));
        // A copy gets the explicit component, so the caller's intent keeps no component, and the
        // screen is built from this copy.
        Intent delivered = new Intent(intent).setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), screen));
        T activity = Robolectric.buildActivity(screen, delivered).setup().get();
        GalleryStart.settle(1000);
        return activity;
    }

    /** The media store's content URI of a file, as a file manager finds it. */
    static Uri contentUri(File file, boolean video) {
        // The collection is chosen by the video flag, and the same collection becomes the prefix
        // of the returned URI.
        Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(collection,
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?",
                new String[]{file.getAbsolutePath()}, null)) {
            // The file must already be a row in the media store; if the query finds no row, the
            // test fails with the path as its message.
            assertTrue(file.getPath(), c.moveToFirst());
            // The URI is the collection followed by "/" and the row's _ID.
            return Uri.withAppendedPath(collection, String.valueOf(c.getLong(0)));
        }
    }

    /** Writes a small one-colour picture (png or jpg by its name) modified at the given time. */
    static File picture(File dir, String name, Color color, long modified) throws Exception {
        dir.mkdirs();
        // A 32 × 24 image with every pixel set to the one colour.
        BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 24; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        File file = new File(dir, name);
        // The format follows the name: ".png" gives png, and any other name, ".jpg" or not, gives
        // jpg.
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file);
        // Set after writing, since writing the file stamps the current time.
        file.setLastModified(modified);
        return file;
    }

    /** Taps the list item that shows the text (the nearest enclosing view that takes clicks). */
    static void tapItem(Activity screen, String text) throws Exception {
        View label = shownText(screen.getWindow().getDecorView(), text);
        assertNotNull(GalleryStart.visibleTexts(screen).toString(), label);
        View item = label;
        // Climbs from the label to the first view with a click listener, which may be the label
        // itself.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        GalleryStart.settle(300);
    }

    private static View shownText(View v, String text) {
        // A hidden view is skipped along with everything under it.
        if (!v.isShown()) {
            return null;
        }
        // contentEquals compares the whole shown CharSequence, so only an exact match counts,
        // never a substring.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shownText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The path of the media row that a content URI names. */
    static String pathOf(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // Fails with the URI as its message if the query gives no cursor or no row.
            assertTrue(uri.toString(), c != null && c.moveToFirst());
            return c.getString(0);
        }
    }
}
