package app.album;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.resources.ResourceIds;

import com.prisario.gallery.GalleryStart;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

/**
 * Steps of the album tests: folders of pictures, the main screen's albums page (its second tab),
 * the album items on it, and the screens they open.
 */
public final class AlbumsPage {

    private AlbumsPage() {
    }

    /** Writes a small PNG picture of one colour into dir. */
    public static File picture(File dir, String name, Color color) throws Exception {
        dir.mkdirs();
        BufferedImage image = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 12; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Starts the program on the folder (storage with room) and opens the albums tab; returns the albums page's view. */
    public static View open(File root, Activity[] main) throws Exception {
        GalleryStart.serveMedia(root);
        // As on a device, the public folders (DCIM, Pictures...) lie in the storage's root.
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        // The device's storage has room (1 GB free of 2 GB).
        org.robolectric.shadows.ShadowStatFs.registerStats(root, 524288, 262144, 262144);
        // A new process: no click remembered from an earlier test (the double-click guard).
        app.gallery.util.UiUtil.resetClickTime();
        main[0] = GalleryStart.start();
        ViewGroup nav = main[0].findViewById(ResourceIds.navigation_layout);
        nav.getChildAt(1).performClick();
        GalleryStart.settle(500);
        ViewPager pager = main[0].findViewById(ResourceIds.main_view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(ResourceIds.toolbarAddAlbum) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no albums page");
    }

    /** The item view of the (first shown) list under page showing the text (an album by its name), or null. */
    public static View item(View page, String text) {
        RecyclerView list = page instanceof RecyclerView ? (RecyclerView) page : find(page, RecyclerView.class);
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Lays the list out on a tall screen, so that all its items have views. */
    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /** The visible text view under root showing the text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the text into the input dialog shown last and confirms it. */
    public static void typeAndConfirm(String text) throws Exception {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog is shown");
        }
        android.widget.EditText input = dialog.findViewById(ResourceIds.input_edit);
        input.setText(text);
        dialog.findViewById(ResourceIds.dialog_confirm).performClick();
        GalleryStart.settle(1000);
    }

    /** Picks the entry with the title in the popup menu shown last. */
    public static void choose(String title) throws Exception {
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            throw new AssertionError("no menu is shown");
        }
        android.widget.ListView list = find(popup.getContentView(), android.widget.ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, title) != null) {
                list.performItemClick(row, i, i);
                GalleryStart.settle(300);
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** The first view of the type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void dump(View v, String indent) {
        String text = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)") + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    /** Hands the result of the finished screen back to the screen that started it, as Android does. */
    public static void returnResult(Activity caller, Activity screen) throws Exception {
        org.robolectric.shadows.ShadowActivity finished = shadowOf(screen);
        shadowOf(caller).receiveResult(screen.getIntent(), finished.getResultCode(), finished.getResultIntent());
        GalleryStart.settle(500);
    }

    /** Builds and shows the screen that the activity started last, and lets it load. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen was started");
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        SCREENS.put(controller.get(), controller);
        GalleryStart.settle(1000);
        return controller.get();
    }

    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> SCREENS = new java.util.WeakHashMap<>();

    /** Presses back on a screen built by next: it closes (paused, stopped, destroyed). */
    public static void back(Activity screen) throws Exception {
        screen.onBackPressed();
        SCREENS.get(screen).pause().stop().destroy();
        GalleryStart.settle(1000);
    }
}
