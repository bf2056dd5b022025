package gallery.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;

import app.album.AlbumsPage;
import app.resources.ResourceIds;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.activity.AlbumImageActivity;

import java.awt.Color;
import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pinning an album's shortcut to the home screen from the albums page's select menu. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Activity[] main = new Activity[1];

    @Test
    public void pinnedShortcutOpensTheAlbum() throws Exception {
        File root = folder.getRoot();
        AlbumsPage.picture(new File(root, "Camera"), "a.png", Color.RED);
        AlbumsPage.picture(new File(root, "Trips"), "b.png", Color.BLUE);
        View page = AlbumsPage.open(root, main);
        // The launcher accepts pinned shortcuts.
        ShortcutManager shortcuts = main[0].getSystemService(ShortcutManager.class);
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);

        AlbumsPage.item(page, "Trips").findViewById(ResourceIds.album_cover).performLongClick();
        main[0].findViewById(ResourceIds.actionMore).performClick();
        AlbumsPage.choose("Add shortcut");
        GalleryStart.settle(1500);

        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Trips", pinned.get(0).getShortLabel().toString());

        // Tapping it on the home screen opens the album with its photo.
        Intent tap = pinned.get(0).getIntent();
        Activity album = Robolectric.buildActivity(AlbumImageActivity.class, tap).setup().get();
        GalleryStart.settle(1000);
        assertNotNull(AlbumsPage.find(album.getWindow().getDecorView(), "Trips"));
        assertNotNull(AlbumsPage.find(album.getWindow().getDecorView(), "1 Photos"));
    }
}
