/*
 * Drives the gallery's screens the way a user would, by searching the live view tree each time
 * rather than holding view references. views lists a tree depth first; texts, byId and byText
 * filter that list down to shown views, and tap, openTab and chooseMenu build on them. started,
 * shown and back move between screens through the ActivityController kept in each activity's
 * shadow, calling lifecycle steps in Android's order.
 */
package com.prisario.gallery;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * A user's steps on the gallery's screens for the settings tests: tapping a view found by its text
 * or id, a tab of the main screen, an entry of a toolbar's menu, and taking the screen it opens.
 */
public final class SettingsSteps {

    /**
     * No instances: every step is static.
     */
    private SettingsSteps() {
    }

    /**
     * Restarts the settings store as a new process would find it: its pending writes reach the
     * file, the store and the system's cache of settings files are dropped, so the next use reads
     * the file again.
     */
    public static void restartSettingsStore() throws Exception {
        // Pending apply() writes are flushed first; clearing the caches before this could leave
        // the file without the latest values.
        android.app.QueuedWork.waitToFinish();
        // With the cache of loaded settings files empty, the next getSharedPreferences call reads
        // the file from disk again.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        ReflectionHelpers.setStaticField(app.gallery.util.SettingsStore.class, "instance", null);
    }

    /** The views under root, itself first, depth first. */
    public static List<View> views(View root) {
        // The whole subtree is listed, hidden views included; callers that care check isShown
        // themselves.
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The non-empty texts shown under root, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : views(root)) {
            // isShown is false if the view or any ancestor is not visible, so texts on hidden
            // pages are left out.
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** The shown view with the id of that name under root. */
    public static View byId(View root, String name) {
        // The id name is resolved in the app's own package at call time; the first matching shown
        // view in depth-first order is returned.
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        for (View v : views(root)) {
            if (v.getId() == id && v.isShown()) {
                return v;
            }
        }
        throw new AssertionError("no view " + name + " shown");
    }

    /** The shown text view showing exactly that text under root. */
    public static TextView byText(View root, String text) {
        for (View v : views(root)) {
            // contentEquals compares characters only, so a styled text matches its plain string;
            // the match is whole and case-sensitive.
            if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        throw new AssertionError("no text '" + text + "' shown");
    }

    /** Taps the view, or the nearest clickable view holding it, and lets the screen react. */
    public static void tap(View v) throws InterruptedException {
        View target = v;
        // Climbs until a clickable view or the top of the tree, whose parent is not a View; for a
        // tab's label inside a clickable layout, the layout receives the click.
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        // Past the gallery's double-tap guard, so the next tap counts.
        GalleryStart.settle(600);
    }

    /** Taps the tab of the main screen's bottom bar with that label. */
    public static void openTab(Activity main, String label) throws InterruptedException {
        // Searching only under navigation_layout keeps the same text elsewhere, such as a page
        // title, from being tapped.
        tap(byText(byId(main.getWindow().getDecorView(), "navigation_layout"), label));
    }

    /** Opens the menu of the shown page's toolbar and picks the entry with that title. */
    public static void chooseMenu(Activity activity, String title) throws InterruptedException {
        tap(byId(activity.getWindow().getDecorView(), "toolbarMenu"));
        // The popup opened by the toolbarMenu tap is taken as the application's latest popup
        // window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no menu shown", popup);
        ListView list = (ListView) byId(popup.getContentView(), "popupList");
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh row is built for each position; it is not attached, so its texts are matched
            // without isShown, and the click passes i as both position and id.
            View row = adapter.getView(i, null, list);
            for (View v : views(row)) {
                if (v instanceof TextView && title.contentEquals(((TextView) v).getText())) {
                    list.performItemClick(row, i, i);
                    GalleryStart.settle(600);
                    return;
                }
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /**
     * Builds and shows the screen that the activity started last, which must be of that type; the
     * screen it covers is paused and stopped, as Android does.
     */
    public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type)
            throws InterruptedException {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        if (!type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        // Old screen paused, new one created, started and resumed, then old one stopped: the order
        // Android uses when one screen covers another.
        ActivityController<?> behind = controllerOf(from);
        behind.pause();
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        behind.stop();
        GalleryStart.settle(300);
        return controller;
    }

    /** The screen shown in the activity's place: the new one where Android recreated it. */
    public static Activity shown(Activity activity) {
        return controllerOf(activity).get();
    }

    /**
     * Reads the private controller field of the activity's shadow, which holds the
     * ActivityController that drives it.
     */
    private static ActivityController<?> controllerOf(Activity activity) {
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    /**
     * Leaves the screen with the back key, as far as its destruction, and returns the screen
     * behind it, shown again (made anew when it was recreated on its return).
     */
    public static Activity back(ActivityController<?> controller, Activity behind) throws InterruptedException {
        // The leaving screen is paused, the one behind restarted and resumed, and only then is the
        // leaving one stopped and destroyed, as on a device.
        controller.get().onBackPressed();
        controller.pause();
        ActivityController<?> previous = controllerOf(behind);
        previous.restart().start().resume();
        controller.stop().destroy();
        GalleryStart.settle(600);
        // Read from the controller, since the screen behind may be a new instance after a
        // recreate.
        return previous.get();
    }
}
