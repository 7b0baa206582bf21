package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' MobileAds (not served here): there is nothing to initialize.
 */
public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
