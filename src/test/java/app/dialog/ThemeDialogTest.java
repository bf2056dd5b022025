/*
 * Starts the main screen on one served picture and checks the light window background. It then
 * goes to settings through the menu and picks Dark in the theme dialog. After OK, the settings
 * screen and, after going back, the main screen must both show the dark background, and the store
 * must hold the new theme mode. background reads the drawable resource id the window background
 * was created from, through Robolectric's shadow.
 */
package app.dialog;

import static com.prisario.gallery.SettingsSteps.byId;
import static com.prisario.gallery.SettingsSteps.chooseMenu;
import static com.prisario.gallery.SettingsSteps.openTab;
import static com.prisario.gallery.SettingsSteps.started;
import static com.prisario.gallery.SettingsSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.R;
import com.prisario.gallery.SettingsSteps;
import com.prisario.gallery.activity.SettingActivity;

import app.gallery.util.SettingsStore;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The theme chosen in the settings: the screens take its colours at once. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Compares resource ids, not pixels. Package-private, so other tests in the package can call
     * it.
     */
    static int background(Activity activity) {
        return shadowOf(activity.getWindow().getDecorView().getBackground()).getCreatedFromResId();
    }

    @Test
    public void darkThemeChosenInSettingsDarkensTheOpenScreens() throws Exception {
        new File(folder.getRoot(), "Camera").mkdirs();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), "Camera/a.png"));
        GalleryStart.serveMedia(folder.getRoot());
        Activity main = GalleryStart.start();
        openTab(main, "Albums");
        assertEquals(R.drawable.background_light, background(main));

        chooseMenu(main, "Settings");
        ActivityController<SettingActivity> settings = started(main, SettingActivity.class);
        View screen = settings.get().getWindow().getDecorView();
        // Before any choice, the theme row reads Follow system.
        assertEquals("Follow system", ((TextView) byId(screen, "sortModeText")).getText().toString());
        tap(byId(screen, "sortModeItem"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(byId(dialog, "themeDarkItem"));
        tap(byId(dialog, "dialogOk"));

        // The open screens are recreated in the dark theme.
        screen = settings.get().getWindow().getDecorView();
        assertEquals("Dark", ((TextView) byId(screen, "sortModeText")).getText().toString());
        // 2 is the mode the store must hold once Dark has been picked.
        assertEquals(2, SettingsStore.getInstance().getThemeMode());
        assertEquals(R.drawable.background_dark, background(settings.get()));
        // main is replaced with the activity that back returns, and the background is read from
        // that instance.
        main = SettingsSteps.back(settings, main);
        assertEquals(R.drawable.background_dark, background(main));
    }
}
