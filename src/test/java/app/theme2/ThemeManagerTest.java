package app.theme2;

import static com.prisario.gallery.SettingsSteps.byId;
import static com.prisario.gallery.SettingsSteps.chooseMenu;
import static com.prisario.gallery.SettingsSteps.openTab;
import static com.prisario.gallery.SettingsSteps.started;
import static com.prisario.gallery.SettingsSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.R;
import com.prisario.gallery.SettingsSteps;
import com.prisario.gallery.activity.SettingActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The theme that follows the system: day and night as the device switches, unless one is chosen. */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static int background(Activity activity) {
        return shadowOf(activity.getWindow().getDecorView().getBackground()).getCreatedFromResId();
    }

    /** The device switches its night mode: the system tells the application the new configuration. */
    private static void deviceNight(boolean night) throws InterruptedException {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                | (night ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
        RuntimeEnvironment.getApplication().onConfigurationChanged(config);
        GalleryStart.settle(300);
    }

    @Test
    public void followedThemeSwitchesWithTheDeviceUntilOneIsChosen() throws Exception {
        new File(folder.getRoot(), "Camera").mkdirs();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), "Camera/a.png"));
        GalleryStart.serveMedia(folder.getRoot());
        Activity main = GalleryStart.start();
        assertEquals(R.drawable.background_light, background(main));

        deviceNight(true);
        assertEquals(R.drawable.background_dark, background(main));
        deviceNight(false);
        assertEquals(R.drawable.background_light, background(main));

        // Chosen light in the settings: the device's night no longer changes it.
        openTab(main, "Albums");
        chooseMenu(main, "Settings");
        ActivityController<SettingActivity> settings = started(main, SettingActivity.class);
        tap(byId(settings.get().getWindow().getDecorView(), "sortModeItem"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(byId(dialog, "themeLightItem"));
        tap(byId(dialog, "dialogOk"));
        SettingsSteps.back(settings, main);
        deviceNight(true);
        assertEquals(R.drawable.background_light, background(main));
    }
}
