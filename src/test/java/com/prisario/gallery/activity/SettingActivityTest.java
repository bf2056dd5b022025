/*
 * Checks that each choice on the settings screen reaches the rest of the app. A test writes
 * pictures into a temporary folder, serves them as the device's media through GalleryStart and
 * starts the main screen. It then opens settings from the Albums tab menu, taps switches or picks
 * in dialogs, leaves with SettingsSteps.back and reads the main screen again. Choices are checked
 * both in the screen's texts and in the SettingsStore singleton, so the stored value is seen as
 * well as what is shown. Two tests add shadows: one for the device's storage volumes and one for
 * place names.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.SettingsSteps.byId;
import static com.prisario.gallery.SettingsSteps.byText;
import static com.prisario.gallery.SettingsSteps.chooseMenu;
import static com.prisario.gallery.SettingsSteps.openTab;
import static com.prisario.gallery.SettingsSteps.started;
import static com.prisario.gallery.SettingsSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.R;
import com.prisario.gallery.SettingsSteps;

import app.gallery.util.SettingsStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, reached from the main screen's menu: its switches and the screens that follow them. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One 32x24 PNG in a Camera album gives the main screen something to show. The media is served
     * before the main screen starts, the order every test here keeps.
     */
    private Activity startWithPictures() throws Exception {
        File camera = new File(folder.getRoot(), "Camera");
        camera.mkdirs();
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "png", new File(camera, "a.png"));
        GalleryStart.serveMedia(folder.getRoot());
        return GalleryStart.start();
    }

    /**
     * Settings is reached through the Albums tab's menu. started picks up the activity the menu
     * launched and returns its controller, which SettingsSteps.back later uses to leave.
     */
    private ActivityController<SettingActivity> openSettings(Activity main) throws Exception {
        openTab(main, "Albums");
        chooseMenu(main, "Settings");
        return started(main, SettingActivity.class);
    }

    /**
     * Writes a 32x24 image in the given ImageIO format. With a null format it writes a fixed
     * eight-byte file instead of an image, and the tests pass null only for .mp4 names. The folder
     * is made first, so callers can name folders that do not exist yet.
     */
    private static void write(File dir, String name, String format) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        if (format == null) {
            java.nio.file.Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        } else {
            ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), format, file);
        }
    }

    /** The album names and counts of the main screen's Albums tab. */
    private static List<String> albums(Activity main) throws Exception {
        openTab(main, "Albums");
        // The list alternates an album name and its count, so an album's count sits at the index
        // just after its name.
        return SettingsSteps.texts(byId(main.getWindow().getDecorView(), "refreshLayout"));
    }

    @Test
    public void hidingVideosOrPicturesTakesThemOffTheAlbums() throws Exception {
        File root = folder.getRoot();
        write(new File(root, "Camera"), "a.png", "png");
        write(new File(root, "Camera"), "b.mp4", null);
        write(new File(root, "Clips"), "c.mp4", null);
        write(new File(root, "Shots"), "d.jpg", "jpg");
        GalleryStart.serveMedia(root);
        Activity main = GalleryStart.start();
        List<String> before = albums(main);
        // Camera holds a.png and b.mp4, so it counts 2 before anything is hidden.
        assertEquals(before.toString(), "2", before.get(before.indexOf("Camera") + 1));

        ActivityController<SettingActivity> settings = openSettings(main);
        // Tapping switchGrid alone takes the videos off. Camera drops to 1, and Clips, which holds
        // only a video, disappears.
        tap(byId(settings.get().getWindow().getDecorView(), "switchGrid"));
        SettingsSteps.back(settings, main);
        List<String> noVideos = albums(main);
        assertEquals(noVideos.toString(), "1", noVideos.get(noVideos.indexOf("Camera") + 1));
        assertTrue(noVideos.toString(), noVideos.contains("Shots") && !noVideos.contains("Clips"));

        settings = openSettings(main);
        // switchGrid is tapped again to bring the videos back before switchFlag hides the
        // pictures. Camera then keeps only b.mp4, and Shots, which holds only a jpg, disappears.
        tap(byId(settings.get().getWindow().getDecorView(), "switchGrid"));
        tap(byId(settings.get().getWindow().getDecorView(), "switchFlag"));
        SettingsSteps.back(settings, main);
        List<String> noPictures = albums(main);
        assertEquals(noPictures.toString(), "1", noPictures.get(noPictures.indexOf("Camera") + 1));
        assertTrue(noPictures.toString(), noPictures.contains("Clips") && !noPictures.contains("Shots"));
    }

    @Test
    public void slideshowFollowsTheIntervalOrderEffectAndSkippedGifs() throws Exception {
        File camera = new File(folder.getRoot(), "Camera");
        // The modification times are a minute apart: a.png is newest, then g.gif, then b.jpg. This
        // gives the pictures a fixed order for the show.
        long now = System.currentTimeMillis();
        write(camera, "a.png", "png");
        write(camera, "g.gif", "gif");
        write(camera, "b.jpg", "jpg");
        new File(camera, "a.png").setLastModified(now);
        new File(camera, "g.gif").setLastModified(now - 60_000);
        new File(camera, "b.jpg").setLastModified(now - 120_000);
        GalleryStart.serveMedia(folder.getRoot());
        Activity main = GalleryStart.start();

        ActivityController<SettingActivity> settings = openSettings(main);
        View screen = settings.get().getWindow().getDecorView();
        tap(byId(screen, "primaryCountItem"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Every NumberPicker in the interval dialog is set to 5, however the dialog lays them out;
        // the screen then shows 5 s.
        for (View v : SettingsSteps.views(dialog)) {
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(5);
            }
        }
        tap(byText(dialog, "OK"));
        tap(byId(screen, "orderItem"));
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // slide_mode_option_1 is the order shown as In order, and slide_anim_option_4 is the
        // effect shown as Cube, as the check on the screen's texts confirms.
        tap(byId(dialog, "slide_mode_option_1"));
        tap(byId(dialog, "dialog_confirm"));
        tap(byId(screen, "layoutItem"));
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(byId(dialog, "slide_anim_option_4"));
        tap(byId(dialog, "dialog_confirm"));
        // switchTen leaves GIFs out of the show, and the timing of the end checked below depends
        // on that.
        tap(byId(screen, "switchTen"));
        assertTrue(SettingsSteps.texts(screen).toString(), SettingsSteps.texts(screen).containsAll(
                java.util.Arrays.asList("5 s", "In order", "Cube")));
        SettingsSteps.back(settings, main);

        openTab(main, "Albums");
        chooseMenu(main, "Slideshow");
        View slides = main.findViewById(main.getResources().getIdentifier("preview_slide_touch", "id", main.getPackageName()));
        // Waits in steps of 50 ms, at most 100 of them, for the slideshow view to appear.
        for (int i = 0; i < 100 && !slides.isShown(); i++) {
            GalleryStart.settle(50);
        }
        ViewPager pager = (ViewPager) byId(slides, "slide_pager");
        // The first picture must still show at 3.5 s and the second at 6 s, which pins the 5 s
        // interval between the two checks.
        GalleryStart.settle(3500);
        assertEquals("still on the first picture before 5 s", 0, pager.getCurrentItem());
        GalleryStart.settle(2500);
        assertEquals("on the second picture after 5 s", 1, pager.getCurrentItem());
        boolean turned = false;
        // Any pager child rotated by exactly 90 degrees about the Y axis, either way, counts as
        // turned by the cube effect.
        for (int i = 0; i < pager.getChildCount(); i++) {
            turned |= Math.abs(pager.getChildAt(i).getRotationY()) == 90f;
        }
        assertTrue("the cube effect turns the next page", turned);
        // No toast yet means the show has not ended after its first step.
        assertNull(ShadowToast.getTextOfLatestToast());
        // In order, the GIF left out: the show ends after the two other pictures.
        GalleryStart.settle(6000);
        assertEquals("Slideshow finished", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trashRetentionIsKeptAndOffMakesDeletingPermanent() throws Exception {
        Activity main = startWithPictures();
        ActivityController<SettingActivity> settings = openSettings(main);
        View screen = settings.get().getWindow().getDecorView();
        // 30 days is the retention shown before any change.
        assertEquals("30 days", ((TextView) byId(screen, "limitText")).getText().toString());

        tap(byId(screen, "limitItem"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(byId(dialog, "timerCustomItem"));
        ((EditText) byId(dialog, "timerCustomInput")).setText("abc");
        tap(byId(dialog, "dialogOk"));
        assertTrue("a number is asked for", ShadowDialog.getLatestDialog().isShowing());
        ((EditText) byId(dialog, "timerCustomInput")).setText("45");
        tap(byId(dialog, "dialogOk"));
        assertEquals("45 days", ((TextView) byId(screen, "limitText")).getText().toString());
        // The chosen value is stored as a plain count of days.
        assertEquals(45, SettingsStore.getInstance().getTrashTime());

        tap(byId(screen, "limitItem"));
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // timerOffItem turns retention off, and a delete then skips the recycle bin.
        tap(byId(dialog, "timerOffItem"));
        tap(byId(dialog, "dialogOk"));
        assertEquals("Off: delete at once", ((TextView) byId(screen, "limitText")).getText().toString());
        SettingsSteps.back(settings, main);

        // Deleting a photo now asks to delete it for good, not to move it to the recycle bin.
        View decor = main.getWindow().getDecorView();
        openTab(main, "Photos");
        tap(byText(decor, "Photos"));
        tap(byId(decor, "imageThumb"));
        tap(byId(decor, "preview_delete"));
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The expected text is confirm_delete_content_one formatted with a count of 1.
        assertEquals(main.getString(R.string.confirm_delete_content_one, 1),
                ((TextView) byId(confirm, "dialog_content")).getText().toString());
    }

    @Test
    public void editSavingAndVideoLoopChoicesAreKeptAndShown() throws Exception {
        Activity main = startWithPictures();
        ActivityController<SettingActivity> settings = openSettings(main);
        View screen = settings.get().getWindow().getDecorView();
        // themeItem opens the choice of how edits are saved, and videoOverlayItem opens the choice
        // of video looping. Both dialogs are closed with Confirm.
        tap(byId(screen, "themeItem"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(byText(dialog, "Save as copy"));
        tap(byText(dialog, "Confirm"));
        tap(byId(screen, "videoOverlayItem"));
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(byText(dialog, "Repeat all"));
        tap(byText(dialog, "Confirm"));
        // back returns the main activity, which is reassigned so that the next openSettings starts
        // from it.
        main = SettingsSteps.back(settings, main);

        // A new settings screen must read both choices back from storage, not from the screen that
        // was closed.
        settings = openSettings(main);
        screen = settings.get().getWindow().getDecorView();
        assertEquals("Save as copy", ((TextView) byId(screen, "themeText")).getText().toString());
        assertEquals("Repeat all", ((TextView) byId(screen, "videoOverlayText")).getText().toString());
        // Repeat all is stored in PlayerPrefs as loop type 2.
        assertEquals(2, app.player.PlayerPrefs.getInstance().getLoopType());
    }

    @Test
    public void hidingThePrivacyAndTrashAlbumsTakesThemOffTheMorePage() throws Exception {
        Activity main = startWithPictures();
        openTab(main, "More");
        List<String> before = GalleryStart.visibleTexts(main);
        // Both albums are listed on the More tab by default.
        assertTrue(before.toString(), before.contains("Privacy album") && before.contains("Trash album"));

        ActivityController<SettingActivity> settings = openSettings(main);
        View screen = settings.get().getWindow().getDecorView();
        // The toolbar's first text is its title.
        assertEquals("Settings", SettingsSteps.texts(byId(screen, "toolbar")).get(0));
        tap(byId(screen, "switchFour"));
        tap(byId(screen, "switchHidden"));
        // Tapping a switch marks it selected and stores the matching flag in SettingsStore right
        // away, before the screen is left.
        assertTrue(byId(screen, "switchFour").isSelected() && byId(screen, "switchHidden").isSelected());
        assertTrue(SettingsStore.getInstance().isHidePrivacyTab() && SettingsStore.getInstance().isHideTrash());
        SettingsSteps.back(settings, main);

        openTab(main, "More");
        List<String> after = GalleryStart.visibleTexts(main);
        assertFalse(after.toString(), after.contains("Privacy album") || after.contains("Trash album"));
    }

    /** The device's volumes as the app's files folders on them show: its own storage and a memory card. */
    @Implements(className = "android.app.ContextImpl")
    public static class CardContext extends ShadowContextImpl {
        /**
         * Static, because Robolectric creates the shadow itself and the test can reach it only
         * through the class.
         */
        static File card;

        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            // The second entry uses the platform's Android/data/<package>/files path under card,
            // so card is the root from which that folder descends.
            return new File[]{getExternalFilesDir(type), new File(card, "Android/data/" + pkg + "/files")};
        }
    }

    /** Whether the Albums tab's Exclude albums list marks each album with the SD logo. */
    private static List<Boolean> sdLogos(Activity main, String... albums) throws Exception {
        openTab(main, "Albums");
        chooseMenu(main, "Exclude albums");
        // The SD mark is each row's album_lock view. isShown counts it only when the view and all
        // its parents are visible.
        ActivityController<ExcludeAlbumActivity> exclude = started(main, ExcludeAlbumActivity.class);
        View screen = exclude.get().getWindow().getDecorView();
        List<Boolean> out = new java.util.ArrayList<>();
        for (String album : albums) {
            out.add(app.album.AlbumsPage.item(screen, album).findViewById(R.id.album_lock).isShown());
        }
        // Leaving returns to the main screen, so the helper can be called again.
        SettingsSteps.back(exclude, main);
        return out;
    }

    @Test
    @Config(shadows = CardContext.class)
    public void sdLogoMarksTheAlbumsOnTheMemoryCardUntilItIsSwitchedOff() throws Exception {
        File root = folder.getRoot();
        write(new File(root, "phone/Camera"), "a.png", "png");
        write(new File(root, "card/Trips"), "b.png", "png");
        GalleryStart.serveMedia(root);
        // The device's own storage is phone/, a memory card's volume is card/.
        ShadowEnvironment.setExternalStorageDirectory(new File(root, "phone").toPath());
        CardContext.card = new File(root, "card");
        Activity main = GalleryStart.start();
        // Only Trips, which lies under card, gets the mark.
        assertEquals(java.util.Arrays.asList(false, true), sdLogos(main, "Camera", "Trips"));

        ActivityController<SettingActivity> settings = openSettings(main);
        // switchFive turns the mark off and stores the choice right away.
        tap(byId(settings.get().getWindow().getDecorView(), "switchFive"));
        assertFalse(SettingsStore.getInstance().isShowSdLogo());
        SettingsSteps.back(settings, main);

        assertEquals(java.util.Arrays.asList(false, false), sdLogos(main, "Camera", "Trips"));
    }

    /** Opens the newest photo of the Photos tab in the preview; the visibility of its date, time and address. */
    private static List<Integer> previewInfo(Activity main) throws Exception {
        View decor = main.getWindow().getDecorView();
        openTab(main, "Photos");
        tap(byText(decor, "Photos"));
        tap(byId(decor, "imageThumb"));
        List<Integer> out = new java.util.ArrayList<>();
        // Reads the visibility of the date, time and address, in that order.
        for (int id : new int[]{R.id.preview_date, R.id.preview_time, R.id.preview_address}) {
            out.add(main.findViewById(id).getVisibility());
        }
        // The 600 ms settle after back gives the preview time to close before the next call opens
        // it again.
        main.onBackPressed();
        GalleryStart.settle(600);
        return out;
    }

    @Test
    public void photoTimeAndAddressSwitchesShowOrHideThemInThePreview() throws Exception {
        Activity main = startWithPictures();
        assertEquals(java.util.Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE), previewInfo(main));

        ActivityController<SettingActivity> settings = openSettings(main);
        // switchOne hides the date and time together and leaves the address shown.
        tap(byId(settings.get().getWindow().getDecorView(), "switchOne"));
        SettingsSteps.back(settings, main);
        assertEquals(java.util.Arrays.asList(View.GONE, View.GONE, View.VISIBLE), previewInfo(main));

        settings = openSettings(main);
        // switchTwo, with switchOne still off, hides the address too.
        tap(byId(settings.get().getWindow().getDecorView(), "switchTwo"));
        SettingsSteps.back(settings, main);
        assertEquals(java.util.Arrays.asList(View.GONE, View.GONE, View.GONE), previewInfo(main));
    }

    /** The texts of the More tab's albums overview. */
    private static List<String> moreAlbums(Activity main) throws Exception {
        openTab(main, "More");
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        // The More page is found as the pager child that holds toolbarExtra, because a ViewPager
        // keeps several pages as children at once.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.toolbarExtra) != null) {
                return SettingsSteps.texts(pager.getChildAt(i));
            }
        }
        // Fails the test when no page holds the overview.
        throw new AssertionError("no albums overview");
    }

    @Test
    @Config(shadows = AddressAlbumActivityTest.PlaceGeocoder.class)
    public void locationsSwitchShowsOrHidesTheAlbumOfPlaces() throws Exception {
        File photo = new File(folder.getRoot(), "Camera/a.jpg");
        write(photo.getParentFile(), "a.jpg", "jpg");
        android.media.ExifInterface exif = new android.media.ExifInterface(photo.getAbsolutePath());
        // Sets the GPS position to 59° N, 10° E, written as rational degrees, minutes and seconds,
        // so the photo has a place that PlaceGeocoder can name.
        exif.setAttribute(android.media.ExifInterface.TAG_GPS_LATITUDE, "59/1,0/1,0/1");
        exif.setAttribute(android.media.ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(android.media.ExifInterface.TAG_GPS_LONGITUDE, "10/1,0/1,0/1");
        exif.setAttribute(android.media.ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.saveAttributes();
        GalleryStart.serveMedia(folder.getRoot());
        Activity main = GalleryStart.start();
        // The start names the photo's place: the albums overview lists the album of places.
        for (int i = 0; i < 100 && !moreAlbums(main).contains("Locations"); i++) {
            GalleryStart.settle(100);
        }
        assertTrue(moreAlbums(main).toString(), moreAlbums(main).contains("Locations"));

        ActivityController<SettingActivity> settings = openSettings(main);
        // switchThree turns the locations album off and stores the choice right away.
        tap(byId(settings.get().getWindow().getDecorView(), "switchThree"));
        assertFalse(SettingsStore.getInstance().isShowLocation());
        SettingsSteps.back(settings, main);

        assertFalse(moreAlbums(main).toString(), moreAlbums(main).contains("Locations"));
    }
}
