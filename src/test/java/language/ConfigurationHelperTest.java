/*
 * Runs the app on a French device (the fr qualifier) and uses the settings switch to turn English
 * on and then off again. The tab labels in the main screen's navigation bar show which language is
 * active. Each toggle opens Settings from the Albums tab through the menu entry named in the
 * current language and taps the switch. It checks that the settings screen itself has already
 * changed language, then goes back. The main activity can be a new instance after the change, so
 * the test goes on with the one that back returns.
 */
package language;

import static com.prisario.gallery.SettingsSteps.byId;
import static com.prisario.gallery.SettingsSteps.chooseMenu;
import static com.prisario.gallery.SettingsSteps.openTab;
import static com.prisario.gallery.SettingsSteps.started;
import static com.prisario.gallery.SettingsSteps.tap;
import static com.prisario.gallery.SettingsSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.SettingsSteps;
import com.prisario.gallery.activity.SettingActivity;

import app.gallery.util.SettingsStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** "Use English" in the settings on a French device: the app's texts switch language and back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class ConfigurationHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static List<String> tabs(Activity main) {
        // Reads the labels under navigation_layout in order; Photos and Albums are the same in
        // both languages, so only the last two tell French from English.
        return texts(byId(main.getWindow().getDecorView(), "navigation_layout"));
    }

    /** Taps "Use English" in the settings and comes back to the main screen, which it returns. */
    private static Activity toggleEnglish(Activity main, String menuEntry) throws Exception {
        openTab(main, "Albums");
        chooseMenu(main, menuEntry);
        ActivityController<SettingActivity> settings = started(main, SettingActivity.class);
        // switchSync is the resource name the English switch has on this screen.
        tap(byId(settings.get().getWindow().getDecorView(), "switchSync"));
        List<String> shown = texts(settings.get().getWindow().getDecorView());
        // The expected word is chosen from the stored setting after the tap, so the same check
        // works for both directions: Slideshow when English is on, Diaporama when it is off.
        assertTrue(shown.toString(), shown.contains(SettingsStore.getInstance().isUseEnglish() ? "Slideshow" : "Diaporama"));
        // The returned activity replaces main, because the old instance may have been recreated
        // for the new language.
        return SettingsSteps.back(settings, main);
    }

    @Test
    public void useEnglishSwitchesTheTextsOfTheOpenScreens() throws Exception {
        new File(folder.getRoot(), "Camera").mkdirs();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), "Camera/a.png"));
        GalleryStart.serveMedia(folder.getRoot());
        Activity main = GalleryStart.start();
        assertEquals(Arrays.asList("Photos", "Albums", "Rechercher", "Plus"), tabs(main));

        // The first toggle is reached through Paramètres because the menu is still French.
        main = toggleEnglish(main, "Paramètres");
        assertTrue(SettingsStore.getInstance().isUseEnglish());
        assertEquals(Arrays.asList("Photos", "Albums", "Search", "More"), tabs(main));

        // The second toggle goes through Settings, now in English, and turns the switch back off,
        // which restores the French tabs.
        main = toggleEnglish(main, "Settings");
        assertEquals(Arrays.asList("Photos", "Albums", "Rechercher", "Plus"), tabs(main));
    }
}
