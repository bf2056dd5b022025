/*
 * Helpers that start and stop the gallery under Robolectric as a user would. serveMedia must come
 * first; it points the media provider, external storage and StatFs at one folder. start launches
 * the launcher activity, answers its permission requests and system screens round by round, and
 * returns the in-app screen it opens. settle and waitFor advance the main looper while giving
 * background threads real time, and endProcess clears the static state a finished test leaves
 * behind.
 */
package com.prisario.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.belnefen.ImageDataManager;
import app.gallery.data.MediaDatabase;
import app.gallery.util.SettingsStore;

import com.prisario.gallery.activity.WelcomeActivity;

import common.AppContext;
import com.prisario.stubs.media.MediaStoreStubProvider;

import app.gallery.util.UiUtil;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the program the way its user does: the launcher (WelcomeActivity) over the stand-in media
 * provider serving a folder, the storage permission granted when asked, the splash run out, then
 * the activity it opens (MainActivity).
 */
public final class GalleryStart {

    private GalleryStart() {
    }

    /** Serves the pictures and videos of the folder as the device's media (MediaStore). */
    public static void serveMedia(File folder) {
        System.setProperty("gallery.media.dir", folder.getAbsolutePath());
        ShadowEnvironment.setExternalStorageDirectory(folder.toPath());
        ShadowEnvironment.addExternalDir("storage");
        // The folder's real space as the storage's (StatFs): the delete and restore paths check it.
        ShadowStatFs.registerStats(folder, blocks(folder.getTotalSpace()), blocks(folder.getFreeSpace()),
                blocks(folder.getUsableSpace()));
        // The provider is registered under the "media" authority, the one MediaStore content URIs
        // use.
        Robolectric.setupContentProvider(MediaStoreStubProvider.class, "media");
    }

    private static int blocks(long bytes) {
        // Block counts are ints here, so a disk larger than Integer.MAX_VALUE blocks is capped
        // rather than wrapped to a negative count.
        return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
    }

    /**
     * Launches the splash and answers what it asks as a user would: the storage permission dialog
     * (allow) and the system's all-files-access screen (allow, then back); lets the splash run out
     * and returns the screen it opens.
     */
    public static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A new process remembers no tap: the clock of each test starts again, the static does not.
        UiUtil.resetClickTime();
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        ShadowActivity shadow = shadowOf(splash.get());
        // At most 60 rounds, each ending with at least 100 ms of settle, which gives about 6
        // seconds before the splash is judged stuck.
        for (int i = 0; i < 60; i++) {
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // getLastRequestedPermission keeps returning the same request, so the granted check
            // stops that request being answered every round.
            if (request != null && !granted(app, request.requestedPermissions)) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                // The shadow grants first, then every result is reported to the splash as granted,
                // as the dialog's allow button would report.
                splash.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            Intent next = shadow.getNextStartedActivity();
            // Only a component in the app's own package counts as the opened screen; an intent
            // with no component falls to the branch below.
            if (next != null && next.getComponent() != null
                    && app.getPackageName().equals(next.getComponent().getPackageName())) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The screen the user sees has the window focus, as on a device.
                Activity screen = Robolectric.buildActivity(type, next).setup().windowFocusChanged(true).get();
                // A second of settle lets the new screen load before it is returned.
                settle(1000);
                return screen;
            }
            if (next != null) {
                // A system settings screen (all-files access): the user allows it and comes back.
                shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
                int code = forResult != null ? forResult.requestCode : -1;
                // The result goes back as RESULT_OK with no data, against the started intent
                // itself.
                shadow.receiveResult(next, Activity.RESULT_OK, null);
                if (forResult == null && code == -1) {
                    settle(100);
                }
            }
            // Runs every round, whether or not anything was answered, so the splash's posted work
            // moves on.
            settle(100);
        }
        throw new AssertionError("the splash opened no screen");
    }

    private static boolean granted(Application app, String[] permissions) {
        // An empty array counts as granted.
        for (String permission : permissions) {
            if (app.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Ends the program as its process would end (call it after each test that started it): the
     * singletons that hold its databases and settings let them go, so that the next test's
     * application opens its own.
     */
    public static void endProcess() throws Exception {
        // The application's holder keeps its first application: it takes a new one's state.
        Constructor<AppContext> fresh = AppContext.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        AppContext blank = fresh.newInstance();
        // Copies every instance field of a newly made AppContext into the existing singleton, so
        // holders of getInstance() keep the same object with its state reset.
        for (Field field : AppContext.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(AppContext.getInstance(), field.get(blank));
            }
        }
        for (Class<?> type : new Class<?>[]{ImageDataManager.class, MediaDatabase.class, SettingsStore.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Only static fields typed as the class itself are cleared; other statics keep
                // their values.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Lets background work finish and the main thread run what it posted, for about ms milliseconds. */
    public static void settle(long ms) throws InterruptedException {
        // Each 50 ms step sleeps 25 ms of real time, then advances the main looper by 50 ms.
        // settle(300) is 6 steps: 150 ms real and 300 ms of looper time. A value not divisible by
        // 50 rounds up.
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Lets the program run until the condition holds; fails after about ms milliseconds. */
    public static void waitFor(java.util.function.BooleanSupplier condition, long ms) throws InterruptedException {
        // The condition is checked before each wait: with ms 250 it is checked at 0, 100, 200 and
        // 300, and the fourth false check throws after three settles.
        for (long t = 0; !condition.getAsBoolean(); t += 100) {
            if (t >= ms) {
                throw new AssertionError("the program did not get there in " + ms + " ms");
            }
            settle(100);
        }
    }

    /** The texts that a person sees on the screen, in order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Only each view's own visibility flag is read: an INVISIBLE or GONE view drops its whole
        // subtree, but views off screen or clipped are still collected.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and the order is depth first, a parent's text before its
        // children's.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
