/*
 * Tests AppVersionChecker.compareVersion against an XML feed served from a temporary folder by a
 * local ResourceServer. The result is 0 while the feed can't be read, 2 when the feed's version is
 * newer than the app's, and 1 otherwise. A decided answer stays in the static field state until
 * newProcess resets it.
 */
package app.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prisario.stubs.server.ResourceServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own update rule: the feed's app_version against the app's, read from the local server. */
@RunWith(RobolectricTestRunner.class)
public class AppVersionCheckerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ResourceServer server = new ResourceServer();

    @After
    public void end() {
        server.stop();
    }

    private static void feed(File dir, int version) throws Exception {
        Files.write(new File(dir, "app_update.xml").toPath(),
                ("<items><item app_version=\"" + version + "\"/><item app_version=\"1\"/></items>").getBytes("UTF-8"));
    }

    /** The answer is kept for the process: a new process starts unknown. */
    private static void newProcess() throws Exception {
        Field state = AppVersionChecker.class.getDeclaredField("state");
        state.setAccessible(true);
        // Setting the static back to 0 makes the next compareVersion read the feed again.
        state.setInt(null, 0);
    }

    @Test
    public void aNewerFeedAsksForTheUpdateAndAnEqualOrOlderOneDoesNot() throws Exception {
        File dir = folder.getRoot();
        String url = server.start(dir) + "app_update.xml";

        // No feed yet: unknown, and asked again next time.
        assertEquals(0, AppVersionChecker.compareVersion(999, url));
        // A failed read is not kept, so the next call tries the feed again.
        assertFalse(AppVersionChecker.isLoaded());

        // Newer (the first item counts): update.
        feed(dir, 1000);
        assertEquals(2, AppVersionChecker.compareVersion(999, url));
        // Decided once: the feed is not read again in this process.
        feed(dir, 999);
        assertEquals(2, AppVersionChecker.compareVersion(999, url));

        newProcess();
        // Equal versions, 999 against 999, give 1: no update.
        assertEquals(1, AppVersionChecker.compareVersion(999, url));
        assertTrue(AppVersionChecker.isLoaded());
        newProcess();
        feed(dir, 998);
        assertEquals(1, AppVersionChecker.compareVersion(999, url));
    }
}
