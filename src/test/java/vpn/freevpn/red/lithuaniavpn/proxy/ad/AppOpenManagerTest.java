/*
 * Checks that starting an activity shows the ad loaded at app start, and that a different ad is
 * loaded in its place.
 */
package vpn.freevpn.red.lithuaniavpn.proxy.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;

import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import vpn.freevpn.red.lithuaniavpn.proxy.AppLoader;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    @Test
    public void loadedAdShownWhenActivityStartsThenNextLoaded() {
        // AppLoader created the manager at startup and the load completed at once, so an ad is
        // already waiting.
        AppOpenAd loaded = AppLoader.appOpenManager.appOpenAd;
        assertNotNull(loaded);

        Robolectric.buildActivity(Activity.class).setup();

        // Exactly one show is logged.
        assertEquals(1, ShadowLog.getLogsForTag("AppOpenAd").size());
        assertNotNull(AppLoader.appOpenManager.appOpenAd);
        assertNotSame(loaded, AppLoader.appOpenManager.appOpenAd);
    }
}
