/*
 * Selects two of three photos on the Photos tab and shares them. The bottom share button starts
 * ShareActivity for a result. Its strip shows every photo of the tab with the selected ones
 * checked, and only apps that accept ACTION_SEND_MULTIPLE for images are offered. Two receivers
 * are registered, one for each action, so the test sees the list filtered by action. Picking an
 * app sends the two photos' content Uris, which are mapped back to file paths and compared as a
 * set.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;

import com.prisario.gallery.GalleryStart;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/** Photos selected on the main screen are shared: the share screen shows them and the apps that take them. */
@RunWith(RobolectricTestRunner.class)
public class ShareSelectionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * GalleryStart.endProcess runs after every test, whether it passed or failed.
     */
    @After
    public void end() throws Exception {
        GalleryStart.endProcess();
    }

    /** An app on the device whose activity receives the action for the type. */
    private static ComponentName receiver(String app, String label, String action) {
        // The package and class names are built from app, so each call registers a distinct
        // component. addActivityIfNotPresent keeps a component that is already registered.
        ComponentName component = new ComponentName("com.example." + app, "com.example." + app + ".ReceiveActivity");
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ActivityInfo info = apps.addActivityIfNotPresent(component);
        info.exported = true;
        info.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // addDataType declares a checked exception that this fixed type does not raise, so it is
        // rethrown unchecked as a test failure.
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        apps.addIntentFilterForActivity(component, filter);
        return component;
    }

    private static void collect(View v, int id, List<View> out) {
        // isShown also requires every parent to be visible, so views on pages that are not showing
        // are left out.
        if (v.getId() == id && v.isShown()) {
            out.add(v);
        }
        // The search goes depth first, so the result follows the order of the view tree.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    private static List<View> shown(View root, int id) {
        List<View> views = new ArrayList<>();
        collect(root, id, views);
        return views;
    }

    @Test
    public void theSelectedPhotosGoToTheAppChosenOnTheShareScreen() throws Exception {
        long now = System.currentTimeMillis();
        File camera = new File(folder.getRoot(), "Camera");
        // Times a minute apart give the newest-first order a, b, c.
        File a = OtherApp.picture(camera, "a.png", Color.RED, now);
        File b = OtherApp.picture(camera, "b.png", Color.GREEN, now - 60_000);
        OtherApp.picture(camera, "c.png", Color.BLUE, now - 120_000);
        ComponentName messenger = receiver("messenger", "Messenger", Intent.ACTION_SEND_MULTIPLE);
        // This receiver takes only ACTION_SEND, so it must not be offered for two items.
        receiver("wallpapers", "Wallpapers", Intent.ACTION_SEND);
        GalleryStart.serveMedia(folder.getRoot());
        Activity main = GalleryStart.start();

        // The photos tab: a long press selects the newest photo, a tap the next one; then share.
        OtherApp.tapItem(main, "Photos");
        List<View> thumbs = shown(main.getWindow().getDecorView(), ResourceIds.imageThumb);
        thumbs.get(0).performLongClick();
        thumbs.get(1).performClick();
        GalleryStart.settle(200);
        shown(main.getWindow().getDecorView(), ResourceIds.bottomShare).get(0).performClick();
        // The share screen is started for a result, so it is read from the for-result record.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), opened.intent.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, opened.intent).setup().get();
        GalleryStart.settle(1000);

        // The strip: the photos of the tab, the two selected ones checked.
        RecyclerView strip = share.findViewById(ResourceIds.container);
        // All three photos of the tab are in the strip, though only two are checked.
        assertEquals(3, strip.getAdapter().getItemCount());
        int checked = 0;
        for (View check : shown(strip, ResourceIds.share_check)) {
            checked += check.isSelected() ? 1 : 0;
        }
        assertEquals(2, checked);
        List<String> texts = GalleryStart.visibleTexts(share);
        assertTrue(texts.toString(), texts.contains("Share 2 items") && texts.contains("Messenger"));
        assertFalse(texts.toString(), texts.contains("Wallpapers"));

        OtherApp.tapItem(share, "Messenger");
        GalleryStart.settle(500);

        ShadowActivity.IntentForResult sent = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.intent.getAction());
        assertEquals(messenger, sent.intent.getComponent());
        assertEquals("image/*", sent.intent.getType());
        assertTrue((sent.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Set<String> paths = new HashSet<>();
        // pathOf maps each Uri back to its file path.
        for (Uri uri : sent.intent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            paths.add(OtherApp.pathOf(uri));
        }
        // The paths are compared as sets, so the order of the Uris does not matter.
        assertEquals(new HashSet<>(List.of(a.getAbsolutePath(), b.getAbsolutePath())), paths);
    }
}
