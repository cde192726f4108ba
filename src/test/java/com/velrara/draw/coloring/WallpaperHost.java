package com.velrara.draw.coloring;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's wallpaper service: Robolectric 4.18.1's own shadow fails to load on SDK 35. */
@Implements(WallpaperManager.class)
public class WallpaperHost {
    static Bitmap wallpaper;

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        wallpaper = bitmap;
    }
}
