/*
 * Drives the wallpaper flow from end to end under Robolectric. A photo is opened in the preview,
 * and the Set wallpaper menu opens a sheet. The sheet's option starts SetWallpaperActivity with
 * the photo's file path as the intent data. Confirming there stores the crop in the shadowed
 * WallpaperManager. Each test makes its photo in its own temporary folder, and the second test
 * turns the photo in the preview first to check that the turn reaches the stored bitmap.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

/** Setting the photo of the preview as wallpaper: the sheet, the cropper and the wallpaper service. */
@RunWith(RobolectricTestRunner.class)
public class SetWallpaperActivityTest {

    /**
     * Holds the test photos; the expected path below shows the photo lying under Camera in its
     * root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void wallpaperIsCroppedToTheScreenAndSetOnHomeAndLockScreens() throws Exception {
        MainActivity main = PreviewLayoutTest.openPreview(folder.getRoot(), "a.jpg");

        PreviewLayoutTest.chooseMenuItem(main, "Set wallpaper");
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's option for both screens carries the action_rename id, so its text is checked
        // before it is clicked.
        TextView both = sheet.findViewById(R.id.action_rename);
        assertEquals("Home and lock screens", both.getText().toString());
        both.performClick();
        // Robolectric records the start instead of launching it, so the wallpaper screen is built
        // by hand from the recorded intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(new File(folder.getRoot(), "Camera/a.jpg").getAbsolutePath(), next.getData().getPath());
        SetWallpaperActivity screen = Robolectric.buildActivity(SetWallpaperActivity.class, next).setup().get();
        // The settle gives the screen time before the confirm button is expected to be visible.
        GalleryStart.settle(1000);
        View confirm = screen.findViewById(R.id.confirm_view);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        GalleryStart.settle(1000);

        WallpaperManager wallpapers = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        Bitmap home = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        Bitmap lock = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK);
        assertNotNull(home);
        assertNotNull(lock);
        // The screen-shaped middle of the 64x48 photo: its whole height, about a half of its width.
        View image = screen.findViewById(R.id.wallpaper_image);
        assertEquals(48, home.getHeight());
        // The expected width keeps the image view's shape at the photo's full height. For a view
        // of 1080 by 1920, 48 × 1080 / 1920 rounds to 27.
        assertEquals(Math.round(48f * image.getWidth() / image.getHeight()), home.getWidth());
        // Confirming ends the screen once both bitmaps are stored.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPhotoTurnedInThePreviewBecomesTheWallpaperTurned() throws Exception {
        MainActivity main = PreviewLayoutTest.openPreview(folder.getRoot(), "a.jpg");
        // The turn happens in the preview before the menu is opened, so the later crop must read
        // the turned state.
        main.previewLayout.findViewById(R.id.preview_rotate).performClick();
        GalleryStart.settle(1000);

        PreviewLayoutTest.chooseMenuItem(main, "Set wallpaper");
        // This is the same sheet option as in the first test, for home and lock screens together.
        ShadowDialog.getLatestDialog().findViewById(R.id.action_rename).performClick();
        SetWallpaperActivity screen = Robolectric.buildActivity(SetWallpaperActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        GalleryStart.settle(1000);
        screen.findViewById(R.id.confirm_view).performClick();
        GalleryStart.settle(1000);

        // The turned photo is 48 wide and 64 high: the crop takes its whole height.
        WallpaperManager wallpapers = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(64, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getHeight());
    }
}
