/*
 * Calls AppLoader.onCreate again on Robolectric's application in two setups. In the main process
 * it must apply the saved language, keep and replace the RxHttp converter and create the
 * AppOpenManager. In the ":proxy" process it must only set the WebView data directory suffix.
 * Static fields are reset first, so each assertion shows what this call did.
 */
package vpn.freevpn.red.lithuaniavpn.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Locale;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.callback.IConverter;
import rxhttp.wrapper.param.Param;
import vpn.freevpn.red.lithuaniavpn.proxy.base.ResponseConverter;
import vpn.freevpn.red.lithuaniavpn.proxy.util.LanguageUtil;
import vpn.freevpn.red.lithuaniavpn.proxy.util.SPUtil;

@RunWith(RobolectricTestRunner.class)
public class AppLoaderTest {
    /**
     * Robolectric creates the application named in the manifest, so this cast holds only while
     * that application is AppLoader.
     */
    private final AppLoader app = (AppLoader) RuntimeEnvironment.getApplication();

    @Test
    public void mainProcessStartSetsUpTheApp() {
        assertEquals("vpn.freevpn.red.lithuaniavpn.proxy", app.getPackageName());
        assertEquals("nothing saved: the system language stays", "en", Locale.getDefault().getLanguage());
        // commit writes synchronously, so onCreate reads "lt" through SPUtil.
        app.getSharedPreferences(SPUtil.NAME, Context.MODE_PRIVATE).edit()
                .putString(LanguageUtil.KEY_LANGUAGE, "lt").commit();
        AppLoader.appOpenManager = null;
        // This is the converter in place before onCreate. onCreate must keep it in
        // defaultConverter while it installs ResponseConverter.
        IConverter earlier = RxHttpPlugins.getConverter();

        app.onCreate();

        assertEquals("lt", Locale.getDefault().getLanguage());
        assertEquals("lt", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertSame(earlier, AppLoader.defaultConverter);
        assertTrue(RxHttpPlugins.getConverter() instanceof ResponseConverter);
        // The installed param hook turns assembly off on every Param it receives.
        assertFalse(RxHttpPlugins.onParamAssembly(new Param()).isAssemblyEnabled());
        assertNotNull(AppLoader.appOpenManager);
    }

    @Test
    public void secondaryProcessStartOnlySetsWebViewSuffix() {
        String processName = app.getPackageName() + ":proxy";
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // The process list now shows this process, by its own pid, under the ":proxy" name.
        info.pid = Process.myPid();
        info.processName = processName;
        ShadowActivityManager shadow = Shadow.extract(app.getSystemService(ActivityManager.class));
        shadow.setProcesses(List.of(info));
        AppLoader.appOpenManager = null;
        AppLoader.defaultConverter = null;

        app.onCreate();

        // WebView has no public getter for the suffix, so the test reads it from WebViewFactory by
        // reflection. It must equal the full process name.
        assertEquals(processName, ReflectionHelpers.callStaticMethod(
                WebView.class.getClassLoader(), "android.webkit.WebViewFactory", "getDataDirectorySuffix"));
        assertNull(AppLoader.appOpenManager);
        assertNull(AppLoader.defaultConverter);
    }
}
