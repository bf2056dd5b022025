/*
 * Checks that the column dialog on the Albums page changes the album grid. Five folders with one
 * picture each are served so the grid has content, and the default span count of three is read
 * first. The Columns menu then opens the dialog, where the four-column row is picked and
 * confirmed. Afterwards both the live GridLayoutManager and SettingsStore must report four. The
 * selected row is told apart by the colour of the current state of its check drawable.
 */
package app.dialog;

import static com.prisario.gallery.SettingsSteps.byId;
import static com.prisario.gallery.SettingsSteps.chooseMenu;
import static com.prisario.gallery.SettingsSteps.openTab;
import static com.prisario.gallery.SettingsSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.SettingsSteps;

import app.gallery.util.SettingsStore;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The column count of the album grid, chosen from the Albums page's menu. */
@RunWith(RobolectricTestRunner.class)
public class GridColumnDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns the fill colour of the drawable state the check shows right now. It throws
     * ClassCastException if that state is not a GradientDrawable. Comparing colours tells the
     * checked row from the others without knowing the colour values.
     */
    private static int color(ImageView check) {
        Drawable state = check.getDrawable().getCurrent();
        return ((GradientDrawable) state).getColor().getDefaultColor();
    }

    @Test
    public void albumGridTakesTheChosenColumnCount() throws Exception {
        for (String album : new String[]{"Alpha", "Beta", "Gamma", "Delta", "Omega"}) {
            new File(folder.getRoot(), album).mkdirs();
            ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), album + "/a.png"));
        }
        GalleryStart.serveMedia(folder.getRoot());
        Activity main = GalleryStart.start();
        openTab(main, "Albums");
        // Found by id name inside refreshLayout. The same RecyclerView object is read again after
        // confirming, so the new span count must be applied to this view.
        RecyclerView grid = (RecyclerView) byId(byId(main.getWindow().getDecorView(), "refreshLayout"), "recyclerView");
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        chooseMenu(main, "Columns");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Resolved by name at run time; the five-column row exists in the dialog layout but must
        // not be shown for albums.
        int five = main.getResources().getIdentifier("column_5_item", "id", main.getPackageName());
        assertFalse("no five columns for albums", dialog.findViewById(five).isShown());
        // The visible texts in view order: the title, the three offered counts and the two
        // buttons.
        assertEquals("[Grid columns, 2 columns, 3 columns, 4 columns, Cancel, Confirm]", SettingsSteps.texts(dialog).toString());
        ImageView three = (ImageView) byId(dialog, "column_3_check");
        ImageView four = (ImageView) byId(dialog, "column_4_check");
        // The colour of the checked row when the dialog opens, while three columns are selected.
        int chosen = color(three);
        tap(byId(dialog, "column_4_item"));
        assertEquals("the check moves to four", chosen, color(four));
        assertNotEquals(chosen, color(three));
        tap(byId(dialog, "dialog_confirm"));

        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The choice must also be stored, not only applied to the grid.
        assertEquals(4, SettingsStore.getInstance().getAlbumViewSize());
    }
}
