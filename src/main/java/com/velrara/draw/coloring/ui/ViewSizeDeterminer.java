/*
 * Works out how many pixels a view offers for an image, less its padding, for the preview
 * transformation that PreviewAdapter builds. getWidth and getHeight pass the view's current size,
 * its layout-param size and its padding sum to getDimension, which picks the first usable value.
 * The screen-size fallback is computed once and cached in a static field shared by all instances.
 */
package com.velrara.draw.coloring.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

public final class ViewSizeDeterminer {
    static Integer cachedScreenSize;

    int overrideHeight = Integer.MIN_VALUE;
    private final View view;
    private final List<SizeReadyCallback> cbs = new ArrayList<SizeReadyCallback>();
    boolean layoutPending;

    ViewSizeDeterminer(View view) {
        this.view = view;
    }

    /**
     * Returns the longer side of the default display; a 1080 by 1920 display gives 1920. The value
     * is cached on first use and not recomputed.
     */
    private static int getScreenSize(Context context) {
        if (cachedScreenSize == null) {
            Display display = Preconditions.checkNotNull((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point displayDimensions = new Point();
            display.getSize(displayDimensions);
            cachedScreenSize = Math.max(displayDimensions.x, displayDimensions.y);
        }

        return cachedScreenSize;
    }

    public int getHeight() {
        int padding = this.view.getPaddingTop() + this.view.getPaddingBottom();
        ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
        int layoutParamSize = layoutParams != null ? layoutParams.height : 0;
        return this.getDimension(this.view.getHeight(), layoutParamSize, padding);
    }

    public int getWidth() {
        int padding = this.view.getPaddingLeft() + this.view.getPaddingRight();
        ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
        int layoutParamSize = layoutParams != null ? layoutParams.width : 0;
        return this.getDimension(this.view.getWidth(), layoutParamSize, padding);
    }

    /**
     * A positive layout-param size minus padding wins, so a param of 300 with padding 20 gives
     * 280; MATCH_PARENT (-1) and WRAP_CONTENT (-2) fall through. While layoutPending is set and a
     * layout is requested, the result is 0. Otherwise the measured size minus padding is used if
     * positive. After that, WRAP_CONTENT with no layout requested gives the screen size, and
     * anything else gives 0.
     */
    private int getDimension(int viewSize, int paramSize, int paddingSize) {
        int adjustedParamSize = paramSize - paddingSize;
        if(adjustedParamSize > 0) {
            return adjustedParamSize;
        } else if(this.layoutPending && this.view.isLayoutRequested()) {
            return 0;
        } else {
            int adjustedViewSize = viewSize - paddingSize;
            if(adjustedViewSize > 0) {
                return adjustedViewSize;
            } else if(!this.view.isLayoutRequested() && paramSize == -2) {
                if(Log.isLoggable("SizeDeterminer", 4)) {
                    Log.i("SizeDeterminer", "Glide treats LayoutParams.WRAP_CONTENT as a request for an image the size of this device\'s screen dimensions. If you want to load the original image and are ok with the corresponding memory cost and OOMs (depending on the input size), use .override(Target.SIZE_ORIGINAL). Otherwise, use LayoutParams.MATCH_PARENT, set layout_width and layout_height to fixed dimension, or use .override() with fixed dimensions.");
                }

                return getScreenSize(this.view.getContext());
            } else {
                return 0;
            }
        }
    }
}
