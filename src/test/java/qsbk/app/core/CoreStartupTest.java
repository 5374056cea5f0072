/*
 * Starts the app through AppLauncher.start and checks that core's start-up ran: AppUtils holds a
 * context and a user info provider, Fresco and HttpDNSManager are set up, PrefKeys stores and
 * returns a token, and UrlSwitcher reports the API domain.
 */
package qsbk.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.qiushibaike.httpdns.lib.HttpDNSManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.AppLauncher;
import qsbk.app.core.net.UrlSwitcher;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.PrefKeys;

@RunWith(RobolectricTestRunner.class)
public class CoreStartupTest {

    @Test
    public void appStartRunsCoreStartUp() throws Exception {
        AppLauncher.start();
        assertNotNull(AppUtils.getInstance().getAppContext());
        assertNotNull(AppUtils.getInstance().getUserInfoProvider());
        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(HttpDNSManager.instance().getFetcher());
        PrefKeys.INSTANCE.setToken("t1");
        assertEquals("t1", PrefKeys.INSTANCE.getToken());
        assertEquals("https://api.live-host.example", UrlSwitcher.getApiDomain());
    }
}
