/*
 * Renders a PixelView's coloring into a new bitmap on a background AsyncTask, then either writes
 * it as a PNG file or hands a scaled bitmap back. ImageSaver is a builder: from() takes the view,
 * the setters choose folder, base file name and callback, and save, saveScaled and saveFitted each
 * start one task with exactly one of three mode flags set. The task takes the view's work and
 * greyscale bitmaps and decodes a watermark when built. It draws and writes in doInBackground,
 * then in onPostExecute returns the bitmap or asks the media scanner to index the written file.
 */
package com.velrara.draw.coloring;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import ru.ixranor.pixelview.PixelView;

public class ImageSaver {

    private static final String TAG = "ImageSaver";

    static String getTag() {
        return TAG;
    }

    /**
     * Gets one outcome per save: onBitmapSaved for saveScaled, onPathSaved with the scanned path
     * for save and saveFitted, or onError when the folder can't be made, the PNG write throws or
     * the scanner returns no URI.
     */
    public interface SaveCallback {
        void onBitmapSaved(Bitmap saved);
        void onPathSaved(String path);
        void onError();
    }

    private PixelView view;
    private String directory = Environment.DIRECTORY_PICTURES;
    /**
     * The timestamp is taken when the ImageSaver is built, not at save, so repeated saves from one
     * instance share this base name; the task appends .png.
     */
    private String fileName = String.valueOf(System.currentTimeMillis());
    private SaveCallback callback;

    private ImageSaver(PixelView view) {
        this.view = view;
    }

