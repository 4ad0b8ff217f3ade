package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: it keeps the
 * names that the app calls and serves no ads.
 */
public class MobileAds {

    /** Initializes the SDK with the app id; the stand-in has nothing to set up. */
    public static void a(Context context, String appId) {
    }
}
