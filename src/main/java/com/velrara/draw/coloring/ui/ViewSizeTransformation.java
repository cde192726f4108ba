package com.velrara.draw.coloring.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that scales a template, loaded at its original size, up to the size of the
 * view it is shown in. The scale is a whole number, so each template pixel becomes a sharp square.
 */
public class ViewSizeTransformation extends BitmapTransformation {
    private static final String ID = "com.velrara.draw.coloring.ui.ViewSizeTransformation";
    private static final byte[] cacheKeyBytes = ID.getBytes(Charset.forName("UTF-8"));
    private final ViewSizeDeterminer sizeDeterminer;
    private final Paint paint = new Paint();

    public ViewSizeTransformation(ViewSizeDeterminer sizeDeterminer) {
        this.sizeDeterminer = sizeDeterminer;
        // No filtering, so scaled pixels keep hard edges.
        paint.setFilterBitmap(false);
        paint.setAntiAlias(false);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Glide transforms on its own thread, maybe before the card's first layout: wait for it.
        for (int wait = 0; wait < 50 && sizeDeterminer.getWidth() <= 0; wait++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        int scale = Math.min(sizeDeterminer.getWidth() / toTransform.getWidth(),
                sizeDeterminer.getHeight() / toTransform.getHeight());
        if (scale <= 1) {
            return toTransform;
        }
        Bitmap result = pool.get(toTransform.getWidth() * scale, toTransform.getHeight() * scale, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(scale, scale);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ViewSizeTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(cacheKeyBytes);
    }
}
