/*
 * Robolectric tests of sharing, downloading and setting as wallpaper a finished picture. Each test
 * paints the heart, closes the completion dialog and clicks a DrawActivity button. It then waits
 * with idleUntil or idleFor until an effect shows: a started chooser, a toast, a coin count or the
 * bitmap WallpaperHost caught. Saved files are read back from the external Pictures folder and
 * checked.
 */
package com.velrara.draw.coloring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.widget.Button;

import com.velrara.draw.coloring.ui.DrawActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import ru.ixranor.pixelview.PixelView;

public class SaveTest extends AppTestBase {

    private static DrawActivity finishedHeart() throws Exception {
        DrawActivity activity = DrawingTest.openHeart().get();
        DrawingTest.paintAll(activity);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CompleteDialogFragment")).dismiss();
        idleFor(10);
        return activity;
    }

    /**
     * Peeks so the wait does not take the intent, then removes it with getNextStartedActivity, so
     * a later call waits for a newer start.
     */
    private static Intent waitForStartedActivity(final DrawActivity activity) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void shareWritesAFramedPngAndOffersItThroughTheFileProvider() throws Exception {
        DrawActivity activity = finishedHeart();
        activity.findViewById(R.id.share).performClick();
        Intent chooser = waitForStartedActivity(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent, which holds the FileProvider Uri and a text
        // naming the picture.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.velrara.draw.coloring.provider", uri.getAuthority());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Heart"));

        File pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The Uri's last segment is taken as the file name inside the Pictures folder.
        File png = new File(pictures, uri.getLastPathSegment());
        Bitmap saved = BitmapFactory.decodeFile(png.getPath());
        // A square picture gets the landscape frame, 400x320 plus the border.
        assertEquals(440, saved.getWidth());
        assertEquals(372, saved.getHeight());
        // The painted heart shows in colour in the middle of the frame.
        assertEquals(DrawingTest.RED, saved.getPixel(220, 186) | 0xFF000000);
        // The watermark shows whole in the bottom-right margin, from (400, 320).
        Bitmap mark = BitmapFactory.decodeResource(activity.getResources(), R.drawable.watemark2);
        // Starting at (400, 320), the mark fits whole in 440x372 only if it is at most 40 wide and
        // 52 high.
        assertTrue(400 + mark.getWidth() <= 440 && 320 + mark.getHeight() <= 372);
        // A non-white pixel at the mark's bottom-right corner shows that corner was drawn.
        assertTrue(saved.getPixel(400 + mark.getWidth() - 1, 320 + mark.getHeight() - 1) != Color.WHITE);

        // Without a folder the picture goes to the Pictures folder of the app's files.
        final String[] path = {null};
        // Only a name is given; onError writes "error" so the wait below also ends on failure and
        // the path check then fails.
        ImageSaver.from((PixelView) activity.findViewById(R.id.pixel_view)).setFileName("plain")
                .setCallback(new ImageSaver.SaveCallback() {
                    @Override
                    public void onBitmapSaved(Bitmap bitmap) {
                    }

                    @Override
                    public void onPathSaved(String saved) {
                        path[0] = saved;
                    }

                    @Override
                    public void onError() {
                        path[0] = "error";
                    }
                }).save();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return path[0] != null;
            }
        });
        assertEquals(new File(pictures, "plain.png").getPath(), path[0]);
    }

    @Test
    public void normalDownloadIsFreeAndLargeCostsTwentyFiveCoins() throws Exception {
        final DrawActivity activity = finishedHeart();
        activity.findViewById(R.id.download).performClick();
        idleFor(10);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DownloadDialogFragment");
        Button large = dialog.getDialog().findViewById(R.id.download_large);
        assertFalse("10 coins do not pay for the large size", large.isEnabled());
        // Inside the dialog, the button with id download saves the normal size.
        dialog.getDialog().findViewById(R.id.download).performClick();
        final File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Heart.png");
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The toast is the sign the save is done, so the wait compares its text with
                // saved_to_download.
                return activity.getString(R.string.saved_to_download).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(440, BitmapFactory.decodeFile(file.getPath()).getWidth());
        // The normal size costs nothing: 10 coins before and after.
        assertEquals(10, coins());

        // 30 coins cover the 25 of the large size, leaving 5.
        setCoins(30);
        activity.findViewById(R.id.download).performClick();
        idleFor(10);
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DownloadDialogFragment");
        large = dialog.getDialog().findViewById(R.id.download_large);
        assertTrue(large.isEnabled());
        large.performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return coins() == 5;
            }
        });
        // Heart.png exists from the normal download, so the large copy gets the name Heart(1).png.
        Bitmap saved = BitmapFactory.decodeFile(new File(file.getParent(), "Heart(1).png").getPath());
        assertEquals(1640, saved.getWidth());
        assertEquals(1252, saved.getHeight());
    }

    @Test
    public void wallpaperIsSetAtDisplaySize() throws Exception {
        final DrawActivity activity = finishedHeart();
        // The wallpaper takes the shared picture's name but leaves that file alone.
        activity.findViewById(R.id.share).performClick();
        // The <Intent> witness sets the generic getParcelableExtra's type so the chained call
        // compiles.
        Uri shared = waitForStartedActivity(activity).<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getParcelableExtra(Intent.EXTRA_STREAM);
        File png = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), shared.getLastPathSegment());
        activity.findViewById(R.id.set_as_wallpaper).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // WallpaperHost.setBitmap stores the bitmap in this static field, so non-null
                // means the app set a wallpaper.
                return WallpaperHost.wallpaper != null;
            }
        });
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        Bitmap wallpaper = WallpaperHost.wallpaper;
        // The wallpaper takes the display size, not the picture's 440x372.
        assertEquals(size.x, wallpaper.getWidth());
        assertEquals(size.y, wallpaper.getHeight());
        idleFor(50);
        assertNotNull(ShadowToast.getLatestToast());
        // The shared file, whose name the wallpaper reused, must still exist.
        assertTrue(png.exists());
    }
}
