/*
 * Drives the resource shop end to end under Robolectric. Each test fills a temporary folder with
 * one background, sticker, frame, template and font, serves it from the local ResourceServer,
 * walks from the app's start to a tool's shop button, and then taps through the shop. Robolectric
 * records started activities instead of starting them, so helpers pop each intent with
 * getNextStartedActivity, build the next screen from it, and later hand results back with
 * receiveResult. The fields lastCollage, lastShopIntent, lastFreestyle and detailsIntent carry
 * screens and intents from the helpers to the tests that return results to them. Downloads finish
 * later, so tests poll in bounded GalleryStart.settle loops rather than waiting once.
 */
package com.prisario.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.GalleryStart;
import com.prisario.gallery.R;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.stubs.server.ResourceServer;

import app.config2.AppPaths;
import app.dialog.CommonDialog;
import app.photoeditor.adapter.FontAdapter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The resource shop from the collage editor's tools, against the local resource server. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    /**
     * Each test gets a fresh temporary root. TemporaryFolder.newFolder throws if a name is reused,
     * so a test may create "server" and "media" only once each.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One server per test instance. It serves nothing until start is called, and end stops it
     * after every test.
     */
    private final ResourceServer server = new ResourceServer();

    /**
     * Set by openShop so a test can deliver the shop's result back to the collage that started it.
     */
    private Activity lastCollage;
    /**
     * The intent that started the latest shop; receiveResult needs it to match the result to its
     * request.
     */
    private Intent lastShopIntent;

    /**
     * The app reads the server's URL when it starts, before a test runs: a free port is taken
     * for the whole run and each test serves its own folder on it.
     */
    @BeforeClass
    public static void pickPort() throws Exception {
        // Port 0 asks the system for any free port. The socket holds it only long enough to read
        // the number, and try-with-resources closes it before the server binds that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("gallery.resource.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    @After
    public void end() throws Exception {
        // Stops this test's server first, so the next test can start its own on the same port.
        server.stop();
        GalleryStart.endProcess();
    }

    /**
     * Writes an 8x8 PNG filled with one colour, creating parent folders as needed. TYPE_INT_RGB
     * drops alpha, so 0x00ff00 is stored as opaque green. It is package-visible so
     * SolnoRoActivityTest can build server folders with it.
     */
    static void image(File file, int rgb) throws Exception {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, "png", file);
    }

    /** Serves a folder with one item of each kind: the server builds the configs and zips from it. */
    private File serveResources() throws Exception {
        // Items follow kind/group/file, e.g. backgrounds/Flowers/rose.png; the tests below expect
        // the shop to show the group folder's name, Flowers.
        File res = folder.newFolder("server");
        image(new File(res, "backgrounds/Flowers/rose.png"), 0xff0000);
        image(new File(res, "stickers/Cats/tom.png"), 0x00ff00);
        image(new File(res, "frames/Simple/thin.png"), 0x0000ff);
        image(new File(res, "templates/Hot/poster.png"), 0x00ffff);
        new File(res, "fonts/English").mkdirs();
        // A real TrueType file is copied so the font archive holds a usable font. The download
        // test compares the unpacked file's length with this source, so the file must exist on the
        // machine running the tests.
        Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSerif.ttf").toPath(),
                new File(res, "fonts/English/Serif.ttf").toPath());
        image(new File(res, "fonts/English/Serif.png"), 0x000000);
        // Starts on the port chosen in pickPort, read back from the system property with
        // URL.getPort.
        server.start(res, new URL(System.getProperty("gallery.resource.server")).getPort());
        return res;
    }

    /** From the start: the collage of two photos, its background tool, the tool's shop button. */
    private Activity openShop() throws Exception {
        // openCollage builds its photos inside the "media" folder, so this helper can run only
        // once per test.
        Activity collage = CollageActivityTest.openCollage(folder.newFolder("media"));
        lastCollage = collage;
        // Clicks every tool child whose tag is the Integer 2. Integer.valueOf(2).equals tolerates
        // null or non-Integer tags, where a cast would throw.
        ViewGroup tools = collage.findViewById(app.resources.ResourceIds.collage_navigation);
        for (int i = 0; i < tools.getChildCount(); i++) {
            if (Integer.valueOf(2).equals(tools.getChildAt(i).getTag())) {
                tools.getChildAt(i).performClick();
            }
        }
        // Gives the opened panel time to show before its shop button is looked up.
        GalleryStart.settle(1000);
        collage.findViewById(R.id.background_shop).performClick();
        // Robolectric only records the started activity. Popping its intent here both checks the
        // target class and lets the shop be built by hand.
        Intent next = shadowOf(collage).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), next.getComponent().getClassName());
        lastShopIntent = next;
        // setup runs create, start and resume with the collage's own intent, so the shop reads the
        // same extras it would get on a device.
        Activity shop = Robolectric.buildActivity(ShopActivity.class, next).setup().get();
        // Leaves time for the shop to load its lists before tests read its visible texts.
        GalleryStart.settle(2000);
        return shop;
    }

    /**
     * Returns the first view of the type, in the order PhotoEditorActivityTest.all yields them, or
     * null if there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        for (View v : PhotoEditorActivityTest.all(root)) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    /** Turns the shop to the page of the kind (0 templates, 1 stickers, 2 fonts, 3 backgrounds, 4 frames). */
    private static void page(Activity shop, int kind) throws Exception {
        // Passing false turns the page without a smooth scroll, so the page is current at once;
        // the settle then lets its list load.
        find(shop.getWindow().getDecorView(), ViewPager.class).setCurrentItem(kind, false);
        GalleryStart.settle(2000);
    }

    /** The font list of the fonts page, laid out as on a screen. */
    private static RecyclerView fontList(Activity shop) {
        for (View v : PhotoEditorActivityTest.all(shop.getWindow().getDecorView())) {
            if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof FontAdapter) {
                v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                v.layout(0, 0, 1080, 1920);
                return (RecyclerView) v;
            }
        }
        // Fails the test instead of returning null when no font list exists.
        throw new AssertionError("no font list");
    }

    @Test
    public void theBackgroundToolsShopButtonOpensTheShopOnTheServersBackgrounds() throws Exception {
        serveResources();
        Activity shop = openShop();

        // Item 3 is the backgrounds page, so the background tool's button opens the shop on its
        // own kind.
        assertEquals(3, find(shop.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
        assertTrue(GalleryStart.visibleTexts(shop).toString(), GalleryStart.visibleTexts(shop).contains("Flowers"));
        // The message argument prints every visible text if the count line is missing.
        assertTrue(GalleryStart.visibleTexts(shop).toString(), GalleryStart.visibleTexts(shop).contains("Backgrounds: 1"));
    }

    @Test
    public void eachKindListsWhatTheServersConfigHolds() throws Exception {
        serveResources();
        Activity shop = openShop();

        page(shop, 1);
        assertTrue(GalleryStart.visibleTexts(shop).contains("Cats"));
        page(shop, 2);
        assertTrue(GalleryStart.visibleTexts(shop).contains("English"));
        // The server folder holds a single font, so the fonts page lists exactly one row.
        assertEquals(1, fontList(shop).getAdapter().getItemCount());
        page(shop, 4);
        assertTrue(GalleryStart.visibleTexts(shop).contains("Simple"));
        page(shop, 0);
        // The template page is checked through its list's item count rather than through a visible
        // group name.
        RecyclerView templates = shop.findViewById(resources.Ids.templateRecycler);
        assertTrue(templates.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aDownloadedFontIsUnpackedInTheFontFolderAndGoesBackToTheEditor() throws Exception {
        serveResources();
        Activity shop = openShop();
        page(shop, 2);

        // The first tap on a row that is not yet downloaded starts its download; the second tap
        // further down uses it.
        fontList(shop).getChildAt(0).performClick();
        // The archive unpacks into a folder named after the font file, so Serif.ttf lands in
        // Serif/.
        File font = new File(AppPaths.fontDir, "Serif/Serif.ttf");
        // Polls at most 40 times 250 ms, about 10 seconds, and stops as soon as the file exists.
        for (int i = 0; i < 40 && !font.isFile(); i++) {
            GalleryStart.settle(250);
        }
        assertTrue(font.isFile());
        // The same length as the copied source font shows the file came through the archive whole.
        assertEquals(new File("/usr/share/fonts/truetype/dejavu/DejaVuSerif.ttf").length(), font.length());
        // Extra time lets the row's button take its final progress after the file appears.
        GalleryStart.settle(500);
        // The row's button went through the download's progress to done.
        com.prisario.photoeditor.model.download.ButtonProgressView button =
                find(fontList(shop).getChildAt(0), com.prisario.photoeditor.model.download.ButtonProgressView.class);
        // Progress 100 with state 2 is the finished state, the one downloadAndUseFirstGroup also
        // waits for.
        assertEquals(100f, button.getProgress(), 0f);
        assertEquals(2, button.getState());
        // A tap on a downloaded row finishes the shop with the font as its result instead of
        // downloading again.
        fontList(shop).getChildAt(0).performClick();
        assertTrue(shop.isFinishing());
        FontEntity chosen = shadowOf(shop).getResultIntent().getParcelableExtra(ShopActivity.KEY_USE_FONT);
        // The chosen font's save path is the archive in the font folder, fontDir/Serif.zip, not
        // the unpacked folder.
        assertEquals(new File(AppPaths.fontDir, "Serif.zip").getAbsolutePath(), new File(chosen.getSavePath()).getAbsolutePath());
    }

    /** Taps the collage's shop button again (the collage is the screen that is still open). */
    private static Activity reopenShop(Activity shop, Activity collage) throws Exception {
        // The old shop is finished first so only one is open. The new shop is built from the
        // freshly popped intent, so it loads its lists again.
        shop.finish();
        collage.findViewById(R.id.background_shop).performClick();
        Activity again = Robolectric.buildActivity(ShopActivity.class, shadowOf(collage).getNextStartedActivity()).setup().get();
        GalleryStart.settle(2000);
        return again;
    }

    @Test
    public void aNewBackgroundShowsOnlyOnceTheServersVersionGrows() throws Exception {
        File res = serveResources();
        Activity shop = openShop();
        Activity collage = lastCollage;
        File backgrounds = new File(res, "backgrounds");
        // Finds the newest modification time among the backgrounds folder and its direct entries,
        // such as the Flowers folder; call it V.
        long version = backgrounds.lastModified();
        for (File f : backgrounds.listFiles()) {
            version = Math.max(version, f.lastModified());
        }

        // A new group while the version stays: the cached config is kept.
        File leaf = new File(res, "backgrounds/Leaves/leaf.png");
        image(leaf, 0x00aa00);
        // Creating leaf.png changed the times of its folder and of backgrounds, so all three are
        // reset to V. The newest time therefore stays V.
        for (File f : new File[]{leaf, leaf.getParentFile(), backgrounds}) {
            f.setLastModified(version);
        }
        shop = reopenShop(shop, collage);
        // The list read when the shop first opened still lacks Leaves.
        assertFalse(GalleryStart.visibleTexts(shop).contains("Leaves"));

        // The version grows: the shop fetches the config again and lists the group.
        leaf.setLastModified(version + 10000);
        // With leaf.png at V + 10000 ms, ten seconds past the old newest time, the reopened shop
        // lists both groups.
        shop = reopenShop(shop, collage);
        assertTrue(GalleryStart.visibleTexts(shop).toString(), GalleryStart.visibleTexts(shop).contains("Leaves"));
        assertTrue(GalleryStart.visibleTexts(shop).contains("Flowers"));
    }

    @Test
    public void aBackgroundGroupDownloadedInTheShopBecomesTheCollagesBackground() throws Exception {
        File res = serveResources();
        Activity shop = openShop();
        Activity collage = lastCollage;
        Intent shopIntent = lastShopIntent;
        // Downloads the Flowers group through its details screen and gets the shop's result
        // intent.
        Intent result = downloadAndUseFirstGroup(shop);
        // The group's image is in the app's background folder.
        File[] downloaded = new File(AppPaths.backgroundDir, "Flowers").listFiles();
        assertEquals(1, downloaded.length);
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(res, "backgrounds/Flowers/rose.png").toPath()),
                Files.readAllBytes(downloaded[0].toPath())));
        // Delivers the shop's result to the collage as if the shop had returned, matched by the
        // intent that started it.
        shadowOf(collage).receiveResult(shopIntent, Activity.RESULT_OK, result);
        GalleryStart.settle(2000);
        RecyclerView items = null;
        // Keeps the last RecyclerView in the tree backed by a BackgroundAdapter.
        for (View v : PhotoEditorActivityTest.all(collage.getWindow().getDecorView())) {
            if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof app.photoeditor.adapter.BackgroundAdapter) {
                items = (RecyclerView) v;
            }
        }
        // Only the downloaded group's single image is listed.
        assertEquals(1, items.getAdapter().getItemCount());
        items.getChildAt(0).performClick();
        GalleryStart.settle(1000);
        // The collage's background panel opened on the group; its image is the collage's background.
        assertEquals(downloaded[0].getAbsolutePath(), ((CollageActivity) collage).parentView.getBackgroundPath());
    }

    @Test
    public void theDetailsScreensBackButtonClosesIt() throws Exception {
        serveResources();
        Activity details = openFirstGroup(openShop());
        // The toolbar's first ImageButton in tree order is taken as its back button; tapping it
        // must finish the details screen.
        View bar = details.findViewById(R.id.toolbar);
        assertTrue(GalleryStart.visibleTexts(details).contains("Back"));
        find(bar, android.widget.ImageButton.class).performClick();
        assertTrue(details.isFinishing());
    }

    /**
     * Set by openFirstGroup; downloadAndUseFirstGroup needs it to route the details screen's
     * result back to the shop.
     */
    private Intent detailsIntent;

    /** Taps the shop's first row; returns the details screen it opens. */
    private Activity openFirstGroup(Activity shop) throws Exception {
        // Falls back to the first list anywhere in the tree. The loop then keeps the last shown
        // list backed by a ShopAdapter, since other pages' lists can also be in the tree.
        RecyclerView groups = find(shop.getWindow().getDecorView(), RecyclerView.class);
        for (View v : PhotoEditorActivityTest.all(shop.getWindow().getDecorView())) {
            if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() instanceof app.photoeditor.adapter.ShopAdapter) {
                groups = (RecyclerView) v;
            }
        }
        // Tapping the first group row starts the details screen.
        groups.getChildAt(0).performClick();
        detailsIntent = shadowOf(shop).getNextStartedActivity();
        assertEquals(ShopDetailsActivity.class.getName(), detailsIntent.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(ShopDetailsActivity.class, detailsIntent).setup().get();
        GalleryStart.settle(1000);
        return details;
    }

    /** Downloads the group of the shop's first row in its details screen and uses it; returns the shop's result. */
    private Intent downloadAndUseFirstGroup(Activity shop) throws Exception {
        // The details screen has one progress button. The first tap downloads the group, and the
        // same button later uses it.
        Activity details = openFirstGroup(shop);
        com.prisario.photoeditor.model.download.ButtonProgressView button =
                find(details.getWindow().getDecorView(), com.prisario.photoeditor.model.download.ButtonProgressView.class);
        button.performClick();
        // Waits up to 40 times 250 ms for state 2, the state the download reaches when it is done.
        for (int i = 0; i < 40 && button.getState() != 2; i++) {
            GalleryStart.settle(250);
        }
        assertEquals(2, button.getState());
        // The second tap on the finished button closes the details screen with the group as its
        // result.
        button.performClick();
        assertTrue(details.isFinishing());
        // The details result is fed to the shop, which then finishes with its own result for the
        // screen that opened it.
        shadowOf(shop).receiveResult(detailsIntent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        GalleryStart.settle(500);
        assertTrue(shop.isFinishing());
        return shadowOf(shop).getResultIntent();
    }

    /**
     * The freestyle screen that opened the latest sticker shop, kept so a test can return the
     * shop's result to it.
     */
    private Activity lastFreestyle;

    /** From the start: the freestyle board's sticker tool, its shop button; returns the shop. */
    private Activity openShopFromStickerTool() throws Exception {
        // This also uses the "media" folder, so it cannot share a test with openShop.
        File media = folder.newFolder("media");
        File camera = new File(media, "DCIM/Camera");
        // Two photos of different sizes, 200x100 red and 100x100 blue, go in DCIM/Camera under the
        // media folder.
        StitchActivityTest.photo(camera, "a.jpg", 200, 100, java.awt.Color.RED);
        StitchActivityTest.photo(camera, "b.jpg", 100, 100, java.awt.Color.BLUE);
        Activity freestyle = StitchActivityTest.openTool(media, "Freestyle");
        GalleryStart.settle(1000);
        ViewGroup tools = freestyle.findViewById(app.resources.ResourceIds.navigationLayout);
        for (int i = 0; i < tools.getChildCount(); i++) {
            // Clicks every tool tagged with the Integer 4. The buy button of the panel that opens
            // then starts the shop.
            if (Integer.valueOf(4).equals(tools.getChildAt(i).getTag())) {
                tools.getChildAt(i).performClick();
            }
        }
        GalleryStart.settle(1000);
        freestyle.findViewById(resources.Ids.op_menu_buy).performClick();
        Intent shopIntent = shadowOf(freestyle).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shopIntent.getComponent().getClassName());
        lastFreestyle = freestyle;
        lastShopIntent = shopIntent;
        Activity shop = Robolectric.buildActivity(ShopActivity.class, shopIntent).setup().get();
        GalleryStart.settle(2000);
        return shop;
    }

    @Test
    public void aStickerGroupDownloadedInTheShopGoesBackToTheFreestyleStickerTool() throws Exception {
        File res = serveResources();
        Activity shop = openShopFromStickerTool();
        // The sticker tool opens the shop on its stickers.
        assertEquals(1, find(shop.getWindow().getDecorView(), ViewPager.class).getCurrentItem());

        Intent result = downloadAndUseFirstGroup(shop);

        // The shop's result names the group by its server folder name, Cats.
        assertEquals("Cats", result.getStringExtra(ShopActivity.KEY_USE_GROUP));
        // The group unpacks into stickerDir/Cats with its single image, identical byte for byte to
        // tom.png.
        File[] downloaded = new File(AppPaths.stickerDir, "Cats").listFiles();
        assertEquals(1, downloaded.length);
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(res, "stickers/Cats/tom.png").toPath()),
                Files.readAllBytes(downloaded[0].toPath())));
    }

    @Test
    public void aDownloadedStickerGroupsPageShowsItsStickerAndATapPutsItOnTheBoard() throws Exception {
        serveResources();
        Activity shop = openShopFromStickerTool();
        Activity freestyle = lastFreestyle;
        Intent shopIntent = lastShopIntent;
        // Delivers the shop's result, itself built from the details screen's result, to the
        // freestyle screen.
        shadowOf(freestyle).receiveResult(shopIntent, Activity.RESULT_OK, downloadAndUseFirstGroup(shop));
        GalleryStart.settle(2000);

        // The sticker tool (custom, history, then the server's group) turned to the group's page, which shows its one sticker.
        androidx.viewpager2.widget.ViewPager2 groupPages = find(freestyle.getWindow().getDecorView(), androidx.viewpager2.widget.ViewPager2.class);
        // Three pages, with the current index at 2, mean the new group is the last page and is
        // selected.
        assertEquals(3, groupPages.getAdapter().getItemCount());
        assertEquals(2, groupPages.getCurrentItem());
        // Any view with this id serves as the fallback. The loop keeps the last shown one, which
        // is the current page's list.
        RecyclerView stickers = freestyle.findViewById(R.id.groupStickerRecycler);
        for (View v : PhotoEditorActivityTest.all(groupPages)) {
            if (v.getId() == R.id.groupStickerRecycler && v.isShown()) {
                stickers = (RecyclerView) v;
            }
        }
        // The unpacked group has one sticker, so one row is laid out.
        assertEquals(1, stickers.getChildCount());
        com.prisario.photoeditor.view.sticker.StickerView board = find(freestyle.getWindow().getDecorView(), com.prisario.photoeditor.view.sticker.StickerView.class);
        // Counted before the tap so the poll below can see the board grow.
        int onBoard = board.getStickerCount();
        stickers.getChildAt(0).performClick();
        // Polls up to 20 times 250 ms, about five seconds, until the sticker count changes.
        for (int i = 0; i < 20 && board.getStickerCount() == onBoard; i++) {
            GalleryStart.settle(250);
        }
        assertEquals(onBoard + 1, board.getStickerCount());
    }

    @Test
    public void aDownloadedFrameIsUnpackedInTheFrameFolderAndChosenForTheEditor() throws Exception {
        File res = serveResources();
        Activity shop = openShop();
        page(shop, 4);
        // Downloads and picks the only frame on the frames page. The image unpacked from thin.png
        // must match it byte for byte.
        File image = downloadAndUseFirstFrame(shop);
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(res, "frames/Simple/thin.png").toPath()),
                Files.readAllBytes(image.toPath())));

        com.prisario.photoeditor.entity.FrameBean.Frame chosen = shadowOf(shop).getResultIntent().getParcelableExtra(ShopActivity.KEY_USE_FRAME);
        // The chosen frame's unzip path is the folder that holds the unpacked image,
        // frameDir/thin.
        assertEquals(image.getParentFile().getAbsolutePath(), new File(chosen.getUnzipPath()).getAbsolutePath());
    }

    /** Downloads the first frame of the shop's frames page and picks it; returns the unpacked frame image. */
    private static File downloadAndUseFirstFrame(Activity shop) throws Exception {
        RecyclerView frames = null;
        for (View v : PhotoEditorActivityTest.all(shop.getWindow().getDecorView())) {
            // Matches by class-name prefix, so adapters declared inside FrameListFragment, named
            // FrameListFragment$..., are found too; the last shown one wins.
            if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() != null
                    && ((RecyclerView) v).getAdapter().getClass().getName().startsWith(app.photoeditor.panel.FrameListFragment.class.getName())) {
                frames = (RecyclerView) v;
            }
        }
        // Only the one served frame is listed.
        assertEquals(1, frames.getAdapter().getItemCount());

        // The first tap downloads. The unpacked image is then expected in the item's folder under
        // frameDir, as a file named frame.
        frames.getChildAt(0).performClick();
        File image = new File(AppPaths.frameDir, "thin/frame");
        // Polls for the unpacked image for at most about 10 seconds.
        for (int i = 0; i < 40 && !image.isFile(); i++) {
            GalleryStart.settle(250);
        }
        assertTrue(image.isFile());
        // A second tap on the downloaded row picks it and finishes the shop.
        frames.getChildAt(0).performClick();

        assertTrue(shop.isFinishing());
        return image;
    }

    /**
     * Native graphics mode makes draw produce real pixels, which the colour checks need.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aFrameDownloadedFromSolnoRosFrameToolFramesTheTilesAndTheSavedPhoto() throws Exception {
        serveResources();
        SolnoRoActivity solnoRo = SolnoRoActivityTest.openSolnoRo(folder.newFolder("media"));
        solnoRo.findViewById(R.id.solno_ro_menu_frame).performClick();
        GalleryStart.settle(1000);
        // Unpaid, the frame tool has no shop entry: its groups are "no frame" and the server's.
        SolnoRoActivityTest.firstRecycler(solnoRo.findViewById(app.resources.ResourceIds.groupRecycler)).getChildAt(1).performClick();
        GalleryStart.settle(500);
        PhotoEditorActivityTest.downloadAndPickFirstFrame(solnoRo.findViewById(app.resources.ResourceIds.frameRecycler));

        // The tile draws the (solid blue) frame over the red photo.
        View tile = find(solnoRo.getWindow().getDecorView(), com.prisario.photoeditor.view.solnoro.SolnoRoView.class);
        // Draws the tile into an ARGB bitmap of its own size so a single pixel can be read.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        tile.draw(new android.graphics.Canvas(drawn));
        // 0xff0000ff is opaque blue, the served frame's colour, at the tile's centre.
        assertEquals(0xff0000ff, drawn.getPixel(tile.getWidth() / 2, tile.getHeight() / 2));
        // So does the saved JPEG.
        solnoRo.findViewById(app.resources.ResourceIds.btn_save).performClick();
        File[] saved = null;
        // Polls up to 100 times 100 ms until a file exists in the collages folder and the save
        // task reports it is finished. listFiles returns null while the folder does not exist.
        for (int i = 0; i < 100 && (saved == null || saved.length == 0 || !app.photoeditor.save.SaveTaskManager.getInstance().isFinished()); i++) {
            GalleryStart.settle(100);
            saved = new File(app.gallery.core.AlbumManager.collagesPath).listFiles();
        }
        BufferedImage image = ImageIO.read(saved[0]);
        int centre = image.getRGB(image.getWidth() / 2, image.getHeight() / 2);
        // JPEG does not keep exact colours, so the centre only needs a blue channel above 200 and
        // a red one below 40; e.g. 0x0a08f5 passes.
        assertTrue(Integer.toHexString(centre), (centre & 0xff) > 200 && ((centre >> 16) & 0xff) < 40);
    }

    @Test
    public void aFontTheServerCannotGiveWithANewerAppOnTheFeedOffersTheUpdate() throws Exception {
        File res = serveResources();
        // Writes an update feed at the server root with one item whose app_version is 1000.
        Files.write(new File(res, "app_update.xml").toPath(),
                "<items><item app_version=\"1000\"/></items>".getBytes("UTF-8"));
        Activity shop = openShop();
        page(shop, 2);
        // The font is listed, but its archive can no longer be built.
        assertTrue(new File(res, "fonts/English/Serif.ttf").delete());

        // This tap can no longer download the font; the loop polls about 10 seconds for a
        // CommonDialog to appear.
        fontList(shop).getChildAt(0).performClick();
        for (int i = 0; i < 40 && !(ShadowDialog.getLatestDialog() instanceof CommonDialog); i++) {
            GalleryStart.settle(250);
        }

        // The app's own check read the feed: its version is newer than the app's (999).
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Searches the dialog's views for a TextView whose text equals the update button's string.
        assertTrue(GalleryStart.visibleTexts(shop).toString(), PhotoEditorActivityTest.all(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream()
                .anyMatch(v -> v instanceof TextView && shop.getString(ads.request.ResourceIds.buttonRes).contentEquals(((TextView) v).getText())));
        // The failed download leaves no archive behind.
        assertFalse(new File(AppPaths.fontDir, "Serif.zip").exists());
    }

    @Test
    public void withoutANetworkAFontTapShowsNetworkUnavailable() throws Exception {
        serveResources();
        Activity shop = openShop();
        page(shop, 2);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the shop see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        fontList(shop).getChildAt(0).performClick();
        GalleryStart.settle(1000);

        // The tap shows the network message as a toast and starts no download.
        assertEquals(shop.getString(app.resources.StringRes.network_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppPaths.fontDir, "Serif.zip").exists());
    }

    @Test
    public void aFontDownloadedFromTheTextToolsFontPageIsUsedForTheText() throws Exception {
        serveResources();
        PhotoEditorActivity editor = PhotoEditorActivityTest.openEditor(folder.newFolder("media"));
        PhotoEditorActivityTest.chooseTool(editor, "Text");
        ((TextView) editor.findViewById(R.id.text_input)).setText("Hi");
        editor.findViewById(R.id.text_input_done).performClick();
        GalleryStart.settle(1000);
        // The font list is captured before the shop opens so its count can be checked after the
        // result returns.
        RecyclerView fonts = editor.findViewById(R.id.fontList);
        editor.findViewById(R.id.fontShop).performClick();
        // Popped without a class check; the page index asserted below shows the shop opened on
        // fonts.
        Intent shopIntent = shadowOf(editor).getNextStartedActivity();
        Activity shop = Robolectric.buildActivity(ShopActivity.class, shopIntent).setup().get();
        GalleryStart.settle(2000);
        // The font page opens the shop on its fonts; the font is downloaded, then used.
        assertEquals(2, find(shop.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
        fontList(shop).getChildAt(0).performClick();
        File ttf = new File(AppPaths.fontDir, "Serif/Serif.ttf");
        for (int i = 0; i < 40 && !ttf.isFile(); i++) {
            GalleryStart.settle(250);
        }
        GalleryStart.settle(500);
        // The second tap uses the downloaded font and finishes the shop.
        fontList(shop).getChildAt(0).performClick();
        assertTrue(shop.isFinishing());
        // Returns the shop's result to the editor through the intent that started the shop.
        shadowOf(editor).receiveResult(shopIntent, Activity.RESULT_OK, shadowOf(shop).getResultIntent());
        GalleryStart.settle(1000);

        // The text is set in the downloaded font.
        com.prisario.photoeditor.view.sticker.StickerView layer = null;
        // Keeps the last shown StickerView; its first sticker is the text layer.
        for (View v : PhotoEditorActivityTest.all(editor.getWindow().getDecorView())) {
            if (v instanceof com.prisario.photoeditor.view.sticker.StickerView && v.isShown()) {
                layer = (com.prisario.photoeditor.view.sticker.StickerView) v;
            }
        }
        app.layer.TextSticker text = (app.layer.TextSticker) layer.getStickers().get(0);
        // The text's font points at the unpacked folder, fontDir/Serif.
        assertEquals(ttf.getParentFile().getAbsolutePath(), new File(text.getFont().getUnzipPath()).getAbsolutePath());
        // The font page lists it (the built-in font stands in only while none is downloaded), checked.
        assertEquals(1, fonts.getAdapter().getItemCount());
        // Lays the list out at 1080x600 so its row exists. A non-null foreground on the row's
        // container marks it as the checked font.
        fonts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        fonts.layout(0, 0, 1080, 600);
        assertNotNull(((android.widget.FrameLayout) fonts.getChildAt(0).findViewById(R.id.fontItemContainer)).getForeground());
    }

    /** The photo editor's poster tool lists the server's templates; a downloaded one frames the saved photo. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aTemplateDownloadedInThePhotoEditorsPosterToolFramesTheSavedPhoto() throws Exception {
        serveResources();
        File media = folder.newFolder("media");
        PhotoEditorActivity editor = PhotoEditorActivityTest.openEditor(media);
        PhotoEditorActivityTest.chooseTool(editor, "Poster");
        GalleryStart.settle(2000);
        RecyclerView templates = null;
        // Matches adapters declared inside TemplateListFragment2 by class-name prefix; the last
        // one found wins.
        for (View v : PhotoEditorActivityTest.all(editor.getWindow().getDecorView())) {
            if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null
                    && ((RecyclerView) v).getAdapter().getClass().getName().startsWith(app.photoeditor.panel.TemplateListFragment2.class.getName())) {
                templates = (RecyclerView) v;
            }
        }
        // The server serves a single template.
        assertEquals(1, templates.getAdapter().getItemCount());

        templates.getChildAt(0).performClick();
        app.editor.panel.PosterTemplateFragment poster = (app.editor.panel.PosterTemplateFragment)
                editor.getSupportFragmentManager().findFragmentById(R.id.templateFragment);
        // The first tap downloads it; the loop polls up to about 10 seconds until the poster
        // fragment holds a selected template.
        for (int i = 0; i < 40 && poster.getSelectedTemplate() == null; i++) {
            GalleryStart.settle(250);
        }
        assertNotNull(poster.getSelectedTemplate());
        GalleryStart.settle(500);
        // Applies the selected template before the photo is saved.
        poster.getView().findViewById(R.id.ib_ok).performClick();
        GalleryStart.settle(2000);
        File saved = PhotoEditorActivityTest.saveAndFindNewFile(editor, new File(media, "Camera"));

        // The template's frame is square and opaque cyan: it covers the 64x48 photo.
        BufferedImage image = ImageIO.read(saved);
        // Width equals height although the source photo is 64x48, so the saved image takes the
        // template's shape.
        assertEquals(image.getWidth(), image.getHeight());
        assertTrue(PhotoEditorActivityTest.near(image.getRGB(image.getWidth() / 2, image.getHeight() / 2), 0x00ffff));
    }
}
