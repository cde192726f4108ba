/*
 * A Robolectric shadow of MediaScannerConnection whose scanFile answers at once, on the calling
 * thread: the callback gets each path with a file: Uri built from it, so code waiting for a scan
 * can finish in tests.
 */
package com.velrara.draw.coloring;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/** The host's media scanner: Robolectric records scans but never answers; a device does. */
@Implements(MediaScannerConnection.class)
public class MediaScannerHost {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            if (callback != null) {
                callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }
}
