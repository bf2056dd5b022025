/*
 * Tests that the theme follows the device's night mode, stops following it once light is chosen in
 * the settings, and keeps text readable in both themes. Night mode is switched by handing the
 * application a changed configuration, and each recreated screen is fetched again through
 * SettingsSteps.shown. Readability compares a text colour, blended over its background by alpha,
 * with either a ColorDrawable colour or the top-left pixel of a drawable's PNG in the source tree.
 */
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
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.R;
import com.prisario.gallery.SettingsSteps;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.SettingActivity;

import app.dialog.CommonDialog;
import app.dialog.DialogConfigs;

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
        // The resource id that the decor view's background drawable was created from, as recorded
        // by Robolectric's drawable shadow.
        return shadowOf(activity.getWindow().getDecorView().getBackground()).getCreatedFromResId();
    }

    /** The device switches its night mode: the system tells the application the new configuration. */
    private static void deviceNight(boolean night) throws InterruptedException {
        // Copies the current configuration so only the night bits of uiMode change; all other
        // uiMode bits stay as they were.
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
            // Shifts of 16, 8 and 0 pick red, green and blue to match the weights, and alpha is
            // ignored. White gives 1.0 and black 0, so white on black is (1 + 0.05) / (0 + 0.05) =
            // 21.
            double c = ((color >> (16 - 8 * i)) & 0xff) / 255.0;
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }

    /** The colour of the placeholder drawable of that name. */
    private static int placeholder(String name) throws Exception {
        // The path is relative to the working directory, and only pixel (0, 0) is read as the
        // drawable's colour.
        return ImageIO.read(new File("src/main/res/drawable/" + name + ".png")).getRGB(0, 0);
    }

    /** The colour drawn behind the view: the nearest background, a colour or a placeholder. */
    private static int behind(View view) throws Exception {
        // Starts at the parent, not the view itself, and climbs until an ancestor has a
        // background; one must have one, since the loop has no other exit.
        for (View v = (View) view.getParent(); ; v = (View) v.getParent()) {
            Drawable background = v.getBackground();
            if (background instanceof ColorDrawable) {
                return ((ColorDrawable) background).getColor();
            }
            if (background != null) {
                // Any other drawable is matched to its PNG by resource entry name and read through
                // placeholder.
                return placeholder(v.getResources().getResourceEntryName(shadowOf(background).getCreatedFromResId()));
            }
        }
    }

    /** The text, its alpha blended over the colour behind it, reads at 4.5:1 or more. */
    private static void assertReadable(TextView text, int behind) {
        int color = text.getCurrentTextColor();
        int alpha = color >>> 24;
        int seen = 0xff000000;
        for (int shift = 0; shift < 24; shift += 8) {
            // Per channel the text weighs alpha/255 and the background the rest: white at alpha
            // 128 over black gives 255·128/255 = 128. Division binds before the shift, and the
            // starting 0xff000000 makes the result opaque.
            seen |= (((color >> shift) & 0xff) * alpha + ((behind >> shift) & 0xff) * (255 - alpha)) / 255 << shift;
        }
        double ratio = (luminance(seen) + 0.05) / (luminance(behind) + 0.05);
        // Taking the larger of the ratio and its inverse lets either colour be the lighter one.
        assertTrue(text.getText() + ": contrast " + ratio, Math.max(ratio, 1 / ratio) >= 4.5);
    }

    /** The albums page's album item. */
    private static View albumItem(View title, String album) {
        View page = title;
        // Climbs from the given view to the ViewPager's direct child, the page holding it, which
        // the album lookup then searches; the view must sit inside a ViewPager.
        while (!(page.getParent() instanceof androidx.viewpager.widget.ViewPager)) {
            page = (View) page.getParent();
        }
        return app.album.AlbumsPage.item(page, album);
    }

    /** The albums page's album item, its name and count. */
    private static TextView[] albumTexts(View title, String album) {
        View item = albumItem(title, album);
        // The count is found by the text "1", so the album must hold exactly one item.
        return new TextView[]{app.album.AlbumsPage.find(item, album), app.album.AlbumsPage.find(item, "1")};
    }

    /** The label of the bottom bar's selected tab. */
    private static TextView selectedTab(Activity main) {
        for (View v : SettingsSteps.views(byId(main.getWindow().getDecorView(), "navigation_layout"))) {
            if (v instanceof TextView && v.isSelected()) {
                return (TextView) v;
            }
        }
        throw new AssertionError("no tab selected");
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
            // Measured against the light background PNG's colour, the background asserted just
            // above.
            assertReadable(text, placeholder("background_light"));
        }
        // The bottom bar's selected label reads on the bar.
        assertReadable(selectedTab(main), placeholder("navigation_item_background"));

        deviceNight(true);
        // Android recreates the screen in the dark theme.
        main = SettingsSteps.shown(main);
        assertEquals(R.drawable.background_dark, background(main));
        title = (TextView) byId(main.getWindow().getDecorView(), "toolbarTitle");
        // The Albums page's title stays readable on the dark bar behind it: contrast ratio 3 or more.
        double ratio = (luminance(title.getCurrentTextColor()) + 0.05) / (luminance(behind(title)) + 0.05);
        // The title gets a lower bar of 3 instead of 4.5, and no alpha blending: its colour is
        // used as given.
        assertTrue("contrast " + ratio, Math.max(ratio, 1 / ratio) >= 3);
        // The album's name and count stay readable on the dark background.
        for (TextView text : albumTexts(title, "Camera")) {
            assertReadable(text, placeholder("background_dark"));
        }
        assertReadable(selectedTab(main), placeholder("navigation_item_background"));
        // An album page's title reads on its dark toolbar, the settings' rows on the dark background.
        tap(albumItem(title, "Camera").findViewById(app.resources.ResourceIds.album_cover));
        ActivityController<AlbumImageActivity> album = started(main, AlbumImageActivity.class);
        TextView name = app.album.AlbumsPage.find(album.get().getWindow().getDecorView(), "Camera");
        assertReadable(name, behind(name));
        main = SettingsSteps.back(album, main);
        chooseMenu(main, "Settings");
        ActivityController<SettingActivity> settings = started(main, SettingActivity.class);
        assertReadable(SettingsSteps.byText(settings.get().getWindow().getDecorView(), "Theme"), placeholder("background_dark"));
        main = SettingsSteps.back(settings, main);

        deviceNight(false);
        main = SettingsSteps.shown(main);
        assertEquals(R.drawable.background_light, background(main));

        // Chosen light in the settings: the device's night no longer changes it.
        openTab(main, "Albums");
        chooseMenu(main, "Settings");
        settings = started(main, SettingActivity.class);
        // The settings' section titles and rows, in the default text colours, read on the light background.
        assertReadable(SettingsSteps.byText(settings.get().getWindow().getDecorView(), "General"), placeholder("background_light"));
        assertReadable(SettingsSteps.byText(settings.get().getWindow().getDecorView(), "Theme"), placeholder("background_light"));
        // Here the sortModeItem row opens the dialog holding themeLightItem; choosing that and
        // confirming fixes the theme to light.
        tap(byId(settings.get().getWindow().getDecorView(), "sortModeItem"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(byId(dialog, "themeLightItem"));
        tap(byId(dialog, "dialogOk"));
        main = SettingsSteps.back(settings, main);
        deviceNight(true);
        // No shown() call here: the same screen must keep the light background after the device
        // goes dark.
        assertEquals(R.drawable.background_light, background(main));
    }

    @Test
    public void dialogTitlesReadOnTheDialogInTheLightAndTheDarkTheme() throws Exception {
        new File(folder.getRoot(), "Camera").mkdirs();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), "Camera/a.png"));
        GalleryStart.serveMedia(folder.getRoot());
        Activity main = GalleryStart.start();
        for (boolean night : new boolean[]{false, true}) {
            deviceNight(night);
            main = SettingsSteps.shown(main);
            // The colours come from the config the app builds for its dialogs on that screen, not
            // from a drawn dialog.
            CommonDialog.Config config = DialogConfigs.buildDialogConfig(main);
            double ratio = (luminance(config.titleColor) + 0.05) / (luminance(config.backgroundColor) + 0.05);
            assertTrue("night " + night + ": contrast " + ratio, Math.max(ratio, 1 / ratio) >= 4.5);
        }
    }
}
