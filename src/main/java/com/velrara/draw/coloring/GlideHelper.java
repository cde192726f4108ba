/*
 * Returns Glide's request manager for a view, cast to GlideRequests.
 */
package com.velrara.draw.coloring;

import android.view.View;

import com.bumptech.glide.Glide;

public final class GlideHelper {
    public static GlideRequests getRequestManager(View view) {
        return (GlideRequests) Glide.with(view);
    }
}
