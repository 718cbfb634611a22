/*
 * Starts no SDK, unlike the real initialize.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads' entry point (no registry serves the SDK here, and the ad service
 * is not rebuilt): initialize only logs.
 */
public class MobileAds {
    public static void initialize(Context context) {
        Log.i("MobileAds", "initialized for " + context.getPackageName());
    }
}
