/*
 * Initializes the Mobile Ads SDK at application start, passing the ads_banner string resource as
 * the application ID.
 */
package com.velrara.draw.coloring;

import android.support.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;

public class WorldofpixelsApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, getString(R.string.ads_banner));
    }
}
