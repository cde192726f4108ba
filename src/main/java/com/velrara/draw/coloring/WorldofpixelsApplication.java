package com.velrara.draw.coloring;

public class WorldofpixelsApplication extends android.support.e.b_2 {
    @Override
    public void onCreate() {
        super.onCreate();
        // Ad SDK initialisation runs once per process, before any activity.
        com.google.android.gms.ads.h.a(this, getString(R.string.ads_banner));
    }
}
