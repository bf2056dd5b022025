/*
 * Shares the previewed photo with one receiving app registered in the shadowed package manager.
 * The preview's share button starts ShareActivity, whose list offers that app, and a tap on it
 * sends an ACTION_SEND with a content Uri. The test resolves the Uri back to a file path to check
 * that the app gets the photo that was on screen and not the other one.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.R;
import com.prisario.gallery.module.preview.PreviewLayoutTest;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/** Sharing the photo of the preview with an app that takes pictures. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void shareSendsThePhotosContentUriToTheChosenApp() throws Exception {
        // An app on the device that receives pictures.
        ComponentName messenger = new ComponentName("com.example.messenger", "com.example.messenger.SendActivity");
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ActivityInfo info = apps.addActivityIfNotPresent(messenger);
        info.exported = true;
        info.nonLocalizedLabel = "Messenger";
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        apps.addIntentFilterForActivity(messenger, filter);
        File photo = new File(folder.getRoot(), "Camera/b.jpg");
        // Two photos are laid out, and only b.jpg is expected at the end, so the check tells which
        // of the two was previewed.
        MainActivity main = PreviewLayoutTest.openPreview(folder.getRoot(), "b.jpg", "a.jpg");

        main.previewLayout.findViewById(R.id.preview_share).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The share screen is built by hand from the recorded intent, because Robolectric does not
        // launch it.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        GalleryStart.settle(1000);
        RecyclerView targets = share.findViewById(R.id.top_container);
        // The only registered app is the first row.
        View target = targets.getChildAt(0);
        assertEquals("Messenger", ((TextView) target.findViewById(R.id.share_app_name)).getText().toString());
        target.performClick();
        GalleryStart.settle(1000);

        ShadowActivity.IntentForResult sent = shadowOf(share).getNextStartedActivityForResult();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        assertEquals(messenger, sent.intent.getComponent());
        assertEquals("image/*", sent.intent.getType());
        Uri uri = sent.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The Uri is resolved through the app's own resolver, whose _data column holds the file
        // path.
        try (Cursor row = share.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            row.moveToFirst();
            assertEquals(photo.getAbsolutePath(), row.getString(0));
        }
        // The receiving app needs the read grant to open the content Uri.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, sent.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
