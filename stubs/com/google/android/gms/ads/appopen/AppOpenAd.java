/*
 * load calls onAdLoaded before returning and never fails, whereas the SDK loads asynchronously and
 * can fail.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google Mobile Ads' app-open ad: load hands back an ad at once, whose show displays
 * nothing and logs the activity it was shown on.
 */
public abstract class AppOpenAd {
    public static void load(Context context, String adUnitId, AdRequest request,
                            AppOpenAdLoadCallback loadCallback) {
        loadCallback.onAdLoaded(new AppOpenAd() {
            @Override
            public void show(Activity activity) {
                Log.i("AppOpenAd", "shown " + adUnitId + " on " + activity.getClass().getName());
            }
        });
    }

    public abstract void show(Activity activity);

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }
    }
}
