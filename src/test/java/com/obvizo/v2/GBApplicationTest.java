/*
 * Starts the application that Robolectric builds from the manifest and checks what GBApplication
 * exposes statically. That covers the stored instance, the resource-backed name, base URL and API
 * key, several CommonConstants values, two decoded bitmaps and the background and navigation-depth
 * counters.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GBApplicationTest {

    @Test
    public void startsFromManifestAndServesResources() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GBApplication);
        // assertSame checks identity, not equality: the static accessor has to hand back the very
        // object Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), GBApplication.getApplication());
        // Play Services is missing here: logged as an error, the start carries on.
        boolean logged = false;
        // ShadowLog keeps what went through android.util.Log; one ERROR entry under the
        // GBApplication tag is enough, and other entries are ignored.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GBApplication")) {
            logged |= item.type == Log.ERROR;
        }
        assertTrue(logged);

        assertEquals("Companion", GBApplication.getAppName());
        // The trailing slash matters because StatsManager appends device_token directly to this
        // value.
        assertEquals("http://localhost:18080/", GBApplication.getAppBaseUrl());
        assertEquals("placeholder-api-key", GBApplication.getApiKey());
        assertEquals(3, CommonConstants.NB_AUTHENT_RETRY);
        assertEquals("companion://article/", CommonConstants.APP_ARTICLE_INDEXING_BASE);
        // APP_ARTICLE_INDEXING_URI is a format string with two %s slots, filled here with a and b
        // in that order.
        assertEquals("android-app://com.obvizo.companion/companion/article/a/b/",
                String.format(CommonConstants.APP_ARTICLE_INDEXING_URI, "a", "b"));
        assertTrue(CommonConstants.NAVBAR_HEIGHT > 0);
    }

    @Test
    public void decodesIconAndSplash() {
        Bitmap icon = GBApplication.getAppIcon();
        Bitmap splash = GBApplication.getAppSplashscreen();
        assertTrue(icon.getWidth() > 0);
        // Unequal heights show that the two getters return different images rather than the same
        // bitmap twice.
        assertNotEquals(icon.getHeight(), splash.getHeight());
    }

    @Test
    public void countersGoUpAndBack() {
        // The counters are read first and compared relative to those values rather than to zero,
        // and the test undoes its own increments so it leaves them as it found them.
        int counter = GBApplication.getCounterStateForBackground();
        int depth = GBApplication.getNavigationDepth();
        GBApplication.incrementCounter();
        GBApplication.incrementNavigationDepth();
        assertEquals(counter + 1, GBApplication.getCounterStateForBackground());
        assertEquals(depth + 1, GBApplication.getNavigationDepth());
        GBApplication.decrementCounter();
        GBApplication.decrementNavigationDepth();
        assertEquals(counter, GBApplication.getCounterStateForBackground());
        assertEquals(depth, GBApplication.getNavigationDepth());
    }
}
