package com.velrara.draw.coloring;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Runs each test in a fresh app: the statics the app keeps (database, repository, executors,
 * WorkManager, Glide) are cleared after each test, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {MediaScannerHost.class, WallpaperHost.class})
public abstract class AppTestBase {

    /** Robolectric does not create the providers a manifest declares; the host's part is done here. */
    @Before
    public void createManifestProviders() {
        // A fresh install: nothing left from an earlier test in this process.
        prefs().edit().clear().commit();
        context().deleteDatabase("draw.db");
        deleteTree(new File(context().getExternalCacheDir(), "pixel_cache"));
        Robolectric.setupContentProvider(androidx.work.impl.WorkManagerInitializer.class,
                "com.velrara.draw.coloring.workmanager-init");
    }

    @After
    public void resetStatics() throws Exception {
        // Background chains (imports, updates, saves) finish inside the test that started them:
        // they hop between the app's executors and the main thread a few times.
        androidx.work.WorkManager.getInstance().cancelAllWork();
        for (int round = 0; round < 3; round++) {
            final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(2);
            Runnable marker = new Runnable() {
                @Override
                public void run() {
                    done.countDown();
                }
            };
            AppExecutors.getInstance().getDiskIO().execute(marker);
            AppExecutors.getInstance().getNetworkIO().execute(marker);
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done.getCount() == 0;
                }
            });
            idleFor(100);
        }
        Glide.tearDown();
        AppDatabase database = (AppDatabase) clearStatic(AppDatabase.class, "INSTANCE");
        if (database != null) {
            database.close();
        }
        clearStatic(DataRepository.class, "instance");
        // FileProvider keeps each authority's roots, which name this test's own folders.
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        clearStatic(AppExecutors.class, "instance");
        clearStatic(androidx.work.impl.WorkManagerImpl.class, "sDelegatedInstance");
        clearStatic(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance");
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    private static Object clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        field.set(null, null);
        return value;
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences("pixwaepon_preference", Context.MODE_PRIVATE);
    }

    protected static int coins() {
        return prefs().getInt(context().getString(R.string.coin_settings_key), 10);
    }

    protected static void setCoins(int coins) {
        prefs().edit().putInt(context().getString(R.string.coin_settings_key), coins).commit();
    }

    /** Runs the main looper, letting background work post back, until the condition holds. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }

    /** Room refuses the main thread; test queries run on another one. */
    protected static <T> T offMain(Callable<T> call) throws Exception {
        return java.util.concurrent.Executors.newSingleThreadExecutor().submit(call).get();
    }

    protected static java.util.List<com.velrara.draw.coloring.dao.SavedColoring> rows() throws Exception {
        return offMain(new Callable<java.util.List<com.velrara.draw.coloring.dao.SavedColoring>>() {
            @Override
            public java.util.List<com.velrara.draw.coloring.dao.SavedColoring> call() {
                return AppDatabase.getInstance(context()).getDrawDao().loadAll();
            }
        });
    }

    /** The catalogue as the gallery's first start imports it from storage. */
    protected static void importCatalogue() throws Exception {
        DataRepository.getInstance(AppDatabase.getInstance(context()), AppExecutors.getInstance(), context())
                .downloadTemplateData();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return rows().size() == 4;
            }
        });
    }

    protected static com.velrara.draw.coloring.dao.SavedColoring row(long number) throws Exception {
        for (com.velrara.draw.coloring.dao.SavedColoring row : rows()) {
            if (row.getNumber() == number) {
                return row;
            }
        }
        return null;
    }

    /** Lets queued work settle for a moment. */
    protected static void idleFor(long millis) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }
}
