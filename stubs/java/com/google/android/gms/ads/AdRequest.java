package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' request; it carries nothing, as no ad is fetched.
 */
public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
