package com.velrara.draw.coloring;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import com.velrara.draw.coloring.dao.ColoringDao;
import com.velrara.draw.coloring.dao.DrawDaoImpl;

public class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so the unsynchronized null check in getDrawDao sees a fully built DAO published by
     * another thread.
     */
    private volatile ColoringDao drawDao;

    @Override
    protected android.arch.b.a.c_2 b(android.arch.b.b.a_2 configuration) {
        // The 1 passed here is the schema version; the two hashes after the callback must match
        // the identity hash written into room_master_table, or the open is rejected.
        final android.arch.b.b.h _openCallback = new android.arch.b.b.h(configuration, new android.arch.b.b.h.a_2(1) {
            @Override
            public void b(android.arch.b.a.b_2 _db) {
                // Schema for the draw table; every column, type and NOT NULL flag here must agree
                // with the expected columns built in e below, or validation throws.
                _db.c("CREATE TABLE IF NOT EXISTS `draw` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `server_id` INTEGER NOT NULL, `name` TEXT, `progress` BLOB, `item_name` TEXT, `last_update` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `share_file_name` TEXT, `rating` INTEGER NOT NULL, `level_of_difficulty` INTEGER NOT NULL, `pixel_count` INTEGER NOT NULL, `colored_pixel_count` INTEGER NOT NULL, `category` INTEGER NOT NULL, `locked` INTEGER NOT NULL, `hide` INTEGER NOT NULL, `update_number` INTEGER NOT NULL)");
                // Unique on server_id, so inserting a second row with the same server_id fails or
                // replaces depending on the DAO's conflict rule.
                _db.c("CREATE UNIQUE INDEX `index_draw_server_id` ON `draw` (`server_id`)");
                _db.c("CREATE  INDEX `index_draw_name` ON `draw` (`name`)");
                _db.c("CREATE  INDEX `index_draw_last_update` ON `draw` (`last_update`)");
                _db.c("CREATE  INDEX `index_draw_completed` ON `draw` (`completed`)");
                _db.c("CREATE  INDEX `index_draw_category` ON `draw` (`category`)");
                _db.c("CREATE  INDEX `index_draw_rating` ON `draw` (`rating`)");
                _db.c("CREATE  INDEX `index_draw_update_number` ON `draw` (`update_number`)");
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row id 42 holds the identity hash; it must equal the first hash passed to the
                // open callback.
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f812226cc567934354b6d3eb78006295\")");
            }

            @Override
            public void a(android.arch.b.a.b_2 _db) {
                // Dropping the table discards all stored drawings and progress.
                _db.c("DROP TABLE IF EXISTS `draw`");
            }

            @Override
            protected void d(android.arch.b.a.b_2 _db) {
                // Callbacks list may be null when none were registered, so it is checked before
                // iterating.
                if (AppDatabase_Impl.this.c != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.c.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.c.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void c(android.arch.b.a.b_2 _db) {
                // Stores the opened database before notifying callbacks so they can already use
                // this instance.
                AppDatabase_Impl.this.a = _db;
                AppDatabase_Impl.this.a(_db);
                if (AppDatabase_Impl.this.c != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.c.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.c.get(_i).b(_db);
                    }
                }
            }

            @Override
            protected void e(android.arch.b.a.b_2 _db) {
                // Expected shape of draw; the last argument marks the primary key position, 1 only
                // for _id.
                final HashMap<String, android.arch.b.b.b.b_2.a_2> _columnsDraw = new HashMap<String, android.arch.b.b.b.b_2.a_2>(16);
                _columnsDraw.put("_id", new android.arch.b.b.b.b_2.a_2("_id", "INTEGER", false, 1));
                _columnsDraw.put("server_id", new android.arch.b.b.b.b_2.a_2("server_id", "INTEGER", true, 0));
                _columnsDraw.put("name", new android.arch.b.b.b.b_2.a_2("name", "TEXT", false, 0));
                _columnsDraw.put("progress", new android.arch.b.b.b.b_2.a_2("progress", "BLOB", false, 0));
                _columnsDraw.put("item_name", new android.arch.b.b.b.b_2.a_2("item_name", "TEXT", false, 0));
                _columnsDraw.put("last_update", new android.arch.b.b.b.b_2.a_2("last_update", "INTEGER", true, 0));
                _columnsDraw.put("completed", new android.arch.b.b.b.b_2.a_2("completed", "INTEGER", true, 0));
                _columnsDraw.put("share_file_name", new android.arch.b.b.b.b_2.a_2("share_file_name", "TEXT", false, 0));
                _columnsDraw.put("rating", new android.arch.b.b.b.b_2.a_2("rating", "INTEGER", true, 0));
                _columnsDraw.put("level_of_difficulty", new android.arch.b.b.b.b_2.a_2("level_of_difficulty", "INTEGER", true, 0));
                _columnsDraw.put("pixel_count", new android.arch.b.b.b.b_2.a_2("pixel_count", "INTEGER", true, 0));
                _columnsDraw.put("colored_pixel_count", new android.arch.b.b.b.b_2.a_2("colored_pixel_count", "INTEGER", true, 0));
                _columnsDraw.put("category", new android.arch.b.b.b.b_2.a_2("category", "INTEGER", true, 0));
                _columnsDraw.put("locked", new android.arch.b.b.b.b_2.a_2("locked", "INTEGER", true, 0));
                _columnsDraw.put("hide", new android.arch.b.b.b.b_2.a_2("hide", "INTEGER", true, 0));
                _columnsDraw.put("update_number", new android.arch.b.b.b.b_2.a_2("update_number", "INTEGER", true, 0));
                // Empty set because draw declares no foreign keys; adding one here without a
                // matching schema change fails validation.
                final HashSet<android.arch.b.b.b.b_2.b_3> _foreignKeysDraw = new HashSet<android.arch.b.b.b.b_2.b_3>(0);
                // Seven indices, matching the seven CREATE INDEX statements in b; the unique flag
                // must match too.
                final HashSet<android.arch.b.b.b.b_2.d> _indicesDraw = new HashSet<android.arch.b.b.b.b_2.d>(7);
                _indicesDraw.add(new android.arch.b.b.b.b_2.d("index_draw_server_id", true, Arrays.asList("server_id")));
                _indicesDraw.add(new android.arch.b.b.b.b_2.d("index_draw_name", false, Arrays.asList("name")));
                _indicesDraw.add(new android.arch.b.b.b.b_2.d("index_draw_last_update", false, Arrays.asList("last_update")));
                _indicesDraw.add(new android.arch.b.b.b.b_2.d("index_draw_completed", false, Arrays.asList("completed")));
                _indicesDraw.add(new android.arch.b.b.b.b_2.d("index_draw_category", false, Arrays.asList("category")));
                _indicesDraw.add(new android.arch.b.b.b.b_2.d("index_draw_rating", false, Arrays.asList("rating")));
                _indicesDraw.add(new android.arch.b.b.b.b_2.d("index_draw_update_number", false, Arrays.asList("update_number")));
                final android.arch.b.b.b.b_2 _infoDraw = new android.arch.b.b.b.b_2("draw", _columnsDraw, _foreignKeysDraw, _indicesDraw);
                final android.arch.b.b.b.b_2 _existingDraw = android.arch.b.b.b.b_2.a(_db, "draw");
                // Any difference between the declared and the actual table, such as a missing
                // column or index after a migration, stops the open with both descriptions in the
                // message.
                if (! _infoDraw.equals(_existingDraw)) {
                    throw new IllegalStateException("Migration didn't properly handle draw(com.velrara.draw.coloring.domain.Draw).\n"
                            + " Expected:\n" + _infoDraw + "\n"
                            + " Found:\n" + _existingDraw);
                }
            }
        }, "f812226cc567934354b6d3eb78006295", "17109216ef136c2f17eeabba75ad000b");
        final android.arch.b.a.c_2.b_2 _sqliteConfig = android.arch.b.a.c_2.b_2.a(configuration.b)
                .a(configuration.c)
                .a(_openCallback)
                .a();
        final android.arch.b.a.c_2 _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    protected android.arch.b.b.d c() {
        // Tracks invalidation for the draw table only; a new table must be listed here for
        // observers to see its changes.
        return new android.arch.b.b.d(this, "draw");
    }

    @Override
    public ColoringDao getDrawDao() {
        // Double-checked lazy creation: one DrawDaoImpl per database, built at most once even
        // under concurrent calls.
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
