package com.velrara.draw.coloring;

import android.view.View;

import com.bumptech.glide.e_2;

/**
 * The cast relies on the generated app Glide module producing GlideRequests.
 */
public final class GlideHelper {
    public static GlideRequests getRequestManager(View view) {
        return (GlideRequests) e_2.a(view);
    }
}
