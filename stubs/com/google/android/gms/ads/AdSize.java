package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's ad sizes (see MobileAds).
 */
public class AdSize {

    /** The banner that MainActivity shows, 50 dp high. */
    public static final AdSize g = new AdSize(50);

    private final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    /** The height in pixels on the given context's screen. */
    public int a(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
