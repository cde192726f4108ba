package com.velrara.draw.coloring;

import android.content.Context;

import com.bumptech.glide.Registry;
import com.bumptech.glide.e_2;

import java.io.InputStream;

/**
 * Registers the FirebaseUI loader so Glide can load a StorageReference as a model.
 */
public final class MyAppGlideModule extends com.bumptech.glide.d.a_2 {
    @Override
    public void a(Context context, e_2 glide, Registry registry) {
        registry.a(com.google.firebase.storage.h.class, InputStream.class,
                new com.b.a.a.a.a_2.a_3());
    }
}
