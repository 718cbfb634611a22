/*
 * Sets up process-wide state when the application starts and exposes it through static fields.
 * onCreate first stores the application and a main-thread Handler, then looks up the current
 * process name. Only in the process named after the package does it set up preferences, language,
 * the mobile ads SDK, the app-open ad manager and the RxHttp client with ResponseConverter. In any
 * other process, on Android 9 and later, it gives WebView a per-process data directory suffix.
 */
package vpn.freevpn.red.lithuaniavpn.proxy;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.webkit.WebView;

import com.google.android.gms.ads.MobileAds;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.callback.IConverter;

import vpn.freevpn.red.lithuaniavpn.proxy.RXModel.RXApi;
import vpn.freevpn.red.lithuaniavpn.proxy.ad.AppOpenManager;
import vpn.freevpn.red.lithuaniavpn.proxy.base.ResponseConverter;
import vpn.freevpn.red.lithuaniavpn.proxy.util.LanguageUtil;
import vpn.freevpn.red.lithuaniavpn.proxy.util.SPUtil;

public class AppLoader extends Application {
    /**
     * Set in onCreate. appOpenManager, api and defaultConverter stay null outside the main process,
     * and api is never assigned here.
     */
    public static AppLoader applicationContext;
    public static Handler applicationHandler;
    public static AppOpenManager appOpenManager;
    public static RXApi.Data api;
    public static IConverter defaultConverter;

    public void onCreate() {
        super.onCreate();
        applicationContext = this;
        // The Handler posts to the main looper, so work sent through applicationHandler from any
        // thread runs on the main thread.
        applicationHandler = new Handler(applicationContext.getMainLooper());

        String processName = getProcessName(this);
        String packageName = getPackageName();
        // Matching the package name singles out the main process. A component running in a
        // separately named process skips this whole block.
        if (processName.equals(packageName)) {
            SPUtil.initContext(this);
            LanguageUtil.getInstance().onInit();
            MobileAds.initialize(this);
            appOpenManager = new AppOpenManager();
            ResponseConverter converter = new ResponseConverter();
            // The converter RxHttp held before init is saved first, so callers can still parse
            // responses with it after ResponseConverter becomes the default.
            defaultConverter = RxHttpPlugins.getConverter();
            RxHttpPlugins.init(RxHttpPlugins.getOkHttpClient())
                    .setDebug(BuildConfig.DEBUG)
                    .setConverter(converter)
                    .setOnParamAssembly(param -> {
                        param.setAssemblyEnabled(false);
                        return param;
                    });
        }
        // Secondary processes need their own WebView data directory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Returns the name of the running-process entry whose pid matches this process. A null
     * context, or no matching entry, gives null.
     */
    private String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }
}
