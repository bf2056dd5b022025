package com.prisario.gallery.activity;

import static com.prisario.gallery.SettingsSteps.byId;
import static com.prisario.gallery.SettingsSteps.byText;
import static com.prisario.gallery.SettingsSteps.chooseMenu;
import static com.prisario.gallery.SettingsSteps.openTab;
import static com.prisario.gallery.SettingsSteps.started;
import static com.prisario.gallery.SettingsSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.SettingsSteps;

import app.gallery.util.SettingsStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings screen, reached from the main screen's menu: its switches and the screens that follow them. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity startWithPictures() throws Exception {
        File camera = new File(folder.getRoot(), "Camera");
        camera.mkdirs();
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "png", new File(camera, "a.png"));
        GalleryStart.serveMedia(folder.getRoot());
        return GalleryStart.start();
    }

    private ActivityController<SettingActivity> openSettings(Activity main) throws Exception {
        openTab(main, "Albums");
        chooseMenu(main, "Settings");
        return started(main, SettingActivity.class);
    }

    private static void write(File dir, String name, String format) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        if (format == null) {
            java.nio.file.Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        } else {
            ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), format, file);
        }
    }

    /** The album names and counts of the main screen's Albums tab. */
    private static List<String> albums(Activity main) throws Exception {
        openTab(main, "Albums");
        return SettingsSteps.texts(byId(main.getWindow().getDecorView(), "refreshLayout"));
    }

    @Test
    public void hidingVideosOrPicturesTakesThemOffTheAlbums() throws Exception {
        File root = folder.getRoot();
        write(new File(root, "Camera"), "a.png", "png");
        write(new File(root, "Camera"), "b.mp4", null);
        write(new File(root, "Clips"), "c.mp4", null);
        write(new File(root, "Shots"), "d.jpg", "jpg");
        GalleryStart.serveMedia(root);
        Activity main = GalleryStart.start();
        List<String> before = albums(main);
        assertEquals(before.toString(), "2", before.get(before.indexOf("Camera") + 1));

        ActivityController<SettingActivity> settings = openSettings(main);
        tap(byId(settings.get().getWindow().getDecorView(), "switchGrid"));
        SettingsSteps.back(settings);
        List<String> noVideos = albums(main);
        assertEquals(noVideos.toString(), "1", noVideos.get(noVideos.indexOf("Camera") + 1));
        assertTrue(noVideos.toString(), noVideos.contains("Shots") && !noVideos.contains("Clips"));

        settings = openSettings(main);
        tap(byId(settings.get().getWindow().getDecorView(), "switchGrid"));
        tap(byId(settings.get().getWindow().getDecorView(), "switchFlag"));
        SettingsSteps.back(settings);
        List<String> noPictures = albums(main);
        assertEquals(noPictures.toString(), "1", noPictures.get(noPictures.indexOf("Camera") + 1));
        assertTrue(noPictures.toString(), noPictures.contains("Clips") && !noPictures.contains("Shots"));
    }

    @Test
    public void hidingThePrivacyAndTrashAlbumsTakesThemOffTheMorePage() throws Exception {
        Activity main = startWithPictures();
        openTab(main, "More");
        List<String> before = GalleryStart.visibleTexts(main);
        assertTrue(before.toString(), before.contains("Privacy album") && before.contains("Trash album"));

        ActivityController<SettingActivity> settings = openSettings(main);
        View screen = settings.get().getWindow().getDecorView();
        tap(byId(screen, "switchFour"));
        tap(byId(screen, "switchHidden"));
        assertTrue(byId(screen, "switchFour").isSelected() && byId(screen, "switchHidden").isSelected());
        assertTrue(SettingsStore.getInstance().isHidePrivacyTab() && SettingsStore.getInstance().isHideTrash());
        SettingsSteps.back(settings);

        openTab(main, "More");
        List<String> after = GalleryStart.visibleTexts(main);
        assertFalse(after.toString(), after.contains("Privacy album") || after.contains("Trash album"));
    }
}
