/*
 * Checks that MediaUris.getMediaUris hands out a FileProvider content URI, not a media URI, for a
 * photo kept under the app's private files directory. It also checks that the content resolver
 * reports that URI's type.
 */
package app.gallery.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayoutTest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which content URI a shared file goes out under. */
@RunWith(RobolectricTestRunner.class)
public class MediaUrisTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFileTheMediaStoreDoesNotListIsSharedThroughTheFileProvider() throws Exception {
        // The served folder is empty, and the photo is written outside it, under the app's files
        // directory.
        GalleryStart.serveMedia(folder.getRoot());
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getFilesDir(), "edited/a.jpg");
        PreviewLayoutTest.writePhoto(photo);
        ImageEntity entity = new ImageEntity();
        entity.setPath(photo.getAbsolutePath());

        ArrayList<?> uris = MediaUris.getMediaUris(context, Collections.singletonList(entity));

        Uri uri = (Uri) uris.get(0);
        // The files directory maps to the "files" path segment, followed by the photo's path
        // relative to it, "edited/a.jpg".
        assertEquals("content://com.prisario.gallery.authorities.fileprovider/files/edited/a.jpg", uri.toString());
        assertEquals("image/jpeg", context.getContentResolver().getType(uri));
    }
}
