package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's ad listener (see MobileAds).
 */
public abstract class AdListener {

    /** Called when the ad has been closed. */
    public void c() {
    }
}
