/*
 * Serves three folders with one picture each, named out of alphabetical order. The test opens the
 * Sort dialog on the Albums page, picks Name and Descending, and confirms. It then checks the
 * order of the album names among the texts under refreshLayout, and the two stored settings.
 */
package app.dialog;

import static com.prisario.gallery.SettingsSteps.byId;
import static com.prisario.gallery.SettingsSteps.byText;
import static com.prisario.gallery.SettingsSteps.chooseMenu;
import static com.prisario.gallery.SettingsSteps.openTab;
import static com.prisario.gallery.SettingsSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.SettingsSteps;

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
import org.robolectric.shadows.ShadowDialog;

/** The order of the albums, chosen from the Albums page's menu. */
@RunWith(RobolectricTestRunner.class)
public class ImageSortDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void albumsFollowTheChosenSortAndDirection() throws Exception {
        // Created as Beta, Alpha, Gamma, so neither the creation order nor its reverse matches the
        // expected Gamma, Beta, Alpha.
        for (String album : new String[]{"Beta", "Alpha", "Gamma"}) {
            new File(folder.getRoot(), album).mkdirs();
            ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), album + "/a.png"));
        }
        GalleryStart.serveMedia(folder.getRoot());
        Activity main = GalleryStart.start();
        openTab(main, "Albums");

        chooseMenu(main, "Sort");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(byText(dialog, "Name"));
        tap(byText(dialog, "Descending"));
        tap(byId(dialog, "dialog_confirm"));

        List<String> albums = SettingsSteps.texts(byId(main.getWindow().getDecorView(), "refreshLayout"));
        // indexOf gives -1 for a missing name. Requiring gamma >= 0 and then gamma < beta < alpha
        // also rules out a missing beta or alpha, since each must exceed a non-negative index.
        int gamma = albums.indexOf("Gamma");
        int beta = albums.indexOf("Beta");
        int alpha = albums.indexOf("Alpha");
        assertTrue(albums.toString(), gamma >= 0 && gamma < beta && beta < alpha);
        // Compared as one list so a failure shows both values; 5 is what getAlbumSortType must
        // return once Name has been picked.
        assertEquals(Arrays.asList(5, true), Arrays.asList(SettingsStore.getInstance().getAlbumSortType(),
                SettingsStore.getInstance().isMainAlbumSortReverse()));
    }
}
