/*
 * Hides two photos with different modification times into the privacy page and checks that its
 * sort dialog orders them. Setup sets a PIN on the first visit, hides each photo from the main
 * screen's preview, then reopens the privacy page and unlocks it with the same PIN. sort taps
 * dialog items by id name, confirms and reads the list back through hiddenPhotos, which maps each
 * entry to the file name of its original path.
 */
package app.dialog;

import static com.prisario.gallery.SettingsSteps.byId;
import static com.prisario.gallery.SettingsSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.belnefen.ImageDataManager;
import app.gallery.adapter.PhotoSectionAdapter;
import app.resources.ResourceIds;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.activity.PrivacyActivity;
import com.prisario.gallery.activity.PrivacyFlow;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.lock.LockView;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The privacy page's sort: its hidden photos follow the order chosen in the sort dialog. */
@RunWith(RobolectricTestRunner.class)
public class SortDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The original names of the hidden photos that the privacy page lists, in their order. */
    private static List<String> hiddenPhotos(PrivacyActivity privacy) {
        RecyclerView list = privacy.findViewById(ResourceIds.recyclerView);
        List<String> names = new ArrayList<>();
        for (Object image : ((PhotoSectionAdapter) list.getAdapter()).getImages()) {
            names.add(new File(((ImageEntity) image).getOriginalPath()).getName());
        }
        return names;
    }

    /** Opens the privacy page's Sort, picks the items of those ids and confirms. */
    private static List<String> sort(PrivacyActivity privacy, String... items) throws Exception {
        PrivacyFlow.chooseMenu(privacy, "Sort by");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String item : items) {
            tap(byId(dialog, item));
        }
        tap(byId(dialog, "dialogOk"));
        GalleryStart.settle(700);
        return hiddenPhotos(privacy);
    }

    @Test
    public void hiddenPhotosFollowTheChosenSortAndDirection() throws Exception {
        File camera = new File(folder.getRoot(), "Camera");
        // Both the names and the times put a.jpg first, so ascending order gives a, b and
        // descending gives b, a, whichever key sortTypeItem picks.
        PrivacyFlow.picture(camera, "a.jpg", Color.RED).setLastModified(1_600_000_000_000L);
        PrivacyFlow.picture(camera, "b.jpg", Color.BLUE).setLastModified(1_700_000_000_000L);
        GalleryStart.serveMedia(folder.getRoot());
        Activity main = GalleryStart.start();
        PrivacyActivity privacy = PrivacyFlow.openPrivacyAndSetPin(main, "2580");
        // Pops the activity intent that the PIN setup started, which is never launched. privacy is
        // then closed so the photos can be hidden from main.
        shadowOf(privacy).getNextStartedActivity();
        privacy.finish();
        // Both photos are hidden from the gallery's preview, into no privacy album.
        for (int i = 0; i < 2; i++) {
            // Each pass opens the first thumbnail's preview, moves that photo to privacy and goes
            // back. The count of two afterwards checks that both photos were hidden.
            main.findViewById(ResourceIds.imageThumb).performClick();
            GalleryStart.settle(300);
            main.findViewById(ResourceIds.preview_move_to_privacy).performClick();
            GalleryStart.settle(1000);
            main.onBackPressed();
            GalleryStart.settle(300);
        }
        assertEquals(2, ImageDataManager.getInstance().getAllImages(true).size());
        privacy = PrivacyFlow.openPrivacy(main);
        // On reopening, the page asks for the PIN set above through its LockView.
        PrivacyFlow.typePin(PrivacyFlow.find(privacy.getWindow().getDecorView(), LockView.class), "2580");
        GalleryStart.settle(500);

        assertEquals(Arrays.asList("a.jpg", "b.jpg"), sort(privacy, "sortTypeItem", "sortAscItem"));
        // This call taps only the direction item.
        assertEquals(Arrays.asList("b.jpg", "a.jpg"), sort(privacy, "sortDescItem"));
    }
}
