/*
 * Tests cutting a video. Files are made with VideoFiles, and Robolectric's MediaExtractor and
 * MediaMetadataRetriever shadows are given tracks and a frame for them. openCut then walks from
 * the videos page through the preview's edit button to VideoCutActivity. One test drags the range
 * view's two handles, saves under the offered name and checks the bytes written. The other checks
 * that the offered name steps past an existing file and that typing that name is refused without
 * touching either file.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.VideoFiles;
import com.prisario.gallery.module.video.cut.VideoCutRangeView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.R;
import app.gallery.util.SettingsStore;
import app.resources.IdRes;
import app.resources.ResourceIds;

/** Cutting a video: from its preview to the cut file beside it. */
@RunWith(RobolectricTestRunner.class)
public class VideoCutActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The track of the file that the MediaExtractor shadow hands out: its format and its samples. */
    private static void track(File video, String mime, int bytes) {
        // Video tracks get a 320x180 format and audio tracks a 44100 Hz stereo format. The mime
        // prefix decides which one.
        MediaFormat format = mime.startsWith("video/") ? MediaFormat.createVideoFormat(mime, 320, 180)
                : MediaFormat.createAudioFormat(mime, 44100, 2);
        // A maximum input size of 4096 bytes is enough for each sample block used here: 1000 video
        // bytes and 200 audio bytes.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4096);
        byte[] samples = new byte[bytes];
        for (int i = 0; i < bytes; i++) {
            // Byte i holds i+1, cast to byte, so it wraps every 256. Test 1 uses this to check
            // positions in the output: byte 0 is 1 and byte 999 is (byte) 1000.
            samples[i] = (byte) (i + 1);
        }
        // Keyed by the file's absolute path, the same path the program opens the video by.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getAbsolutePath()), format, samples);
    }

    /** Draws the view as the screen does (Robolectric lays views out but does not draw them). */
    private static void drawn(View view) {
        // The bitmap is the view's laid-out size, so the view must already be laid out. A zero
        // width or height would make createBitmap fail.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Starts the program on the folder, opens the 5 s video a.mp4 of the videos page, then its
     * preview's edit button: returns the cut screen.
     */
    private static VideoCutActivity openCut(File root) throws Exception {
        // The video files must exist before serving and starting, so the page lists them.
        GalleryStart.serveMedia(root);
        Activity main = GalleryStart.start();

        // The videos page, the video's preview, its edit (cut) button.
        SettingsStore.getInstance().setVideoAlbumShowType(true);
        VideoAlbumActivity page = VideoAlbumActivityTest.openVideosPage(main);
        // a.mp4 is found by its "0:05" label and R.id.image. Any other video in the folder must
        // have a different duration.
        VideoPlayActivityTest.near(page.getWindow().getDecorView(), "0:05", R.id.image).performClick();
        GalleryStart.settle(600);
        VideoPlayActivityTest.visibleWithId(page.getWindow().getDecorView(), ResourceIds.preview_video_edit).performClick();
        GalleryStart.settle(200);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoCutActivity.class.getName(), next.getComponent().getClassName());
        // The result code and isFinishing are read from this controller's activity, so the test
        // keeps the same instance.
        ActivityController<VideoCutActivity> controller = Robolectric.buildActivity(VideoCutActivity.class, next).setup();
        GalleryStart.settle(500);
        return controller.get();
    }

    @Test
    public void cutWritesTheChosenSpanToANewFileBesideTheVideo() throws Exception {
        File root = folder.getRoot();
        File video = VideoFiles.video(new File(root, "Movies"), "a.mp4", 5000, System.currentTimeMillis());
        track(video, "video/avc", 1000);
        track(video, "audio/mp4a-latm", 200);
        // Its picture at 0.25 s, for the film strip of the cut screen.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getAbsolutePath()), 250000,
                Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        VideoCutActivity cut = openCut(root);

        // The span: start handle dragged to 1.25 s, end handle to 3.25 s of the 5 s.
        VideoCutRangeView range = cut.findViewById(ResourceIds.cutRangeView);
        // Both handles are grabbed one pixel inside the left padding. The inner track width
        // assumes the same padding on each side.
        float left = range.getPaddingLeft() + 1;
        float inner = range.getWidth() - 2 * left;
        float y = range.getHeight() / 2f;
        // Draws the view before each drag, so the handle positions the touch code uses are up to
        // date.
        drawn(range);
        VideoPlayActivityTest.drag(range, 1, y, left + inner * 0.25f, y);
        drawn(range);
        VideoPlayActivityTest.drag(range, range.getWidth() - 1, y, left + inner * 0.65f, y);
        // The fractions give the times shown: 0.25 of 5000 ms is 1250 ms, shown as "00:01"; 0.65
        // is 3250 ms, shown as "00:03".
        assertEquals(0.25f, range.getStartFraction(), 0.02f);
        assertEquals(0.65f, range.getEndFraction(), 0.02f);
        assertEquals("00:01", ((TextView) cut.findViewById(ResourceIds.startTime)).getText().toString());
        assertEquals("00:03", ((TextView) cut.findViewById(ResourceIds.endTime)).getText().toString());

        // Save, keep the offered name, OK.
        cut.findViewById(ResourceIds.save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The offered name is "Cut_" plus the video's name without its extension.
        assertEquals("Cut_a", ((EditText) dialog.findViewById(IdRes.cut_name_edit)).getText().toString());
        dialog.findViewById(IdRes.cut_name_confirm).performClick();
        // Gives the cut time to write the output before the file is checked.
        GalleryStart.settle(2000);

        File result = new File(video.getParentFile(), "Cut_a.mp4");
        assertTrue(result.exists());
        // Under Robolectric the extractor shadow hands out each track's samples whole (it ignores
        // seeks and sample times) at the buffer's position, and the muxer shadow writes each from
        // offset 0, without a container: the file holds the video samples, then the video's
        // opening bytes again, as many as the audio track has.
        byte[] written = java.nio.file.Files.readAllBytes(result.toPath());
        // 1000 video bytes plus 200 more gives 1200.
        assertEquals(1200, written.length);
        assertEquals(1, written[0]);
        // Byte 999 is the last video sample, 1000 cast to byte.
        assertEquals((byte) 1000, written[999]);
        // The audio part starts again from the video's first byte, then runs to byte 1199, which
        // holds 200.
        assertEquals(1, written[1000]);
        assertEquals((byte) 200, written[1199]);
        // When the cut succeeds, the screen returns RESULT_OK and closes.
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        assertTrue(cut.isFinishing());
    }

    @Test
    public void cutNameAvoidsAnExistingFileAndRefusesOneTyped() throws Exception {
        File root = folder.getRoot();
        File video = VideoFiles.video(new File(root, "Movies"), "a.mp4", 5000, System.currentTimeMillis());
        File earlier = VideoFiles.video(new File(root, "Movies"), "Cut_a.mp4", 2000, System.currentTimeMillis() - 5000);
        // Its length is kept to prove below that the refused save did not overwrite it.
        long earlierSize = earlier.length();
        VideoCutActivity cut = openCut(root);

        cut.findViewById(ResourceIds.save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(IdRes.cut_name_edit);
        // Cut_a.mp4 already exists, so the offered name gets the suffix _1.
        assertEquals("Cut_a_1", name.getText().toString());

        name.setText("Cut_a");
        dialog.findViewById(IdRes.cut_name_confirm).performClick();
        GalleryStart.settle(500);
        assertEquals("A file with this name already exists", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after the refusal, so the user can type another name.
        assertTrue(dialog.isShowing());
        assertEquals(earlierSize, earlier.length());
        // The offered name was replaced before OK was clicked, so nothing is written under Cut_a_1
        // either.
        assertFalse(new File(video.getParentFile(), "Cut_a_1.mp4").exists());
    }
}
