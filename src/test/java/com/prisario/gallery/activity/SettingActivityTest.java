package com.prisario.gallery.activity;

import static com.prisario.gallery.SettingsSteps.byId;
import static com.prisario.gallery.SettingsSteps.byText;
import static com.prisario.gallery.SettingsSteps.chooseMenu;
import static com.prisario.gallery.SettingsSteps.openTab;
import static com.prisario.gallery.SettingsSteps.started;
import static com.prisario.gallery.SettingsSteps.tap;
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
