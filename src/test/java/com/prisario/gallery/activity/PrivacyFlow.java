/*
 * Steps of the privacy screens, written as view-tree searches and taps and shared by the privacy
 * tests. withText, find and findByName walk the whole tree depth first without checking
 * visibility. next and the draining loops work on the shadow's queue of started activities. Every
 * screen opened must be taken from that queue, or drained, before next can see the one after it.
 * Larger steps such as openPrivacyAndSetPin, openSecuritySettings and createAlbumWithNewestPhoto
 * chain the smaller ones and settle between taps.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.view.lock.LockView;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps of the privacy screens that a user takes, shared by the privacy tests. */
public final class PrivacyFlow {

    private PrivacyFlow() {
    }

    /** Writes a small one-colour picture. */
    public static File picture(File dir, String name, Color color) throws Exception {
        dir.mkdirs();
        // The image is 32 by 24 pixels, every one set to the given colour, so its colour is the
        // only thing that tells pictures apart.
        BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 24; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        File file = new File(dir, name);
        // Names ending in .png are written as PNG; any other name, .jpeg included, is written as
        // JPEG.
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file);
        return file;
    }

    /** The views under root whose text is the given one. */
    public static List<View> withText(View root, String text) {
        List<View> out = new ArrayList<>();
        // Every match is kept in pre-order, hidden views included.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(withText(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return out;
    }

    /** The first view of the type under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Returns the first match in pre-order, or null; unlike PlayerSteps.findType, it does not
        // check visibility.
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

    /** The screen that the activity started last, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // Takes, and so removes, the oldest started intent still queued; an unexpected screen at
        // the front fails the class check below.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup creates, starts and resumes the screen from the recorded intent.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        GalleryStart.settle(300);
        return screen;
    }

    /** From the main screen: taps the privacy album and returns the privacy screen it opens. */
    public static PrivacyActivity openPrivacy(Activity main) throws Exception {
        // Throws if no "Privacy album" text exists. The tap goes to the first child of the title's
        // parent, the view the title sits beside, and not to the title itself.
        View title = withText(main.getWindow().getDecorView(), "Privacy album").get(0);
        ((ViewGroup) title.getParent()).getChildAt(0).performClick();
        GalleryStart.settle(300);
        return next(main, PrivacyActivity.class);
    }

    /** The message that the lock view shows. */
    public static String lockMessage(LockView lock) {
        // Relies on the lock's layout: its first child is a group whose first child is the message
        // TextView, so reordering those views breaks every lockMessage call.
        return ((TextView) ((ViewGroup) ((ViewGroup) lock).getChildAt(0)).getChildAt(0)).getText().toString();
    }

    /** Types the PIN on the lock view's keys. */
    public static void typePin(LockView lock, String pin) throws Exception {
        for (char digit : pin.toCharArray()) {
            // Only Buttons are pressed, so a digit shown elsewhere as plain text is skipped; two
            // buttons showing the same digit would both be pressed.
            for (View key : withText(lock, String.valueOf(digit))) {
                if (key instanceof Button) {
                    key.performClick();
                }
            }
        }
        // There is one settle after the whole PIN, so the digits reach the lock in a row.
        GalleryStart.settle(300);
    }

    /** Opens the privacy area for the first time and sets the PIN there (typed twice). */
    public static PrivacyActivity openPrivacyAndSetPin(Activity main, String pin) throws Exception {
        PrivacyActivity privacy = openPrivacy(main);
        LockView lock = find(privacy.getWindow().getDecorView(), LockView.class);
        // The PIN is typed twice because the lock asks for the new PIN and then for it again.
        typePin(lock, pin);
        typePin(lock, pin);
        GalleryStart.settle(600);
        return privacy;
    }

    /** The user leaves the program (back on the main screen) and starts it again. */
    public static Activity restart(Activity main) throws Exception {
        main.onBackPressed();
        GalleryStart.settle(300);
        // Screens opened on the way and not looked at are passed over.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return GalleryStart.start();
    }

    /** Opens the privacy screen's menu (the toolbar's more button) and picks the entry of that title. */
    public static void chooseMenu(PrivacyActivity privacy, String title) throws Exception {
        chooseMenu(privacy.findViewById(app.resources.ResourceIds.toolbarMore), title);
    }

    /** Taps the view that opens a menu and picks the entry of that title. */
    public static void chooseMenu(View opener, String title) throws Exception {
        opener.performClick();
        GalleryStart.settle(100);
        // The latest popup window shown, which the tap on the opener is expected to have opened.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView list = find(popup.getContentView(), android.widget.ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh from the adapter with no convertView, only so that their text
            // can be read.
            View row = list.getAdapter().getView(i, null, list);
            if (!withText(row, title).isEmpty()) {
                // Position i is passed as the row id as well.
                list.performItemClick(row, i, i);
                GalleryStart.settle(300);
                return;
            }
        }
        // Reached only when no row carries the title.
        throw new AssertionError("no menu entry " + title);
    }

    /** Sets the PIN on the first opening of the privacy area, then opens its security settings. */
    public static SecuritySettingActivity openSecuritySettings(Activity main, String pin) throws Exception {
        PrivacyActivity privacy = openPrivacyAndSetPin(main, pin);
        // The security question offered after the first PIN is skipped.
        shadowOf(privacy).getNextStartedActivity();
        // Because the question screen's intent was taken off the queue, next below finds
        // SecuritySettingActivity first rather than SetSecurityActivity.
        chooseMenu(privacy, "Security settings");
        return next(privacy, SecuritySettingActivity.class);
    }

    /** Draws the pattern (dots numbered 1 to 9, row by row) on the lock view's pattern pad. */
    public static void drawPattern(LockView lock, String dots) throws Exception {
        View pad = findByName(lock, "PatternPad");
        // The pad is treated as a square of three by three cells, sized by its shorter side.
        // Example: a 300 by 300 pad gives cells of 100; dot 5 is index 4, at x 150, y 150, and dot
        // 9 is at 250, 250. A pad not yet measured puts every point at 0, 0.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long time = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length(); i++) {
            // The dots are the characters 1 to 9, with '1' mapping to index 0.
            int index = dots.charAt(i) - '1';
            float x = cell * (index % 3) + cell / 2;
            float y = cell * (index / 3) + cell / 2;
            // The first dot presses down and later dots move there, each event 20 ms after the
            // previous one.
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + i * 20, action, x, y, 0));
            // The finger lifts on the last dot 10 ms later, so a one-dot pattern is a down and
            // then an up at the same place.
            if (i == dots.length() - 1) {
                pad.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + i * 20 + 10,
                        android.view.MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        GalleryStart.settle(300);
    }

    private static View findByName(View root, String simpleName) {
        // Matches the exact simple class name, so a subclass with another name is not found.
        if (root.getClass().getSimpleName().equals(simpleName)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByName(((ViewGroup) root).getChildAt(i), simpleName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Fills the security question screen (the question only when it is editable) and confirms. */
    public static void fillSecurity(SetSecurityActivity security, String question, String answer) throws Exception {
        android.widget.EditText questionEdit = security.findViewById(app.resources.ResourceIds.security_question_edit);
        // Passing null skips the question field and leaves its text unchanged.
        if (question != null) {
            questionEdit.setText(question);
        }
        ((android.widget.EditText) security.findViewById(app.resources.ResourceIds.security_answer_edit)).setText(answer);
        security.findViewById(app.resources.ResourceIds.security_confirm).performClick();
        GalleryStart.settle(100);
    }

    /** In the privacy area: names a new privacy album and picks the newest gallery photo for it. */
    public static void createAlbumWithNewestPhoto(PrivacyActivity privacy, String name) throws Exception {
        chooseMenu(privacy, "New album");
        // The dialog that the New album entry opened.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(app.resources.ResourceIds.input_edit)).setText(name);
        dialog.findViewById(app.resources.ResourceIds.dialog_confirm).performClick();
        GalleryStart.settle(300);
        AddPrivacyActivity add = next(privacy, AddPrivacyActivity.class);
        GalleryStart.settle(500);
        ((View) add.findViewById(app.resources.ResourceIds.image_view).getParent()).performClick();
        add.findViewById(app.resources.ResourceIds.selectConfirm).performClick();
        GalleryStart.settle(1000);
    }

    /** Taps the privacy album of that name on the privacy page and returns the album screen. */
    public static AlbumPrivacyActivity openAlbum(PrivacyActivity privacy, String name) throws Exception {
        // Drains every screen the privacy activity started earlier, so next below finds the album
        // screen.
        while (shadowOf(privacy).getNextStartedActivity() != null) {
        }
        // Only the album list is searched; the first title with that text is used, and its parent
        // receives the tap.
        View title = withText(privacy.findViewById(app.resources.ResourceIds.recyclerView), name).get(0);
        ((View) title.getParent()).performClick();
        GalleryStart.settle(300);
        AlbumPrivacyActivity album = next(privacy, AlbumPrivacyActivity.class);
        GalleryStart.settle(700);
        return album;
    }
}
