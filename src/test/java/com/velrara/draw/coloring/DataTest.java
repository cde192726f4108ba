/*
 * Robolectric tests for the data layer: DAO writes and queries, catalogue import and updates
 * through DataRepository, DiskBasedCache eviction, and the template cache refill after a drawing
 * is finished. Database calls run through offMain because Room refuses the main thread. LiveData
 * results are read by observing them while the main looper idles. Each test starts from the fresh
 * app state that AppTestBase restores.
 */
package com.velrara.draw.coloring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.velrara.draw.coloring.dao.ColoringDao;
import com.velrara.draw.coloring.dao.SavedColoring;
import com.velrara.draw.coloring.ui.DrawActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class DataTest extends AppTestBase {

    /**
     * Looked up on every call, because AppTestBase clears the database singleton after each test.
     */
    private static ColoringDao dao() {
        return AppDatabase.getInstance(context()).getDrawDao();
    }

    /**
     * Runs the write on a worker thread and waits for it, so reads made afterwards see the change.
     */
    private static void write(final Runnable write) throws Exception {
        offMain(new Callable<Object>() {
            @Override
            public Object call() {
                write.run();
                return null;
            }
        });
    }

    /**
     * Returns the first non-null value delivered. If a query only ever delivers null, idleUntil
     * fails after its time limit.
     */
    private static <T> T observed(LiveData<T> live) throws Exception {
        // A one-element array lets the anonymous observer hand its value back to this method.
        final Object[] value = {null};
        live.observeForever(new Observer<T>() {
            @Override
            public void onChanged(T t) {
                value[0] = t;
            }
        });
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value[0] != null;
            }
        });
        @SuppressWarnings("unchecked") T result = (T) value[0];
        return result;
    }

    private static long[] numbers(List<SavedColoring> rows) {
        long[] numbers = new long[rows.size()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = rows.get(i).getNumber();
        }
        return numbers;
    }

    @Test
    public void daoWritesAndQueriesFollowTheirSql() throws Exception {
        final SavedColoring a = new SavedColoring(null, 1, "A", 8, 1, 0, true, true, 3);
        final SavedColoring b = new SavedColoring(null, 2, "B", 8, 2, 0, false, false, 7);
        write(new Runnable() {
            @Override
            public void run() {
                dao().insertAll(Arrays.asList(a, b));
            }
        });
        assertEquals(7, (int) offMain(new Callable<Integer>() {
            @Override
            public Integer call() {
                return dao().count();
            }
        }));
        // row() finds a row by its number, not by its row id.
        final SavedColoring stored = row(1);
        assertEquals("A", stored.getFilePath());
        assertTrue(stored.isLocked() && stored.isFavorite());

        // insert() updates the row in place; deleteById only clears the locks.
        stored.setColumns(5);
        stored.setLastModified(100);
        stored.setData(new byte[]{1, 2});
        write(new Runnable() {
            @Override
            public void run() {
                // insert then deleteById run in one write, and the assertions below check the
                // combined result.
                dao().insert(stored);
                dao().deleteById(stored.getRowId());
            }
        });
        SavedColoring updated = row(1);
        assertEquals(5, updated.getColumns());
        assertTrue(Arrays.equals(new byte[]{1, 2}, updated.getData()));
        assertFalse(updated.isLocked() || updated.isFavorite());
        // An unchanged row id shows that insert updated the existing row rather than adding a
        // second one.
        assertEquals(stored.getRowId(), updated.getRowId());

        // insertAll replaces a row with the same number.
        write(new Runnable() {
            @Override
            public void run() {
                dao().insertAll(Arrays.asList(new SavedColoring(null, 2, "B2", 8, 2, 0, false, false, 7)));
            }
        });
        // Still two rows, so the same number replaced its row instead of being added again.
        assertEquals(2, rows().size());
        assertEquals("B2", row(2).getFilePath());

        // Each query is read once through LiveData and compared by number, in the order the query
        // returns its rows.
        assertTrue(Arrays.equals(new long[]{2, 1}, numbers(observed(dao().observeAll()))));
        assertTrue(Arrays.equals(new long[]{1}, numbers(observed(dao().observeInProgress()))));
        assertTrue(Arrays.equals(new long[]{1}, numbers(observed(dao().observeLocked()))));
        assertEquals(1, observed(dao().observeById(updated.getRowId())).getNumber());
        // Neither finished nor started, newest id first, at most the limit.
        assertEquals(1, offMain(new Callable<List<SavedColoring>>() {
            @Override
            public List<SavedColoring> call() {
                // 30 is the limit; only one row meets the query's conditions here.
                return dao().getByLevel(30);
            }
        }).size());

        // insert() adds a coloring that no row holds yet.
        write(new Runnable() {
            @Override
            public void run() {
                dao().insert(new SavedColoring(null, 9, "New", 8, 1, 0, false, false, 1));
            }
        });
        assertEquals("New", row(9).getFilePath());
    }

    @Test
    public void importKeepsProgressAndUpdatesArriveByNumber() throws Exception {
        // Waits until the imported catalogue holds its four rows.
        importCatalogue();
        // Smile's row ends in two empty cells, read as 0.
        assertFalse(row(2).isFavorite());
        assertEquals(0, row(2).getVersion());
        final SavedColoring heart = row(1);
        // Fakes progress on the first picture, which a second import must not overwrite.
        heart.setColumns(4);
        heart.setData(new byte[]{2, 2, 2, 2});
        write(new Runnable() {
            @Override
            public void run() {
                dao().insert(heart);
            }
        });
        final DataRepository repository = DataRepository.getInstance(AppDatabase.getInstance(context()),
                AppExecutors.getInstance(), context());
        repository.downloadTemplateData();
        // A fixed wait, since a correct import leaves nothing new to wait for.
        idleFor(300);
        SavedColoring again = row(1);
        // The same row id, columns and data length show that the import kept the saved progress.
        assertEquals(heart.getRowId(), again.getRowId());
        assertEquals(4, again.getColumns());
        assertEquals(4, again.getData().length);

        // update_index.txt announces update 2 on a line of its own; the catalogue is at 1, so
        // UPD0000002.csv comes in.
        repository.checkForUpdates();
        // Waits until the update's row, number 5, has been written.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return row(5) != null;
            }
        });
        assertEquals("Flower", row(5).getFilePath());
        assertEquals(2, (int) offMain(new Callable<Integer>() {
            @Override
            public Integer call() {
                return dao().count();
            }
        }));
    }

    @Test
    public void cacheEvictsByNameOnceOverItsSize() throws Exception {
        File dir = new File(context().getCacheDir(), "test_cache");
        // A 100-byte limit, so three 40-byte files are enough to cross it.
        DiskBasedCache cache = new DiskBasedCache(dir, 100);
        cache.initialize();
        // The files are added in the order c, a, b, so the eviction of "a" shows that eviction
        // follows name order, not insertion order.
        for (String name : new String[]{"c", "a", "b"}) {
            File file = cache.getFile(name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[40]);
            }
            cache.addFile(file);
        }
        // 120 bytes reach the limit: the first name, "a", goes and 80 bytes are under 90% of it.
        assertFalse(cache.contains("a"));
        assertFalse(cache.getFile("a").exists());
        assertTrue(cache.contains("b"));
        assertTrue(cache.contains("c"));
        // Only the evicted entry is gone from the count.
        assertEquals(2, cache.getEntryCount());
    }

    @Test
    public void finishedDrawingRefillsTheTemplateCache() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network and a full, charged battery are reported to the app before the
        // drawing starts.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));

        ActivityController<DrawActivity> controller = DrawingTest.openHeart();
        DrawingTest.paintAll(controller.get());
        // The cache work is checked only after the activity is paused.
        controller.pause();
        final File cacheDir = new File(context().getExternalCacheDir(), "pixel_cache");
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for two of the refilled templates, then checks the third and checks that
                // the finished picture's file is absent.
                return new File(cacheDir, "0000002.bmp").exists() && new File(cacheDir, "0000004.bmp").exists();
            }
        });
        assertTrue(new File(cacheDir, "0000003.bmp").exists());
        assertFalse("the finished heart leaves the cache", new File(cacheDir, "0000001.bmp").exists());
        // Passing nulls relies on the repository instance already created during this test.
        assertNotNull(DataRepository.getInstance(null, null, null).getCachedFile("0000002.bmp"));
    }
}
