/*
 * Drives the settings screen as a user would: one switch and one slide-mode choice are made, the
 * settings store is restarted, then the XML preferences file and the reopened screens are checked.
 * The Camera album holds one image file and one video file. The album count after the restart
 * therefore shows whether the stored switch value took effect.
 */
package app.gallery.util;

import static com.prisario.gallery.SettingsSteps.byId;
import static com.prisario.gallery.SettingsSteps.chooseMenu;
import static com.prisario.gallery.SettingsSteps.openTab;
import static com.prisario.gallery.SettingsSteps.started;
import static com.prisario.gallery.SettingsSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.SettingsSteps;
import com.prisario.gallery.activity.SettingActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Settings chosen on the settings screen are kept in the settings file and read back after a restart. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void settingsChosenOnScreenSurviveARestartOfTheStore() throws Exception {
        File root = folder.getRoot();
        new File(root, "Camera").mkdirs();
        // An all-black 16 by 16 PNG, so the album holds one image file.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", new File(root, "Camera/a.png"));
        // The second file, b.mp4, gives the album a video beside the image.
        Files.write(new File(root, "Camera/b.mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        GalleryStart.serveMedia(root);
        Activity main = GalleryStart.start();
        openTab(main, "Albums");
        chooseMenu(main, "Settings");
        ActivityController<SettingActivity> settings = started(main, SettingActivity.class);
        View screen = settings.get().getWindow().getDecorView();
        // Tapping switchGrid is what later shows up as "hide_video" true in the file and as the
        // switch being selected on the reopened screen.
        tap(byId(screen, "switchGrid"));
        tap(byId(screen, "orderItem"));
        // The order row opens a dialog; option 3 there is saved as "slide_mode" 3 and shown as
        // "Reverse" after the reload.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(byId(dialog, "slide_mode_option_3"));
        tap(byId(dialog, "dialog_confirm"));
        main = SettingsSteps.back(settings, main);

        // The file is read after the store restarts, so the check sees what is on disk at that
        // point.
        SettingsSteps.restartSettingsStore();
        File file = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs/gallery_settings.xml");
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The file's text is the assertion message, so a failure shows what was saved.
        assertTrue(saved, saved.contains("\"hide_video\" value=\"true\"") && saved.contains("\"slide_mode\" value=\"3\""));

        // Read back from the file: the settings screen and the albums show them again.
        chooseMenu(main, "Settings");
        settings = started(main, SettingActivity.class);
        screen = settings.get().getWindow().getDecorView();
        assertTrue(byId(screen, "switchGrid").isSelected());
        assertEquals("Reverse", ((TextView) byId(screen, "orderText")).getText().toString());
        main = SettingsSteps.back(settings, main);
        List<String> albums = SettingsSteps.texts(byId(main.getWindow().getDecorView(), "refreshLayout"));
        // Camera holds a.png and b.mp4; with videos hidden, the count text right after the album
        // name must be "1", the image alone.
        assertEquals(albums.toString(), "1", albums.get(albums.indexOf("Camera") + 1));
    }
}
