/*
 * A Glide transformation that draws a drawing's preview according to its progress. Finished
 * drawings are copied as they are, and ones with an empty mask are fully desaturated. Partly
 * colored ones keep color only on pixels the saved mask marks as painted. The SavedColoring
 * supplies both the mask and the last-modified time. equals, hashCode and updateDiskCacheKey all
 * rely on that time, so Glide reuses a cached preview until it changes.
 */
package com.velrara.draw.coloring.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.velrara.draw.coloring.dao.SavedColoring;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import ru.ixranor.pixelview.PixelView;

public class GalleryPreviewTransformation extends BitmapTransformation {
    /**
     * Fixed prefix of the disk cache key; changing it leaves previews cached under the old key
     * unreachable.
     */
    private static final byte[] cacheKeyBytes = "com.blizzpixelart.pixel.coloring.ui.GalleryPreviewTransformation".getBytes(Charset.forName("UTF-8"));
    private SavedColoring picture;
    private Paint paint;

    public GalleryPreviewTransformation(SavedColoring picture) {
        this.picture = picture;

        paint = new Paint();
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result;

        if (picture.isFinished()) {
           // Every branch draws into a pooled ARGB_8888 bitmap the size of the source, regardless
           // of outWidth and outHeight.
           result  = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(toTransform, 0, 0, paint);
        } else if (picture.getData().length == 0) {
            // Not started yet: draw the whole picture desaturated
            result  = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            ColorMatrix hsv = new ColorMatrix();
            hsv.setSaturation(0.f);

            Paint gesPaint = new Paint();
            // Antialiasing and bitmap filtering are turned off so pixel edges stay sharp.
            gesPaint.setAntiAlias(false);
            gesPaint.setFilterBitmap(false);

            gesPaint.setColorFilter(new ColorMatrixColorFilter(hsv));
            canvas.drawBitmap(toTransform, 0, 0, gesPaint);
        } else {
            // In progress: painted pixels keep their color, the rest become gray by lightness
            result  = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            result.setHasAlpha(true);

            for (int i = 0; i < toTransform.getWidth(); i++) {
                for (int j = 0; j < toTransform.getHeight(); j++) {
                    // The test is done pixel by pixel. For example, an unmarked pixel (200, 100,
                    // 50) becomes (125, 125, 125), since (200 + 50) / 2 = 125.
                    if (maskAt(i, j, toTransform.getWidth()) == PixelView.CELL_MARKED) {
                        result.setPixel(i, j, toTransform.getPixel(i, j));
                    } else {
                        int color = toTransform.getPixel(i, j);
                        int r = Color.red(color);
                        int g = Color.green(color);
                        int b = Color.blue(color);

                        int max = Math.max(Math.max(r, g), b);
                        int min = Math.min(Math.min(r, g), b);

                        int value = (max + min) / 2;

                        result.setPixel(i, j, Color.rgb(value, value, value));
                    }

                }
            }
        }

        return result;
    }

    protected byte maskAt(int x, int y, int width) {
        // The mask is read in row-major order, one byte per pixel. In a 10-pixel-wide image, pixel
        // (3, 2) reads index 2 × 10 + 3 = 23, so the mask must hold at least width × height bytes.
        return picture.getData()[y * width + x];
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GalleryPreviewTransformation) {
            GalleryPreviewTransformation other = (GalleryPreviewTransformation) o;
            // Equality looks only at the last-modified time, the same value hashCode and the disk
            // cache key use.
            return this.picture.getLastModified() == other.picture.getLastModified();
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode("com.blizzpixelart.pixel.coloring.ui.GalleryPreviewTransformation".hashCode(),
                Util.hashCode(picture.getLastModified()));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(cacheKeyBytes);
        // The long is written as 8 big-endian bytes, which is ByteBuffer's default order.
        messageDigest.update(ByteBuffer.allocate(8).putLong(picture.getLastModified()).array());
    }
}
