/*
 * Builds the scan tests' media folder and walks the user's route from the main screen to a scan's
 * result screen. makeFolder writes real files: byte-equal videos and PNGs drawn pixel by pixel, so
 * the scans have known duplicates. scanFromSettings polls with GalleryStart.settle, first until
 * the albums show and later until the scan screen starts a result screen, which it then builds
 * itself from the captured intent. results and names read back the list that screen shows.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.SettingsSteps.byText;
import static com.prisario.gallery.SettingsSteps.chooseMenu;
import static com.prisario.gallery.SettingsSteps.openTab;
import static com.prisario.gallery.SettingsSteps.started;
import static com.prisario.gallery.SettingsSteps.tap;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.adapter.GroupedImageAdapter2;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.R;
import com.prisario.gallery.entity.ImageEntity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

/**
 * The scan tests' folder and a user's steps from the main screen to a scan's results.
 */
final class ScanSteps {

    /**
     * No instances: only static steps.
     */
    private ScanSteps() {
    }

    /**
     * Two identical videos (Movies/clip1.mp4, clip2.mp4), two photos that differ in one pixel
     * (Camera/sea1.png, sea2.png) and a different photo (Camera/other.png).
     */
    static void makeFolder(File root) throws Exception {
        File movies = new File(root, "Movies");
        movies.mkdirs();
        // Both videos get this same array, so they are equal byte for byte; the (byte) cast wraps,
        // e.g. i = 37 gives 259, stored as 3.
        byte[] bytes = new byte[4096];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 7);
        }
        Files.write(new File(movies, "clip1.mp4").toPath(), bytes);
        Files.write(new File(movies, "clip2.mp4").toPath(), bytes);
        photo(new File(root, "Camera/sea1.png"), false, 0);
        photo(new File(root, "Camera/sea2.png"), false, 1);
        photo(new File(root, "Camera/other.png"), true, 0);
    }

    /** A 32x32 grey picture: a gradient, or two bands when other; one pixel lightened by touched. */
    private static void photo(File file, boolean other, int touched) throws Exception {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                // The gradient stays in range, at most 31 * 6 + 31 = 217; the other picture is 230
                // on its left half and 20 on its right, unlike any gradient.
                int v = other ? (x < 16 ? 230 : 20) : x * 6 + y;
                // The same v in red, green and blue makes grey; v = 100 gives 0x646464.
                image.setRGB(x, y, (v << 16) | (v << 8) | v);
            }
        }
        // At (5, 5) the gradient value is 5 * 6 + 5 = 35, so 0x232323 plus touched 1 becomes
        // 0x232324: only the blue byte changes, by one step.
        image.setRGB(5, 5, image.getRGB(5, 5) + touched);
        ImageIO.write(image, "png", file);
    }

    /**
     * From the main screen: the Albums tab's menu, Settings, the scan entry with that title; waits
     * for the scan to open its result screen and returns that screen.
     */
    static ScanResultActivity scanFromSettings(Activity main, String entry) throws Exception {
        openTab(main, "Albums");
        // The scans read the media that the start loaded: its albums show first.
        for (int i = 0; i < 100 && !GalleryStart.visibleTexts(main).contains("Camera"); i++) {
            // Each round waits 100 ms, at most 100 rounds or about 10 s; the walk goes on without
            // failing if Camera never shows.
            GalleryStart.settle(100);
        }
        chooseMenu(main, "Settings");
        Activity settings = started(main, SettingActivity.class).get();
        // The entry is found by its visible title, so callers pass the exact text shown in the
        // settings list.
        tap(byText(settings.getWindow().getDecorView(), entry));
        Activity scan = started(settings, ScanActivity.class).get();
        Intent result = null;
        // Robolectric records started activities without launching them, so this polls the scan
        // screen's started intents for up to 300 rounds of 100 ms, about 30 s.
        for (int i = 0; i < 300 && result == null; i++) {
            GalleryStart.settle(100);
            result = shadowOf(scan).getNextStartedActivity();
        }
        assertNotNull("the scan opened no result screen", result);
        // The result screen is built from that captured intent and given half a second to fill its
        // list.
        ScanResultActivity screen = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
        GalleryStart.settle(500);
        return screen;
    }

    /** The adapter of the result list. */
    static GroupedImageAdapter2 results(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The cast throws ClassCastException if the list holds another adapter type.
        return (GroupedImageAdapter2) list.getAdapter();
    }

    /** The names of the files in the list, in their order. */
    static List<String> names(List<?> images) {
        List<String> out = new ArrayList<>();
        for (Object image : images) {
            // Only the file name of each path is kept, e.g. a path ending in Camera/sea1.png gives
            // sea1.png; every element must be an ImageEntity.
            out.add(new File(((ImageEntity) image).getPath()).getName());
        }
        return out;
    }
}
