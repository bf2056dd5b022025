/*
 * Tests poster templates by reaching one through the photo editor's text tool, the font shop and
 * its templates page, then picking photos and opening TemplateActivity. A local ResourceServer
 * stands in for the download host. Its port is reserved once per class and published as a system
 * property before the app starts, and the filter lookup pictures are written into its folder in
 * openPoster. One test applies a downloaded filter, an adjustment and a doodle, then saves and
 * checks that both photo colours survive in the exported JPEG. The other adds a third photo from
 * the photo panel and checks that the template grows a slot. Every test starts the server in
 * openPoster and stops it in end().
 */
package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.GalleryStart;
import com.prisario.photoeditor.view.template.TemplateViewGroup;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.resources.ResourceIds;
import res.R;

/**
 * The poster templates from the shop's template list: a two-photo template tapped, two photos
 * picked, placed in its slots, filtered and adjusted, and saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One server per test instance. openPoster starts it and end() stops it.
     */
    private final com.prisario.stubs.server.ResourceServer server = new com.prisario.stubs.server.ResourceServer();

    /** The app reads the resource server's URL as it starts, before a test runs: a free port is taken first. */
    @BeforeClass
    public static void pickPort() throws Exception {
        // Port 0 asks the system for any free port. The socket is closed again at once, leaving
        // only the number, which the server binds to later in openPoster.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            System.setProperty("gallery.resource.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    @After
    public void end() throws Exception {
        // Stops the server before ending the process so the port is released for the next test.
        server.stop();
        GalleryStart.endProcess();
    }

    @Test
    public void twoPickedPhotosFillTheTemplateAndAreSavedAsAJpegShowingThem() throws Throwable {
        TemplateActivity screen = openPoster();
        TemplateViewGroup poster = screen.findViewById(R.id.template_view);
        assertEquals(2, poster.getPhotos().size());
        assertNotNull(poster.getTemplate());
        assertEquals(2, poster.getTemplate().getAmount());

        // Filter: the filter tab, a filter of its list.
        screen.findViewById(R.id.template_menu_filter).performClick();
        GalleryStart.settle(800);
        View panel = screen.findViewById(ResourceIds.panelContainer);
        // The first tap on child 1 of the panel's first list changes what that list shows. It is
        // looked up again below before the filter itself is tapped.
        SolnoRoActivityTest.firstRecycler(panel).getChildAt(1).performClick();
        GalleryStart.settle(500);
        RecyclerView filters = SolnoRoActivityTest.firstRecycler(panel);
        // The tap downloads the filter from the server and, once it is there, puts it on the photos.
        filters.getChildAt(1).performClick();
        // Polls for up to 10 s in 100 ms steps, because the filter is applied only after its
        // download finishes.
        for (int i = 0; i < 100 && poster.getFilter() == null; i++) {
            GalleryStart.settle(100);
        }
        assertNotNull(poster.getFilter());
        // The same filter instance must be set on the photos, not just on the poster.
        assertSame(poster.getFilter(), poster.getPhotos().get(1).getFilter());
        // Back closes the open panel and returns to the menu before the next tab is opened.
        screen.onBackPressed();
        GalleryStart.settle(600);

        // Adjust: the slider of the first adjustment dragged to its end.
        screen.findViewById(R.id.template_menu_adjust).performClick();
        GalleryStart.settle(600);
        View adjust = screen.findViewById(R.id.template_adjust_container);
        ViewGroup sliderRow = adjust.findViewById(ResourceIds.seekBarLayout);
        // Waits up to 3 s for the slider to get a width, since the drag needs a laid-out view.
        for (int i = 0; i < 30 && sliderRow.getChildAt(1).getWidth() == 0; i++) {
            GalleryStart.settle(100);
        }
        SolnoRoActivityTest.drag(sliderRow.getChildAt(1), 1f);
        assertNotNull(poster.getAdjustFilter());
        screen.onBackPressed();
        GalleryStart.settle(600);

        // Doodle: a stroke drawn across the poster, then done.
        screen.findViewById(R.id.template_menu_doodle).performClick();
        GalleryStart.settle(800);
        com.welmerix.draw.DrawView draw = screen.findViewById(ResourceIds.draw_view);
        long t = android.os.SystemClock.uptimeMillis();
        float line = draw.getHeight() / 2f;
        draw.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, line, 0));
        for (int x = 20; x < draw.getWidth() - 10; x += 10) {
            // Event times rise with x, so the moves form one continuous stroke across the middle
            // row.
            draw.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + x, android.view.MotionEvent.ACTION_MOVE, x, line, 0));
        }
        draw.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, draw.getWidth() - 10, line, 0));
        GalleryStart.settle(300);
        // A non-transparent pixel on the drawn row shows that the stroke was recorded.
        assertTrue(android.graphics.Color.alpha(draw.createResultBitmap().getPixel(draw.getWidth() / 2, (int) line)) > 0);
        screen.findViewById(ResourceIds.doodle_done).performClick();
        GalleryStart.settle(600);

        screen.findViewById(ResourceIds.btn_save).performClick();
        File dir = new File(app.theme.EditorPrefs.getInstance().getStoragePath());
        File[] saved = null;
        // Polls for up to 10 s until a JPEG exists and the save manager reports it has finished. A
        // file alone may still be partly written.
        for (int i = 0; i < 100 && (saved == null || saved.length == 0 || !app.photoeditor.save.SaveTaskManager.getInstance().isFinished()); i++) {
            GalleryStart.settle(100);
            saved = dir.listFiles((d, name) -> name.endsWith(".jpg"));
        }
        assertNotNull(saved);
        assertEquals(1, saved.length);
        BufferedImage image = ImageIO.read(saved[0]);
        assertEquals(app.theme.EditorPrefs.getInstance().getExportPixelSize(), image.getWidth());
        // Both photos show in their slots.
        int red = 0;
        int blue = 0;
        // Samples every 8th pixel each way and counts strongly red and strongly blue ones. The
        // loose limits still pass after the filter, adjustment and doodle have shifted colours.
        for (int x = 0; x < image.getWidth(); x += 8) {
            for (int y = 0; y < image.getHeight(); y += 8) {
                int rgb = image.getRGB(x, y);
                int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
                red += r > 180 && g < 80 && b < 80 ? 1 : 0;
                blue += b > 180 && r < 80 && g < 80 ? 1 : 0;
            }
        }
        assertTrue(red + " red, " + blue + " blue", red > 20 && blue > 20);
    }

    @Test
    public void aPhotoPickedInThePhotoPanelJoinsThePosterInANewSlot() throws Throwable {
        TemplateActivity screen = openPoster();
        TemplateViewGroup poster = screen.findViewById(R.id.template_view);
        screen.findViewById(R.id.template_menu_photo).performClick();
        GalleryStart.settle(1000);
        View panel = screen.findViewById(ResourceIds.panelContainer);
        RecyclerView grid = panel.findViewById(ResourceIds.photoRecyclerView);
        // The camera cell, then the photos oldest first: the green one is the first.
        assertEquals(4, grid.getAdapter().getItemCount());
        View cell = grid.findViewHolderForAdapterPosition(1).itemView;
        long t = android.os.SystemClock.uptimeMillis();
        // A real touch down and up is sent instead of performClick, so the cell's touch handling
        // runs.
        cell.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, cell.getWidth() / 2f, cell.getHeight() / 2f, 0));
        cell.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, cell.getWidth() / 2f, cell.getHeight() / 2f, 0));
        GalleryStart.settle(300);
        assertEquals(3, poster.getPhotos().size());
        // The template grows to three slots, and the new photo is added last, at index 2.
        assertEquals(3, poster.getTemplate().getAmount());
        assertTrue(poster.getPhotos().get(2).getPath().endsWith("green.jpg"));
    }

    /**
     * From the shop's template list: its first template for two photos, the two newest
     * photos (red and blue) picked; an older green photo stays in the gallery.
     */
    private TemplateActivity openPoster() throws Throwable {
        File root = folder.getRoot();
        // Red and blue go into Camera. Green goes into a separate Park folder and is dated ten
        // days back so it is not among the newest two.
        CollageActivityTest.picture(new File(root, "Camera"), "a.jpg", Color.RED);
        CollageActivityTest.picture(new File(root, "Camera"), "b.jpg", Color.BLUE);
        CollageActivityTest.picture(new File(root, "Park"), "green.jpg", Color.GREEN);
        new File(root, "Park/green.jpg").setLastModified(System.currentTimeMillis() - 10L * 24 * 3600 * 1000);
        File resources = folder.newFolder("server");
        String base = System.getProperty("gallery.resource.server");
        // Binds the server to the port reserved in pickPort and read back from the property.
        server.start(resources, new java.net.URL(base).getPort());
        Intent next = pickTemplateInTheShop(root, 2);
        // The resource server holds the lookup tables of the first category's filters (a picture each).
        for (Object item : app.editor.loading.AccountManager.getInstance().getFilterManager().getFilters(1)) {
            if (item instanceof item.DownloadableFilterItem) {
                // Each downloadable filter of category 1 gets a grey picture at its download URL
                // with the server base removed, so the server has a file to answer with.
                File table = new File(resources, ((item.DownloadableFilterItem) item).getDownloadPath().substring(base.length()));
                CollageActivityTest.picture(table.getParentFile(), table.getName(), Color.GRAY);
            }
        }
        // The shop's tap must lead to the photo picker.
        assertEquals(PhotoSelectActivity.class.getName(), next.getComponent().getClassName());

        // The picker: both photos, then the done button.
        Activity select = Robolectric.buildActivity(PhotoSelectActivity.class, next).setup().get();
        GalleryStart.settle(1000);
        RecyclerView grid = SolnoRoActivityTest.firstRecycler(select.getWindow().getDecorView());
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // The first two grid cells are the newest photos, red and blue.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        GalleryStart.settle(300);
        done(select.getWindow().getDecorView()).performClick();
        // Robolectric starts nothing on its own. The intent the picker queued is read back and
        // built by hand.
        Intent open = shadowOf(select).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), open.getComponent().getClassName());

        TemplateActivity screen = Robolectric.buildActivity(TemplateActivity.class, open).setup().get();
        GalleryStart.settle(1500);
        return screen;
    }

    /**
     * From the start: the photo editor's text tool opens the font shop, whose templates page shows
     * the collage templates by photo count; the first one for the given count is tapped. Returns
     * the intent that the shop started.
     */
    static Intent pickTemplateInTheShop(File root, int photos) throws Exception {
        // The font shop is reached from the editor: text must be entered and confirmed before the
        // font shop button works.
        PhotoEditorActivity editor = PhotoEditorActivityTest.openEditor(root);
        PhotoEditorActivityTest.chooseTool(editor, "Text");
        ((TextView) editor.findViewById(R.id.text_input)).setText("Hi");
        editor.findViewById(R.id.text_input_done).performClick();
        GalleryStart.settle(1000);
        editor.findViewById(R.id.fontShop).performClick();
        Activity shop = Robolectric.buildActivity(ShopActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        GalleryStart.settle(1000);
        RecyclerView grid = null;
        for (View v : PhotoEditorActivityTest.all(shop.getWindow().getDecorView())) {
            // Every ViewPager in the shop is set to page 0, the templates page, with no animation.
            if (v instanceof androidx.viewpager.widget.ViewPager) {
                ((androidx.viewpager.widget.ViewPager) v).setCurrentItem(0, false);
                GalleryStart.settle(1000);
            }
        }
        for (View v : PhotoEditorActivityTest.all(shop.getWindow().getDecorView())) {
            // Keeps the last RecyclerView found whose adapter is a TemplateAdapter.
            if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof app.photoeditor.adapter.TemplateAdapter) {
                grid = (RecyclerView) v;
            }
        }
        // The position one after getRowStart(photos) is the one tapped as the first template for
        // that photo count.
        int position = ((app.photoeditor.adapter.TemplateAdapter) grid.getAdapter()).getRowStart(photos) + 1;
        // Scrolling first, then measuring and laying out, ensures a view holder exists at that
        // position.
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(shop).getNextStartedActivity();
    }

    private static View done(View v) {
        // Depth-first search for the picker's button whose label contains "(2/2)", which shows
        // once both photos are picked. Returns null if no such view exists.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains("(2/2)")) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = done(((ViewGroup) v).getChildAt(i));
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
