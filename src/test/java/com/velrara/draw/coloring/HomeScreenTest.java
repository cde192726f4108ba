/*
 * Checks the launcher screen: the starting balance of 10, the four-card gallery built from stored
 * rows, a PNG capture of the window, and that rebinding a card clears the picture it showed
 * before. A second test shows that bottom navigation switches tabs by hiding and showing fragments
 * found by class name, and that each fragment stays added.
 */
package com.velrara.draw.coloring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrara.draw.coloring.dao.SavedColoring;
import com.velrara.draw.coloring.ui.GalleryFragment;
import com.velrara.draw.coloring.ui.GalleryFragment2;
import com.velrara.draw.coloring.ui.MainActivity;
import com.velrara.draw.coloring.ui.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

public class HomeScreenTest extends AppTestBase {

    /** The start: the launcher activity, the catalogue from storage, and a picture of the window. */
    @Test
    public void launcherShowsGalleryWithCatalogueAndBalance() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The balance is read right after setup, before the test waits on anything.
        assertEquals("10", ((TextView) activity.findViewById(R.id.coin)).getText().toString());

        final RecyclerView list = activity.findViewById(R.id.preview_list);
        // One laid-out child is enough here, while the other home tests wait for all four.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0;
            }
        });
        assertEquals(View.VISIBLE, list.getVisibility());
        List<SavedColoring> rows = rows();
        assertEquals(4, rows.size());
        // Newest number first, as observeAll orders them.
        assertEquals(4, rows.get(0).getNumber());
        assertEquals("Tree", rows.get(0).getFilePath());

        View firstCard = list.getChildAt(0);
        // The newest card, Tree, shows a placeholder name and its hide view.
        assertEquals("???", ((TextView) firstCard.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, firstCard.findViewById(R.id.hide).getVisibility());

        // The capture goes to a file under target, and the test checks only that it is not empty.
        File png = new File("target/app-start.png");
        saveWindow(activity, png);
        assertTrue(png.length() > 0);

        // Heart's card, bound again to the hidden Tree, no longer shows Heart's picture.
        final RecyclerView.ViewHolder heart = list.findViewHolderForAdapterPosition(3);
        final ImageView preview = heart.itemView.findViewById(R.id.preview);
        // Waiting for Heart's picture first means a null drawable after rebinding comes from the
        // rebind, not from a load that never finished.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return preview.getDrawable() != null;
            }
        });
        // The unchecked cast lets the test call onBindViewHolder with the adapter's holder type.
        @SuppressWarnings("unchecked") RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        adapter.onBindViewHolder(heart, 0);
        idleFor(50);
        assertNull(preview.getDrawable());
    }

    static void saveWindow(MainActivity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Draws the decor view at its laid-out size into an ARGB_8888 bitmap and writes it as PNG;
        // try-with-resources closes the stream.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void bottomNavigationHidesTabsInsteadOfRemovingThem() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);

        navigation.setSelectedItemId(R.id.works);
        // After the switch, both fragments can be found by tag, with the gallery hidden rather
        // than removed.
        Fragment gallery = activity.getSupportFragmentManager().findFragmentByTag(GalleryFragment.class.getName());
        Fragment works = activity.getSupportFragmentManager().findFragmentByTag(GalleryFragment2.class.getName());
        assertNotNull(works);
        assertTrue(gallery.isHidden());
        assertFalse(works.isHidden());

        navigation.setSelectedItemId(R.id.settings);
        Fragment settings = activity.getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName());
        assertTrue(works.isHidden());
        assertFalse(settings.isHidden());

        navigation.setSelectedItemId(R.id.gallery);
        assertFalse(gallery.isHidden());
        assertTrue(settings.isHidden());
        // works is still added after the user leaves it, so it was hidden, not removed.
        assertTrue(works.isAdded());
    }
}
