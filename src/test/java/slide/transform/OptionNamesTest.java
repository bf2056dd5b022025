package slide.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.R;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.module.preview.PreviewLayoutTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The slideshow started from the preview's menu, at the interval chosen in the settings. */
@RunWith(RobolectricTestRunner.class)
public class OptionNamesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Button button(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equalsIgnoreCase(text)) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button found = button(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void slideshowAdvancesAtTheIntervalFromTheSettings() throws Exception {
        MainActivity main = PreviewLayoutTest.openPreview(folder.getRoot(), "a.jpg", "b.jpg");
        // Settings: 5 seconds per picture.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.primaryCountItem).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = findPicker(dialog.getWindow().getDecorView());
        picker.setValue(5);
        button(dialog.getWindow().getDecorView(), "OK").performClick();
        settings.finish();
        GalleryStart.settle(1000);

        PreviewLayoutTest.chooseMenuItem(main, "Slideshow");
        View show = main.previewLayout.findViewById(R.id.preview_slide_touch);
        ViewPager pager = show.findViewById(R.id.slide_pager);
        assertEquals(View.VISIBLE, show.getVisibility());
        int first = pager.getCurrentItem();
        watch(main, 4000);
        assertEquals(first, pager.getCurrentItem());
        // Half a second into the page turn, which takes a second (FixedSpeedScroller).
        watch(main, 1000);
        assertEquals(first + 1, pager.getCurrentItem());
        int turned = pager.getScrollX() - first * pager.getWidth();
        assertTrue("turned " + turned, turned > 0 && turned < pager.getWidth());
        watch(main, 1000);
        assertEquals(pager.getWidth(), pager.getScrollX() - first * pager.getWidth());

        // Back stops the show; the preview stays on the photo the show reached.
        main.onBackPressed();
        GalleryStart.settle(1000);
        assertEquals(View.GONE, show.getVisibility());
        assertEquals("b.jpg", PreviewLayoutTest.shownName(main));
    }

    /**
     * Lets ms milliseconds pass while the screen is drawn every frame, as a device does: the
     * pager's page turn runs in its drawing.
     */
    private static void watch(MainActivity main, long ms) throws Exception {
        View screen = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < ms; t += 50) {
            GalleryStart.settle(50);
            screen.draw(canvas);
        }
    }

    private static NumberPicker findPicker(View v) {
        if (v instanceof NumberPicker) {
            return (NumberPicker) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker found = findPicker(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
