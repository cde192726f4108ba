/*
 * Supplies the concrete Room database for the single draw table. createOpenHelper builds a
 * RoomOpenHelper delegate that creates, drops, opens and checks that table and its indices, then
 * hands it to the configured SQLite helper factory. When the file opens, the delegate stores the
 * database and starts the invalidation tracker, which watches the draw table. clearAllTables
 * empties the table off the main thread. getDrawDao lazily creates one DrawDaoImpl that all
 * callers share.
 */
package com.velrara.draw.coloring;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.velrara.draw.coloring.dao.ColoringDao;
import com.velrara.draw.coloring.dao.DrawDaoImpl;

public class AppDatabase_Impl extends AppDatabase {
    /**
     * Assigned once under the lock in getDrawDao. It is volatile so a thread that skips the lock
     * still sees a fully built DAO.
     */
    private volatile ColoringDao drawDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed to Delegate is the schema version. The first string after the delegate must
        // equal the identity value that createAllTables writes into room_master_table.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // server_id is NOT NULL, and the unique index below allows only one row per
                // server_id value. _id is assigned by AUTOINCREMENT when a row is inserted without
                // one.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `draw` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `server_id` INTEGER NOT NULL, `name` TEXT, `progress` BLOB, `item_name` TEXT, `last_update` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `share_file_name` TEXT, `rating` INTEGER NOT NULL, `level_of_difficulty` INTEGER NOT NULL, `pixel_count` INTEGER NOT NULL, `colored_pixel_count` INTEGER NOT NULL, `category` INTEGER NOT NULL, `locked` INTEGER NOT NULL, `hide` INTEGER NOT NULL, `update_number` INTEGER NOT NULL)");
                _db.execSQL("CREATE UNIQUE INDEX `index_draw_server_id` ON `draw` (`server_id`)");
                _db.execSQL("CREATE  INDEX `index_draw_name` ON `draw` (`name`)");
                _db.execSQL("CREATE  INDEX `index_draw_last_update` ON `draw` (`last_update`)");
                _db.execSQL("CREATE  INDEX `index_draw_completed` ON `draw` (`completed`)");
                _db.execSQL("CREATE  INDEX `index_draw_category` ON `draw` (`category`)");
                _db.execSQL("CREATE  INDEX `index_draw_rating` ON `draw` (`rating`)");
                _db.execSQL("CREATE  INDEX `index_draw_update_number` ON `draw` (`update_number`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity value that Room reads on later opens. It must stay identical
                // to the first hash given to RoomOpenHelper below, or Room rejects the file.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f812226cc567934354b6d3eb78006295\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Room uses this for destructive recreation: it drops the draw table so that
                // createAllTables can rebuild it from scratch.
                _db.execSQL("DROP TABLE IF EXISTS `draw`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // The callback list is null-checked because the builder may not have set one.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and the tracker is initialised before the user callbacks
                // run. This lets an onOpen callback query a database that is already ready.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Each Column holds the name, declared type, not-null flag and primary-key
                // position. _id is the only key column, at position 1, and it is not flagged
                // not-null.
                final HashMap<String, TableInfo.Column> _columnsDraw = new HashMap<String, TableInfo.Column>(16);
                _columnsDraw.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
                _columnsDraw.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0));
                _columnsDraw.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsDraw.put("progress", new TableInfo.Column("progress", "BLOB", false, 0));
                _columnsDraw.put("item_name", new TableInfo.Column("item_name", "TEXT", false, 0));
                _columnsDraw.put("last_update", new TableInfo.Column("last_update", "INTEGER", true, 0));
                _columnsDraw.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0));
                _columnsDraw.put("share_file_name", new TableInfo.Column("share_file_name", "TEXT", false, 0));
                _columnsDraw.put("rating", new TableInfo.Column("rating", "INTEGER", true, 0));
                _columnsDraw.put("level_of_difficulty", new TableInfo.Column("level_of_difficulty", "INTEGER", true, 0));
                _columnsDraw.put("pixel_count", new TableInfo.Column("pixel_count", "INTEGER", true, 0));
                _columnsDraw.put("colored_pixel_count", new TableInfo.Column("colored_pixel_count", "INTEGER", true, 0));
                _columnsDraw.put("category", new TableInfo.Column("category", "INTEGER", true, 0));
                _columnsDraw.put("locked", new TableInfo.Column("locked", "INTEGER", true, 0));
                _columnsDraw.put("hide", new TableInfo.Column("hide", "INTEGER", true, 0));
                _columnsDraw.put("update_number", new TableInfo.Column("update_number", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDraw = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDraw = new HashSet<TableInfo.Index>(7);
                _indicesDraw.add(new TableInfo.Index("index_draw_server_id", true, Arrays.asList("server_id")));
                _indicesDraw.add(new TableInfo.Index("index_draw_name", false, Arrays.asList("name")));
                _indicesDraw.add(new TableInfo.Index("index_draw_last_update", false, Arrays.asList("last_update")));
                _indicesDraw.add(new TableInfo.Index("index_draw_completed", false, Arrays.asList("completed")));
                _indicesDraw.add(new TableInfo.Index("index_draw_category", false, Arrays.asList("category")));
                _indicesDraw.add(new TableInfo.Index("index_draw_rating", false, Arrays.asList("rating")));
                _indicesDraw.add(new TableInfo.Index("index_draw_update_number", false, Arrays.asList("update_number")));
                final TableInfo _infoDraw = new TableInfo("draw", _columnsDraw, _foreignKeysDraw, _indicesDraw);
                // Reads the live schema of draw from the file. Any difference from the expected
                // description, in columns, foreign keys or indices, throws, so a migration that
                // left the table in another shape fails on open instead of in later queries.
                final TableInfo _existingDraw = TableInfo.read(_db, "draw");
                if (! _infoDraw.equals(_existingDraw)) {
                    throw new IllegalStateException("Migration didn't properly handle draw(com.velrara.draw.coloring.domain.Draw).\n"
                            + " Expected:\n" + _infoDraw + "\n"
                            + " Found:\n" + _existingDraw);
                }
            }
        }, "f812226cc567934354b6d3eb78006295", "17109216ef136c2f17eeabba75ad000b");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only the draw table is observed, so observers hear only about changes to it.
        return new InvalidationTracker(this, "draw");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the delete and VACUUM block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // endTransaction in the finally block commits the delete only if
            // setTransactionSuccessful was reached. Otherwise it rolls the delete back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `draw`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint copies the logged pages back into the main file, and VACUUM
            // then shrinks that file. VACUUM is skipped while an outer transaction is still open,
            // because SQLite will not vacuum inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ColoringDao getDrawDao() {
        // This is the lock-free path once the DAO exists. The second null check inside the lock
        // stops two threads that both saw null from building two instances.
        if (drawDao != null) {
            return drawDao;
        } else {
            synchronized(this) {
                if(drawDao == null) {
                    drawDao = new DrawDaoImpl(this);
                }
                return drawDao;
            }
        }
    }
}
