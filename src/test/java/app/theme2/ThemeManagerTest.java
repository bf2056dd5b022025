package app.theme2;

import static com.prisario.gallery.SettingsSteps.byId;
import static com.prisario.gallery.SettingsSteps.chooseMenu;
import static com.prisario.gallery.SettingsSteps.openTab;
import static com.prisario.gallery.SettingsSteps.started;
import static com.prisario.gallery.SettingsSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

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

    /** The relative luminance of a colour, as WCAG defines it for contrast ratios. */
    private static double luminance(int color) {
        double sum = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            double c = ((color >> (16 - 8 * i)) & 0xff) / 255.0;
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }

    /** The text, its alpha blended over the placeholder behind it, reads at 4.5:1 or more. */
    private static void assertReadable(TextView text, String placeholder) throws Exception {
        int behind = ImageIO.read(new File("src/main/res/drawable/" + placeholder + ".png")).getRGB(0, 0);
        int color = text.getCurrentTextColor();
        int alpha = color >>> 24;
        int seen = 0xff000000;
        for (int shift = 0; shift < 24; shift += 8) {
            seen |= (((color >> shift) & 0xff) * alpha + ((behind >> shift) & 0xff) * (255 - alpha)) / 255 << shift;
        }
        double ratio = (luminance(seen) + 0.05) / (luminance(behind) + 0.05);
        assertTrue(text.getText() + ": contrast " + ratio, Math.max(ratio, 1 / ratio) >= 4.5);
    }

    /** The albums page's album item, its name and count. */
    private static TextView[] albumTexts(View title, String album) {
        View page = title;
        while (!(page.getParent() instanceof androidx.viewpager.widget.ViewPager)) {
            page = (View) page.getParent();
        }
        View item = app.album.AlbumsPage.item(page, album);
        return new TextView[]{app.album.AlbumsPage.find(item, album), app.album.AlbumsPage.find(item, "1")};
    }

    @Test
    public void followedThemeSwitchesWithTheDeviceUntilOneIsChosen() throws Exception {
        new File(folder.getRoot(), "Camera").mkdirs();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), "Camera/a.png"));
        GalleryStart.serveMedia(folder.getRoot());
        Activity main = GalleryStart.start();
        assertEquals(R.drawable.background_light, background(main));
        // The album's name and count read on the light background.
        openTab(main, "Albums");
        TextView title = (TextView) byId(main.getWindow().getDecorView(), "toolbarTitle");
        for (TextView text : albumTexts(title, "Camera")) {
            assertReadable(text, "background_light");
        }

        deviceNight(true);
        assertEquals(R.drawable.background_dark, background(main));
        // The Albums page's title stays readable on its dark toolbar: contrast ratio 3 or more.
        int bar = ((ColorDrawable) ((View) title.getParent().getParent()).getBackground()).getColor();
        double ratio = (luminance(title.getCurrentTextColor()) + 0.05) / (luminance(bar) + 0.05);
        assertTrue("contrast " + ratio, Math.max(ratio, 1 / ratio) >= 3);
        // The album's name and count stay readable on the dark background.
        for (TextView text : albumTexts(title, "Camera")) {
            assertReadable(text, "background_dark");
        }
        deviceNight(false);
        assertEquals(R.drawable.background_light, background(main));

        // Chosen light in the settings: the device's night no longer changes it.
        openTab(main, "Albums");
        chooseMenu(main, "Settings");
        ActivityController<SettingActivity> settings = started(main, SettingActivity.class);
        // The settings' section titles and rows, in the default text colours, read on the light background.
        assertReadable(SettingsSteps.byText(settings.get().getWindow().getDecorView(), "General"), "background_light");
        assertReadable(SettingsSteps.byText(settings.get().getWindow().getDecorView(), "Theme"), "background_light");
        tap(byId(settings.get().getWindow().getDecorView(), "sortModeItem"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(byId(dialog, "themeLightItem"));
        tap(byId(dialog, "dialogOk"));
        SettingsSteps.back(settings, main);
        deviceNight(true);
        assertEquals(R.drawable.background_light, background(main));
    }
}
