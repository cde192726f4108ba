package com.velrara.draw.coloring;

public class WorldofpixelsApplication extends android.support.multidex.MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Ad SDK initialisation runs once per process, before any activity.
        com.google.android.gms.ads.MobileAds.initialize(this, getString(R.string.ads_banner));
    }
}