    /**
     * The view must be non-null by the time a save method runs, since getContext throws
     * NullPointerException for null.
     */
    public static ImageSaver from(PixelView view) {
        return new ImageSaver(view);
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageSaver setDirectory(String directory) {
        this.directory = directory;
        return this;
    }

    public ImageSaver setCallback(SaveCallback callback) {
        this.callback = callback;
        return this;
    }

    public void save() {
        // Frame mode: the canvas size comes from the image's orientation, so the zero width and
        // height are never read.
        new SaveImageTask(getContext(), view, directory, fileName, callback, true, false, false, 0, 0).execute();
    }

    public void saveScaled(int width, int height) {
        // Fit mode draws into a width by height bitmap that is returned through onBitmapSaved, and
        // no file is written. Both sizes must be positive, as Bitmap.createBitmap rejects zero or
        // negative dimensions.
        new SaveImageTask(getContext(), view, directory, fileName, callback, false, true, false, width, height).execute();
    }

    public void saveFitted(int width, int height) {
        // Crop mode writes a watermarked PNG sized from width and height plus margins, under the
        // first free file name.
        new SaveImageTask(getContext(), view, directory, fileName, callback, false, false, true, width, height).execute();
    }

    /**
     * The application context is taken so the task does not keep the view's own context, and the
     * task holds even that only through a WeakReference.
     */
    private Context getContext() {
        if (view != null)
            return view.getContext().getApplicationContext();
        else
            throw new NullPointerException("The provided View was null");
    }

    @SuppressWarnings("all")
    private class SaveImageTask extends AsyncTask<Void, Void, Void> implements
            MediaScannerConnection.OnScanCompletedListener {

        /**
         * Bound to the main looper, so anything posted through it runs on the UI thread whichever
         * thread posts it.
         */
        private Handler handler;
        private File outputFile;
        private String folder;
        private String fileBaseName;
        private SaveCallback callback;
        private final WeakReference<Context> contextRef;
        private Bitmap watermark;
        private boolean withFrame;
        private boolean fitToSize;
        private boolean cropToFill;
        private int width;
        private int height;
        /**
         * Set only in fit mode; the bitmap goes to the callback and is never recycled here.
         */
        private Bitmap scaledBitmap;
        private Bitmap workBitmap;
        private Bitmap greyscaleBitmap;

        SaveImageTask(Context context, PixelView view, String folder, String fileBaseName,
                             SaveCallback callback, boolean withFrame, boolean fitToSize, boolean cropToFill, int width, int height) {
            handler = new Handler(Looper.getMainLooper());
            contextRef = new WeakReference<>(context);
            // The view's bitmaps are read here, on the thread that builds the task, and are drawn
            // later on the worker thread.
            workBitmap = view.getWorkBitmap();
            greyscaleBitmap = view.getGreyscaleBitmap();
            watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.watemark2);

            this.withFrame = withFrame;
            this.fitToSize = fitToSize;
            this.cropToFill = cropToFill;
            this.folder = folder;
            this.fileBaseName = fileBaseName;
            this.callback = callback;
            this.width = width;
            this.height = height;

        }

        /**
         * cancel(true) makes AsyncTask skip onPostExecute, so after a failure neither
         * onBitmapSaved nor a media scan follows; onError is posted to the main thread instead.
         */
        private void notifyFailure() {
            cancel(true);
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError();
                    }
                });
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            File outputDir = new File(folder);
            // A bare folder name, such as the default Pictures, lies in the app's external files.
            if (!outputDir.isAbsolute())
                outputDir = new File(contextRef.get().getExternalFilesDir(null), folder);
            if (!outputDir.exists()) {
                // mkdirs returns false when it can't create the folder, and the task then stops
                // before drawing anything.
                if (!outputDir.mkdirs()) {
                    notifyFailure();
                    return null;
                }
            }

            Bitmap result = null;

            // Framed image with watermark.
            if (withFrame) {
                // Figure out background size.
                int backHeight = 400, backWidth = 320;
                // A square image counts as landscape and gets the 400 by 320 area.
                boolean isPortrait = workBitmap.getHeight() > workBitmap.getWidth();
                if (isPortrait) {
                    backHeight = 400;
                    backWidth = 320;
                }
                else {
                    backHeight = 320;
                    backWidth = 400;
                }
                // The canvas is 40 px wider and 52 px taller than the base area. Example: an 800
                // by 1000 portrait image gives a 360 by 452 canvas, scaleY 0.452 and scaleX 0.45,
                // so scale is 0.45 and the image is drawn 360 by 450.
                float scaleY = (float) (backHeight + 52) / (float) workBitmap.getHeight();
                float scaleX = (float) (backWidth + 40) / (float) workBitmap.getWidth();
                float scale = Math.min(scaleX, scaleY);

                // Compute offsets.
                float offsetX = ((float) backWidth + 40 - workBitmap.getWidth() * scale) / 2.0f;
                // The offsets centre the scaled image, and the draw calls divide them by scale
                // because they run after canvas.scale. In the example offsetX is 0 and offsetY is
                // (452 - 450) / 2 = 1.
                float offsetY = ((float) backHeight + 52 - workBitmap.getHeight() * scale) / 2.0f;

                // Create bitmap.
                result = android.graphics.Bitmap.createBitmap(backWidth + 40, backHeight + 52,
                        android.graphics.Bitmap.Config.ARGB_8888);
                // Create a canvas.
                android.graphics.Canvas backCanvas = new android.graphics.Canvas(result);

                // Save state for scaling.
                backCanvas.save();
                // Filled before scaling so the white covers the whole canvas, including any margin
                // the image leaves.
                backCanvas.drawColor(Color.WHITE);

                // Scale to fit.
                backCanvas.scale(scale, scale);
                // Draw greyscale background.
                backCanvas.drawBitmap(greyscaleBitmap, offsetX / scale, offsetY / scale, new android.graphics.Paint());
                // Draw original.
                backCanvas.drawBitmap(workBitmap, offsetX / scale, offsetY / scale, new android.graphics.Paint());
                // Restore state.
                backCanvas.restore();
                // Draw watermark.
                android.graphics.Paint paint = new android.graphics.Paint();
                // With alpha 180 of 255 the watermark shows partly through. It is drawn after
                // restore, so in unscaled pixels, with its top-left corner 40 px from the right
                // edge and 52 px from the bottom.
                paint.setAlpha(180);
                backCanvas.drawBitmap(watermark, backWidth, backHeight, paint);
                // Compute the output file name.
                outputFile = new File(outputDir, fileBaseName + ".png");
            }
            else if (fitToSize) {
                // Fits the whole image inside width by height. Example: an 800 by 1000 image into
                // 500 by 500 gives scale min(0.625, 0.5) = 0.5, a 400 by 500 image and offsetX
                // (500 - 400) / 2 = 50, which leaves white bars at left and right.
                float scaleY = (float) this.height / (float) workBitmap.getHeight();
                float scaleX = (float) this.width / (float) workBitmap.getWidth();
                float scale = Math.min(scaleX, scaleY);

                // Compute offsets.
                float offsetX = ((float) this.width - workBitmap.getWidth() * scale) / 2.0f;
                float offsetY = ((float) this.height - workBitmap.getHeight() * scale) / 2.0f;

                // Create bitmap.
                scaledBitmap = android.graphics.Bitmap.createBitmap(this.width, this.height,
                        android.graphics.Bitmap.Config.ARGB_8888);
                // Create a canvas.
                android.graphics.Canvas backCanvas = new android.graphics.Canvas(scaledBitmap);

                // Save state for scaling.
                backCanvas.save();
                backCanvas.drawColor(Color.WHITE);

                // Scale to fit.
                backCanvas.scale(scale, scale);
                // Draw original.
                backCanvas.drawBitmap(workBitmap, offsetX / scale, offsetY / scale, new android.graphics.Paint());
                // Restore state.
                backCanvas.restore();
                // Compute the output file name.
                outputFile = new File(outputDir, fileBaseName + ".png");
            }
            else if (cropToFill) {
                int cropWidth, cropHeight;
                // For a portrait image the requested sizes swap, so when callers pass a width at
                // least as large as the height, the canvas keeps the image's orientation.
                boolean isPortrait = workBitmap.getHeight() > workBitmap.getWidth();
                if (isPortrait) {
                    cropWidth = this.height;
                    cropHeight = this.width;
                }
                else {
                    cropWidth = this.width;
                    cropHeight = this.height;
                }

                // Uses the same 40 and 52 px margins as frame mode and fits the whole image
                // inside. Example: width 1200, height 900 and a 1600 by 1000 image give a 1240 by
                // 952 canvas and scale min(0.775, 0.952) = 0.775, so the image is 1240 by 775 with
                // offsetY 88.5.
                float scaleY = (float) (cropHeight + 52) / (float) workBitmap.getHeight();
                float scaleX = (float) (cropWidth + 40) / (float) workBitmap.getWidth();
                float scale = Math.min(scaleX, scaleY);

                // Compute offsets.
                float offsetX = ((float) cropWidth + 40 - workBitmap.getWidth() * scale) / 2.0f;
                float offsetY = ((float) cropHeight + 52 - workBitmap.getHeight() * scale) / 2.0f;

                // Create bitmap.
                result = android.graphics.Bitmap.createBitmap(cropWidth + 40, cropHeight + 52,
                        android.graphics.Bitmap.Config.ARGB_8888);
                // Create a canvas.
                android.graphics.Canvas backCanvas = new android.graphics.Canvas(result);

                // Save state for scaling.
                backCanvas.save();
                backCanvas.drawColor(Color.WHITE);

                // Scale to fit.
                backCanvas.scale(scale, scale);
                // Draw original.
                backCanvas.drawBitmap(workBitmap, offsetX / scale, offsetY / scale, new android.graphics.Paint());
                // Restore state.
                backCanvas.restore();
                // Draw watermark.
                android.graphics.Paint paint = new android.graphics.Paint();
                paint.setAlpha(180);
                backCanvas.drawBitmap(watermark, cropWidth, cropHeight, paint);
                // Compute the first free result file name.
                outputFile = new File(outputDir, fileBaseName + ".png");
                // Tries name(1).png, name(2).png and so on until a name is unused, so earlier
                // crop-mode saves are kept.
                if (outputFile.exists()) {
                    int cnt = 1;
                    do {
                        String name = fileBaseName + "(" + String.valueOf(cnt) + ").png";
                        outputFile = new File(outputDir, name);
                        cnt++;
                    } while (outputFile.exists());
                }
            }
            else {
                // Unscaled copy the size of the work bitmap: white first, then the greyscale
                // bitmap, then the work bitmap, all drawn at the origin.
                result = android.graphics.Bitmap.createBitmap(workBitmap.getWidth(), workBitmap.getHeight(),
                        android.graphics.Bitmap.Config.ARGB_8888);
                // Create a canvas.
                android.graphics.Canvas backCanvas = new android.graphics.Canvas(result);
                // Draw white background.
                backCanvas.drawColor(Color.WHITE);
                // Draw greyscale background.
                backCanvas.drawBitmap(greyscaleBitmap, 0, 0, new android.graphics.Paint());
                // Draw result.
                backCanvas.drawBitmap(workBitmap, 0, 0, new android.graphics.Paint());
                outputFile = new File(outputDir, fileBaseName + ".png");
            }

            // This delete only affects the modes that reuse the same name; after the search in
            // crop mode the file does not exist.
            // Fit mode writes no file, so it leaves one of the same name alone.
            if (result != null && outputFile.exists())
                outputFile.delete();

            // PNG is lossless, so the quality argument 0 has no effect; try-with-resources closes
            // the stream even when an exception is thrown.
            if (result != null) {
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(outputFile, false))) {
                    result.compress(android.graphics.Bitmap.CompressFormat.PNG, 0, os);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailure();
                }
                // Recycled whether or not the write succeeded, since only the file is kept; fit
                // mode's bitmap is a separate field and is untouched.
                result.recycle();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (fitToSize) {
                if (callback != null)
                    callback.onBitmapSaved(scaledBitmap);
            }
            else if (cropToFill) {
                // The scanner reports back through onScanCompleted, which does not use the
                // context, so the context is cleared once the request is made.
                MediaScannerConnection.scanFile(contextRef.get(), new String[] { outputFile.getPath() }, new String[] { "image/png" }, this);
                contextRef.clear();
            }
            else if (withFrame) {
                MediaScannerConnection.scanFile(contextRef.get(), new String[] { outputFile.getPath() }, new String[] { "image/png" }, this);
                contextRef.clear();
            }
            else {
                // With no mode flag set, a content_changed broadcast carries the saved file's name
                // with every .png replaced by .bmp under key. The broadcast is skipped when the
                // file is missing.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (outputFile != null && outputFile.exists()) {
                            Intent intent = new Intent("content_changed");
                            intent.putExtra("key", outputFile.getName().replace(".png", ".bmp"));
                            contextRef.get().sendBroadcast(intent);
                        }
                        contextRef.clear();
                    }
                });
            }
        }

        @Override
        public void onScanCompleted(final String path, final Uri uri) {
            // A null URI means the scan did not index the file, and that is reported as onError;
            // posting moves both outcomes onto the main looper.
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri != null) {
                            Log.i(TAG, "Saved image to path: " + path);
                            Log.i(TAG, "Saved image to URI: " + uri);
                            callback.onPathSaved(path);
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        }
    }
}
