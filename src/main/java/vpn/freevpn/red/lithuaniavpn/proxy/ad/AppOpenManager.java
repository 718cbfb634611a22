/*
 * Keeps at most one loaded app-open ad. The constructor registers for activity lifecycle events on
 * AppLoader.applicationContext, which must already be set, and starts a load. Each activity start
 * uses up the waiting ad and begins loading the next one. Only onActivityStarted acts; the other
 * callbacks are empty.
 */
package vpn.freevpn.red.lithuaniavpn.proxy.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import vpn.freevpn.red.lithuaniavpn.proxy.AppLoader;

/**
 * Loads an app-open ad, shows it when an activity of the app starts, then loads the next.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/9257395921";
    /** The loaded ad not yet shown, or null. */
    AppOpenAd appOpenAd;

    public AppOpenManager() {
        AppLoader.applicationContext.registerActivityLifecycleCallbacks(this);
        loadAd();
    }

    private void loadAd() {
        AppOpenAd.load(AppLoader.applicationContext, AD_UNIT_ID, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Only a successful load is handled, and until one arrives, activity
                        // starts show nothing.
                        appOpenAd = ad;
                    }
                });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (appOpenAd != null) {
            AppOpenAd ad = appOpenAd;
            // The field is cleared before show, so an activity start during the show finds no ad
            // and the same ad is never shown twice.
            appOpenAd = null;
            ad.show(activity);
            loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
