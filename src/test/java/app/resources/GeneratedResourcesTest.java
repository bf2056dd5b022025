/*
 * Checks that the app_name id reached through each package's R reference is one and the same int,
 * compared pairwise down the chain from the first, and that it resolves to "Gallery" in the
 * running application.
 */
package app.resources;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** aapt's R classes in the packages that the code imports them from resolve to the app's resources. */
@RunWith(RobolectricTestRunner.class)
public class GeneratedResourcesTest {

    @Test
    public void rInEachImportedPackageNamesTheSameResource() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(com.prisario.gallery.R.string.app_name, R.string.app_name);
        assertEquals(R.string.app_name, app.R.string.app_name);
        assertEquals(R.string.app_name, res.R.string.app_name);
        assertEquals(R.string.app_name, app.resources.R.string.app_name);
        // Equal ids say nothing of their target; this line shows the id names the expected string.
        assertEquals("Gallery", context.getString(R.string.app_name));
    }
}
