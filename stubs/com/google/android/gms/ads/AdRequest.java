package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's ad request (see MobileAds): an empty request.
 */
public class AdRequest {

    public static class Builder {

        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
