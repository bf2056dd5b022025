package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.R;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.module.preview.PreviewLayoutTest;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.gallery.data.MediaDatabase;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

/** The photo editor opened from the gallery's preview: its tools and the save of the result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final com.prisario.stubs.server.ResourceServer server = new com.prisario.stubs.server.ResourceServer();

    /** The frame tool's frames come from the resource server, whose URL the app reads as it starts. */
    @BeforeClass
    public static void pickPort() throws Exception {
        ShopActivityTest.pickPort();
    }

    @After
    public void end() throws Exception {
        server.stop();
        GalleryStart.endProcess();
    }

    /** Starts the program, opens the photo a.jpg in the preview and taps Edit; returns the editor. */
    public static PhotoEditorActivity openEditor(java.io.File root) throws Exception {
        MainActivity main = PreviewLayoutTest.openPreview(root, "a.jpg");
        // The storage is mounted, as on a device (the editor's save checks it).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        main.previewLayout.findViewById(R.id.preview_image_edit).performClick();
        GalleryStart.settle(500);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the edit action opened no screen", next);
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, next).setup().get();
        for (int i = 0; i < 20 && editor.getCurrentBitmap() == null; i++) {
            GalleryStart.settle(500);
        }
        return editor;
    }

    @Test
    public void editOpensTheEditorOnThePhoto() throws Exception {
        PhotoEditorActivity editor = openEditor(folder.getRoot());

        Bitmap shown = editor.getCurrentBitmap();
        assertNotNull(shown);
        assertEquals(64, shown.getWidth());
        assertEquals(48, shown.getHeight());
        assertEquals(new java.io.File(folder.getRoot(), "Camera/a.jpg").getAbsolutePath(), editor.getImagePath());
    }

    /** Taps the editor's tool whose label is text. */
    public static void chooseTool(PhotoEditorActivity editor, String text) throws Exception {
        for (View v : all(editor.getWindow().getDecorView())) {
            boolean named = v instanceof TextView ? text.contentEquals(((TextView) v).getText()) : v.getContentDescription() != null && text.contentEquals(v.getContentDescription());
            if (named && v.getTag() instanceof Integer) {
                v.performClick();
                GalleryStart.settle(1000);
                return;
            }
        }
        throw new AssertionError("no tool " + text + " in " + GalleryStart.visibleTexts(editor));
    }

    public static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Leaves the edited photo (back): the editor saves it; returns the new file of the album. */
    public static File saveAndFindNewFile(PhotoEditorActivity editor, File album) throws Exception {
        Set<String> before = new HashSet<>(Arrays.asList(album.list()));
        editor.onBackPressed();
        GalleryStart.settle(3000);
        assertTrue(editor.isFinishing());
        for (String name : album.list()) {
            if (!before.contains(name)) {
                return new File(album, name);
            }
        }
        throw new AssertionError("no new file in " + Arrays.toString(album.list()));
    }

    @Test
    public void cropRotatedPhotoIsSavedTurnedAndShownInTheGallery() throws Exception {
        File album = new File(folder.getRoot(), "Camera");
        PhotoEditorActivity editor = openEditor(folder.getRoot());

        chooseTool(editor, "Crop");
        editor.findViewById(R.id.btn_rotate).performClick();
        GalleryStart.settle(1000);
        // The crop box keeps its landscape shape inside the turned 48x64 photo.
        assertEquals("48 x 36", ((TextView) editor.findViewById(R.id.tv_crop_size)).getText().toString());
        editor.findViewById(R.id.btn_confirm).performClick();
        GalleryStart.settle(1000);
        File saved = saveAndFindNewFile(editor, album);

        BufferedImage image = ImageIO.read(saved);
        assertEquals(48, image.getWidth());
        assertEquals(36, image.getHeight());
        assertNotNull(MediaDatabase.getInstance().getImageByPath(saved.getAbsolutePath()));
        // The media store's row for it dates it in seconds, as the media store counts.
        try (Cursor row = editor.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{"date_added", "date_modified"}, "_data=?", new String[]{saved.getAbsolutePath()}, null)) {
            assertTrue(row.moveToFirst());
            long now = System.currentTimeMillis() / 1000;
            assertEquals(now, row.getLong(0), 60);
            assertEquals(now, row.getLong(1), 60);
        }
    }

    @Test
    public void unchangedPhotoIsNotSavedAgain() throws Exception {
        File album = new File(folder.getRoot(), "Camera");
        PhotoEditorActivity editor = openEditor(folder.getRoot());
        // The tool row's words stand whole, each on one line.
        for (View v : all(editor.getWindow().getDecorView())) {
            if (v instanceof TextView && v.getTag() instanceof Integer) {
                assertEquals(((TextView) v).getText().toString(), 1, ((TextView) v).getLineCount());
            }
        }
        chooseTool(editor, "Text");
        editor.findViewById(R.id.text_input_done).performClick();
        GalleryStart.settle(500);

        editor.onBackPressed();
        GalleryStart.settle(1000);
        assertTrue(editor.isFinishing());
        assertEquals(Arrays.asList("a.jpg"), Arrays.asList(album.list()));
    }

    /** Types text in the Text tool's entry and confirms it; returns the layer view that shows it. */
    private static com.prisario.photoeditor.view.sticker.StickerView addText(PhotoEditorActivity editor, String text) throws Exception {
        ((TextView) editor.findViewById(R.id.text_input)).setText(text);
        editor.findViewById(R.id.text_input_done).performClick();
        GalleryStart.settle(500);
        com.prisario.photoeditor.view.sticker.StickerView layer = null;
        for (View v : all(editor.getWindow().getDecorView())) {
            if (v instanceof com.prisario.photoeditor.view.sticker.StickerView && v.isShown()) {
                layer = (com.prisario.photoeditor.view.sticker.StickerView) v;
            }
        }
        return layer;
    }

    /** A tap on a text's edit handle reopens the entry with its text; the retyped text replaces it. */
    @Test
    public void aTextsEditHandleRetypesIt() throws Exception {
        PhotoEditorActivity editor = openEditor(folder.getRoot());
        chooseTool(editor, "Text");
        TextView input = editor.findViewById(R.id.text_input);
        com.prisario.photoeditor.view.sticker.StickerView layer = addText(editor, "One");
        // The edit handle sits in the middle of the text's top edge.
        float[] box = new float[8];
        layer.getCurrentSticker().getBoundPoints(box);
        drag(layer, (box[0] + box[2]) / 2, (box[1] + box[3]) / 2, (box[0] + box[2]) / 2, (box[1] + box[3]) / 2);
        assertTrue(input.isShown());
        assertEquals("One", input.getText().toString());
        input.setText("Two");
        editor.findViewById(R.id.text_input_done).performClick();
        GalleryStart.settle(500);
        assertEquals(1, layer.getStickerCount());
        assertEquals("Two", ((app.layer.TextSticker) layer.getStickers().get(0)).getText());
    }

    /** A text's scale handle (mid right edge) dragged out and back to where it started leaves the text as wide as before. */
    @Test
    public void aTextsScaleHandleDraggedOutAndBackLeavesItsWidth() throws Exception {
        PhotoEditorActivity editor = openEditor(folder.getRoot());
        chooseTool(editor, "Text");
        com.prisario.photoeditor.view.sticker.StickerView layer = addText(editor, "One");
        float[] box = new float[8];
        layer.getCurrentSticker().getBoundPoints(box);
        float x = (box[2] + box[6]) / 2, y = (box[3] + box[7]) / 2;
        long down = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            layer.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x + 8 * (10 - Math.abs(10 - i)), y, 0));
        }
        layer.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y, 0));
        layer.getCurrentSticker().getBoundPoints(box);
        assertEquals(x, (box[2] + box[6]) / 2, 2.5f);
    }

    /** A frame of the server's, downloaded and picked in the frame tool, frames the saved photo. */
    @Test
    public void aFramePickedInTheFrameToolFramesTheSavedPhoto() throws Exception {
        File res = folder.newFolder("server");
        ShopActivityTest.image(new File(res, "frames/Simple/thin.png"), 0x0000ff);
        server.start(res, new java.net.URL(System.getProperty("gallery.resource.server")).getPort());
        File media = folder.newFolder("media");
        PhotoEditorActivity editor = openEditor(media);
        chooseTool(editor, "Frame");
        androidx.recyclerview.widget.RecyclerView groups = editor.findViewById(R.id.frame_group_recycler);
        for (int i = 0; i < 20 && groups.getChildCount() < 2; i++) {
            GalleryStart.settle(250);
        }
        // Unpaid, the groups are "no frame" and the server's (no shop entry); the server's lists its frame.
        assertEquals(2, groups.getChildCount());
        groups.getChildAt(1).performClick();
        GalleryStart.settle(500);
        downloadAndPickFirstFrame(editor.findViewById(R.id.frame_recycler));
        editor.findViewById(R.id.btn_confirm).performClick();
        GalleryStart.settle(1000);
        File saved = saveAndFindNewFile(editor, new File(media, "Camera"));

        // The solid blue frame covers the photo, red on its left half.
        BufferedImage image = ImageIO.read(saved);
        assertTrue(near(image.getRGB(10, image.getHeight() / 2), 0x0000ff));
    }

    /** Taps the first frame of a frame tool's list: it is downloaded from the server, and a second tap picks it. */
    public static void downloadAndPickFirstFrame(androidx.recyclerview.widget.RecyclerView frames) throws Exception {
        frames.getChildAt(0).performClick();
        File image = new File(app.config2.AppPaths.frameDir, "thin/frame");
        for (int i = 0; i < 40 && !image.isFile(); i++) {
            GalleryStart.settle(250);
        }
        GalleryStart.settle(500);
        frames.getChildAt(0).performClick();
        GalleryStart.settle(500);
    }

    /** Drags a finger across view from (x0, y0) to (x1, y1), in the view's own coordinates. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void editedPhotoIsSavedWithTheNewSizeAndTheDrawnPixels() throws Exception {
        File album = new File(folder.getRoot(), "Camera");
        album.mkdirs();
        BufferedImage photo = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 240; y++) {
                photo.setRGB(x, y, x < 160 ? 0xFF0000 : 0x0000FF);
            }
        }
        ImageIO.write(photo, "jpg", new File(album, "a.jpg"));
        PhotoEditorActivity editor = openEditor(folder.getRoot());

        chooseTool(editor, "Crop");
        editor.findViewById(R.id.btn_rotate).performClick();
        GalleryStart.settle(1000);
        editor.findViewById(R.id.btn_confirm).performClick();
        GalleryStart.settle(1000);

        chooseTool(editor, "Doodle");
        View drawView = editor.findViewById(R.id.drawView);
        drag(drawView, drawView.getWidth() * 0.1f, drawView.getHeight() / 2f, drawView.getWidth() * 0.9f, drawView.getHeight() / 2f);
        editor.findViewById(R.id.btnSave).performClick();
        GalleryStart.settle(1000);

        chooseTool(editor, "Sticker");
        editor.findViewById(R.id.sticker_save).performClick();
        GalleryStart.settle(1000);

        chooseTool(editor, "Text");
        ((TextView) editor.findViewById(R.id.text_input)).setText("Hi");
        editor.findViewById(R.id.text_input_done).performClick();
        GalleryStart.settle(1000);
        editor.findViewById(R.id.op_menu_more).performClick();
        GalleryStart.settle(500);
        File saved = saveAndFindNewFile(editor, album);

        BufferedImage image = ImageIO.read(saved);
        // turned upright (red above blue) and cropped to the landscape box
        assertEquals(240, image.getWidth());
        assertEquals(180, image.getHeight());
        // the doodle's stroke (its first colour) across the middle, left of the sticker
        boolean stroke = false;
        for (int y = 80; y < 100; y++) {
            stroke |= near(image.getRGB(10, y), 0x932175);
        }
        assertTrue(stroke);
        // the sticker (the photo, red left of blue) in the middle, over the turned photo
        assertTrue(near(image.getRGB(90, 125), 0xFF0000));
        assertTrue(near(image.getRGB(150, 60), 0x0000FF));
        // the white text over the middle
        int white = 0;
        for (int x = 60; x < 180; x++) {
            for (int y = 45; y < 135; y++) {
                white += near(image.getRGB(x, y), 0xFFFFFF) ? 1 : 0;
            }
        }
        assertTrue("white pixels: " + white, white > 20);
        assertNotNull(MediaDatabase.getInstance().getImageByPath(saved.getAbsolutePath()));
    }

    /** Whether the colour rgb is within a JPEG's error of expected. */
    public static boolean near(int rgb, int expected) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((rgb >> shift & 0xFF) - (expected >> shift & 0xFF)) > 48) {
                return false;
            }
        }
        return true;
    }
}
