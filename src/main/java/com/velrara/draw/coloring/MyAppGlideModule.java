package com.velrara.draw.coloring;

import android.content.Context;

import com.bumptech.glide.Registry;
import com.bumptech.glide.Glide;

import java.io.InputStream;

/**
 * Registers the FirebaseUI loader so Glide can load a StorageReference as a model.
 */
public final class MyAppGlideModule extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.append(com.google.firebase.storage.StorageReference.class, InputStream.class,
                new com.firebase.ui.storage.images.FirebaseImageLoader.Factory());
    }
}
