/*
 * Stores and reads coloring records in one SQLite table through Room, turning each SavedColoring
 * field into a column and back. Writes go through three statement adapters built once in the
 * constructor: insert-or-abort, insert-or-replace, and update by _id. A fourth shared statement
 * clears the locked and hide flags, and each write runs inside its own transaction on the shared
 * RoomDatabase. Reads either run once and return a list or a number, or are wrapped in
 * ComputableLiveData, which registers an invalidation observer on the table and runs the query
 * again after the table changes. Every read that builds SavedColoring objects uses the same
 * sixteen-column cursor mapping, and each query statement goes back to Room's pool after use or
 * when its LiveData is finalized.
 */
package com.velrara.draw.coloring.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * All fields are final and set once in the constructor. Per-call state lives in local statements
 * and cursors, and in the observer held by each returned LiveData.
 */
public class DrawDaoImpl implements ColoringDao {
    /**
     * The database that every adapter, shared statement and query here runs against. Its
     * transaction calls bracket the writes, and its invalidation tracker is what links those
     * writes to the LiveData queries.
     */
    private final RoomDatabase __db;
    /**
     * Insert adapter using INSERT OR ABORT, so a constraint clash throws instead of overwriting.
     * Only insert uses it, and only after the update matched no row.
     */
    private final EntityInsertionAdapter __insertionAdapterOfSavedColoring;
    /**
     * Insert adapter using INSERT OR REPLACE, so a clashing row is removed and the new one
     * written. Only insertAll uses it, which means a batch may overwrite rows that already exist.
     */
    private final EntityInsertionAdapter __insertionAdapterOfSavedColoring_1;
    /**
     * Update adapter that rewrites every column of the row whose _id equals the coloring's rowId.
     * Its handle result is the number of rows changed, and insert uses that number to choose
     * between updating and inserting.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfSavedColoring;
    /**
     * Reusable one-parameter UPDATE that zeroes locked and hide for a single _id.
     * SharedSQLiteStatement lends out its compiled statement, so every acquire must be paired with
     * a release.
     */
    private final SharedSQLiteStatement __preparedStmtOfResetLockAndHide;

    /**
     * Only builds the adapter objects; no SQL runs here. Each adapter's statement is prepared from
     * its createQuery string when it is first used against the same database.
     */
    public DrawDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Placeholders 1 to 16 follow the column list in createQuery, and bind must fill them in
        // exactly that order. Adding or moving a column means editing the SQL string and every
        // bind index together, in all three write adapters.
        this.__insertionAdapterOfSavedColoring = new EntityInsertionAdapter<SavedColoring>(__db) {
            @Override
            public String createQuery() {
                // The sixteen columns are named explicitly, so the statement does not depend on
                // the table's physical column order. The order written here is the order the bind
                // positions must follow.
                return "INSERT OR ABORT INTO `draw`(`_id`,`server_id`,`name`,`progress`,`item_name`,`last_update`,`completed`,`share_file_name`,`rating`,`level_of_difficulty`,`pixel_count`,`colored_pixel_count`,`category`,`locked`,`hide`,`update_number`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SavedColoring value) {
                // A null rowId is bound as SQL NULL rather than a number, and what the table
                // stores for it depends on the _id column's definition. A non-null rowId writes
                // that exact id, which is how a clash with an existing row can arise under ABORT.
                if (value.rowId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.rowId);
                }
                // Fields and columns are not matched by name. number goes to server_id, data (a
                // byte array) to progress, filePath to item_name, and lastModified to last_update.
                stmt.bindLong(2, value.number);
                if (value.name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.name);
                }
                // A null data array is stored as SQL NULL, not as an empty blob, so a read returns
                // null for it rather than a zero-length array.
                if (value.data == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindBlob(4, value.data);
                }
                // filePath is written into the item_name column. The read paths take it back from
                // item_name through the variable _tmpLocalFile.
                if (value.filePath == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.filePath);
                }
                stmt.bindLong(6, value.lastModified);
                final int _tmp;
                // Booleans are stored as integers, 1 for true and 0 for false. The read paths turn
                // any nonzero value back into true, so a stored 2 would also read as true.
                _tmp = value.finished ? 1 : 0;
                stmt.bindLong(7, _tmp);
                // note is written to share_file_name, and a null note stays SQL NULL like the
                // other nullable strings.
                if (value.note == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.note);
                }
                // width, level, offset, columns and index fill rating, level_of_difficulty,
                // pixel_count, colored_pixel_count and category, in that order.
                // colored_pixel_count is the column that the in-progress, locked and by-level
                // queries filter on.
                stmt.bindLong(9, value.width);
                stmt.bindLong(10, value.level);
                stmt.bindLong(11, value.offset);
                stmt.bindLong(12, value.columns);
                stmt.bindLong(13, value.index);
                final int _tmp_1;
                _tmp_1 = value.locked ? 1 : 0;
                stmt.bindLong(14, _tmp_1);
                final int _tmp_2;
                // favorite is stored in the hide column, which is the same column deleteById sets
                // back to 0.
                _tmp_2 = value.favorite ? 1 : 0;
                stmt.bindLong(15, _tmp_2);
                // version lands in update_number, and count returns the largest value of that
                // column.
                stmt.bindLong(16, value.version);
            }
        };
        // Uses the same column list and bindings as the ABORT adapter and differs only in conflict
        // handling. With REPLACE, a row that clashes on a unique column is deleted before the new
        // one is written, so that clash raises no exception.
        this.__insertionAdapterOfSavedColoring_1 = new EntityInsertionAdapter<SavedColoring>(__db) {
            @Override
            public String createQuery() {
                // REPLACE does not merge values: after a clash, every column comes from the new
                // object and nothing from the removed row survives.
                return "INSERT OR REPLACE INTO `draw`(`_id`,`server_id`,`name`,`progress`,`item_name`,`last_update`,`completed`,`share_file_name`,`rating`,`level_of_difficulty`,`pixel_count`,`colored_pixel_count`,`category`,`locked`,`hide`,`update_number`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SavedColoring value) {
                if (value.rowId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.rowId);
                }
                stmt.bindLong(2, value.number);
                if (value.name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.name);
                }
                if (value.data == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindBlob(4, value.data);
                }
                if (value.filePath == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.filePath);
                }
                stmt.bindLong(6, value.lastModified);
                final int _tmp;
                _tmp = value.finished ? 1 : 0;
                stmt.bindLong(7, _tmp);
                if (value.note == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.note);
                }
                stmt.bindLong(9, value.width);
                stmt.bindLong(10, value.level);
                stmt.bindLong(11, value.offset);
                stmt.bindLong(12, value.columns);
                stmt.bindLong(13, value.index);
                final int _tmp_1;
                _tmp_1 = value.locked ? 1 : 0;
                stmt.bindLong(14, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.favorite ? 1 : 0;
                stmt.bindLong(15, _tmp_2);
                stmt.bindLong(16, value.version);
            }
        };
        // Binds the sixteen SET values in the same order as the insert adapters, then binds the
        // rowId a second time as the WHERE key at position 17.
        this.__updateAdapterOfSavedColoring = new EntityDeletionOrUpdateAdapter<SavedColoring>(__db) {
            @Override
            public String createQuery() {
                // Every column, _id included, is overwritten. Positions 1 and 17 receive the same
                // rowId, so the id itself never changes: rowId 5 becomes SET _id = 5 … WHERE _id =
                // 5.
                return "UPDATE OR ABORT `draw` SET `_id` = ?,`server_id` = ?,`name` = ?,`progress` = ?,`item_name` = ?,`last_update` = ?,`completed` = ?,`share_file_name` = ?,`rating` = ?,`level_of_difficulty` = ?,`pixel_count` = ?,`colored_pixel_count` = ?,`category` = ?,`locked` = ?,`hide` = ?,`update_number` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SavedColoring value) {
                if (value.rowId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.rowId);
                }
                stmt.bindLong(2, value.number);
                if (value.name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.name);
                }
                if (value.data == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindBlob(4, value.data);
                }
                if (value.filePath == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.filePath);
                }
                stmt.bindLong(6, value.lastModified);
                final int _tmp;
                _tmp = value.finished ? 1 : 0;
                stmt.bindLong(7, _tmp);
                if (value.note == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.note);
                }
                stmt.bindLong(9, value.width);
                stmt.bindLong(10, value.level);
                stmt.bindLong(11, value.offset);
                stmt.bindLong(12, value.columns);
                stmt.bindLong(13, value.index);
                final int _tmp_1;
                _tmp_1 = value.locked ? 1 : 0;
                stmt.bindLong(14, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.favorite ? 1 : 0;
                stmt.bindLong(15, _tmp_2);
                stmt.bindLong(16, value.version);
                // With a null rowId the clause becomes WHERE _id = NULL, which SQL never treats as
                // true. No row is touched and handle reports 0, which is the path that sends
                // insert on to the ABORT adapter.
                if (value.rowId == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, value.rowId);
                }
            }
        };
        // Changes only the locked and hide columns of one row; the row itself stays in the table.
        this.__preparedStmtOfResetLockAndHide = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The table is written Draw here and `draw` in the adapters. SQLite matches table
                // names without regard to case, so both refer to the same table.
                final String _query = "UPDATE Draw SET locked = 0, hide = 0 WHERE _id = ?";
                return _query;
            }
        };
    }

    /**
     * Writes the whole list with INSERT OR REPLACE inside one transaction. If any element throws,
     * setTransactionSuccessful is never reached and endTransaction rolls back the elements already
     * written. An empty list simply commits an empty transaction.
     */
    @Override
    public void insertAll(List<SavedColoring> doodles) {
        __db.beginTransaction();
        try {
            // Elements are written in list order. If two of them clash on a unique column, the
            // later one is the one kept.
            __insertionAdapterOfSavedColoring_1.insert(doodles);
            // This must come after the insert: if the insert throws, the line is skipped and the
            // finally block's endTransaction rolls the batch back.
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction sits in finally so it runs on every path. It commits when the
            // transaction was marked successful and rolls back otherwise.
            __db.endTransaction();
        }
    }

    /**
     * Performs update-or-insert in one transaction. If rowId 5 exists, the update changes 1 row
     * and nothing is inserted. If rowId 5 is absent, the update changes 0 rows and INSERT OR ABORT
     * writes row 5. If rowId is null, the update matches nothing and the insert runs with a NULL
     * _id.
     */
    @Override
    public void insert(SavedColoring doodle) {
        __db.beginTransaction();
        try {
            // A coloring that no row holds yet is added instead.
            if (__updateAdapterOfSavedColoring.handle(doodle) == 0)
                __insertionAdapterOfSavedColoring.insert(doodle);
            // This line is reached only when neither step threw. A constraint failure in INSERT OR
            // ABORT skips it, so the transaction ends in a rollback and the exception reaches the
            // caller.
            __db.setTransactionSuccessful();
        } finally {
            // Must run even after an exception; otherwise the database would be left inside an
            // open transaction.
            __db.endTransaction();
        }
    }

    /**
     * Clears locked and hide for the row with this _id, inside a transaction. An id with no row
     * changes nothing and raises no error.
     */
    @Override
    public void deleteById(long id) {
        // The statement is acquired before the transaction starts and released last in the finally
        // block, so it goes back to the shared holder even if binding or execution throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfResetLockAndHide.acquire();
        __db.beginTransaction();
        try {
            // The shared statement is reused across calls, so the id has to be bound again on
            // every call.
            _stmt.bindLong(1, id);
            // executeUpdateDelete returns the number of rows changed. That number is discarded
            // here, so a caller cannot tell whether the id existed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction, so the next caller gets the compiled statement only
            // once this call has fully finished with it.
            __preparedStmtOfResetLockAndHide.release(_stmt);
        }
    }

    /**
     * Returns a LiveData over all rows ordered by server_id, highest first, so server_ids 3, 9, 7
     * come out as 9, 7, 3. Ties have no defined order. ComputableLiveData runs compute on a
     * background executor while the LiveData is active, and again after changes to Draw.
     */
    @Override
    public LiveData<List<SavedColoring>> observeAll() {
        final String _sql = "SELECT * FROM Draw ORDER BY server_id DESC";
        // The statement is acquired once per LiveData and reused on every recompute. It returns to
        // Room's pool only in finalize below, so it stays out of the pool for as long as this
        // LiveData is reachable.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<SavedColoring>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<SavedColoring> compute() {
                // The observer is created on the first compute, not at construction, so nothing is
                // registered with the tracker until the LiveData is first computed. Later computes
                // skip this block because the field is already set.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("Draw") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // invalidate() marks the current value stale and schedules compute
                            // again. Any write to Draw therefore triggers a full re-query, even
                            // one that touches no row in this list.
                            invalidate();
                        }
                    };
                    // The tracker keeps only a weak reference. The _observer field is the strong
                    // reference that keeps the observer alive while this LiveData exists.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Runs the statement with its bound arguments, of which this query has none. The
                // cursor belongs to this method and is closed in the finally block.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column positions are looked up by name once per query, and
                    // getColumnIndexOrThrow throws IllegalArgumentException if a column is
                    // missing, so a column rename must be mirrored here. _cursorIndexOfItemName
                    // reads name, and _cursorIndexOfLocalFile reads item_name.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("server_id");
                    final int _cursorIndexOfItemName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                    final int _cursorIndexOfLocalFile = _cursor.getColumnIndexOrThrow("item_name");
                    final int _cursorIndexOfLastUpdate = _cursor.getColumnIndexOrThrow("last_update");
                    final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
                    final int _cursorIndexOfShareFileName = _cursor.getColumnIndexOrThrow("share_file_name");
                    final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
                    final int _cursorIndexOfLevelDifficulty = _cursor.getColumnIndexOrThrow("level_of_difficulty");
                    final int _cursorIndexOfTotalPixel = _cursor.getColumnIndexOrThrow("pixel_count");
                    final int _cursorIndexOfColoredPixel = _cursor.getColumnIndexOrThrow("colored_pixel_count");
                    final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
                    final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("locked");
                    final int _cursorIndexOfHide = _cursor.getColumnIndexOrThrow("hide");
                    final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("update_number");
                    // The list is presized to the row count. An empty table yields an empty list,
                    // never null.
                    final List<SavedColoring> _result = new ArrayList<SavedColoring>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits each row
                    // exactly once. With zero rows the loop body never runs.
                    while (_cursor.moveToNext()) {
                        final SavedColoring _item;
                        final Long _tmpId;
                        // _id is read as a nullable Long, so a NULL _id maps to null rather than
                        // 0, matching how the write adapters bind a null rowId.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        final long _tmpServerId;
                        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
                        final String _tmpItemName;
                        _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                        final byte[] _tmpProgress;
                        _tmpProgress = _cursor.getBlob(_cursorIndexOfProgress);
                        final String _tmpLocalFile;
                        _tmpLocalFile = _cursor.getString(_cursorIndexOfLocalFile);
                        final long _tmpLastUpdate;
                        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                        final boolean _tmpCompleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfCompleted);
                        // completed, locked and hide come back as integers and become booleans by
                        // comparison with 0.
                        _tmpCompleted = _tmp != 0;
                        final String _tmpShareFileName;
                        _tmpShareFileName = _cursor.getString(_cursorIndexOfShareFileName);
                        final int _tmpRating;
                        _tmpRating = _cursor.getInt(_cursorIndexOfRating);
                        final int _tmpLevelDifficulty;
                        _tmpLevelDifficulty = _cursor.getInt(_cursorIndexOfLevelDifficulty);
                        final int _tmpTotalPixel;
                        _tmpTotalPixel = _cursor.getInt(_cursorIndexOfTotalPixel);
                        final int _tmpColoredPixel;
                        _tmpColoredPixel = _cursor.getInt(_cursorIndexOfColoredPixel);
                        final int _tmpCategory;
                        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
                        final boolean _tmpLocked;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfLocked);
                        _tmpLocked = _tmp_1 != 0;
                        final boolean _tmpHide;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfHide);
                        _tmpHide = _tmp_2 != 0;
                        final int _tmpVersion;
                        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                        // Values are passed in the constructor's parameter order, not the cursor's
                        // column order: the name value, then the item_name value, then the
                        // progress blob, then last_update and the rest. A change to this
                        // constructor must be matched in all eight read paths that build
                        // SavedColoring.
                        _item = new SavedColoring(_tmpId,_tmpServerId,_tmpItemName,_tmpLocalFile,_tmpProgress,_tmpLastUpdate,_tmpCompleted,_tmpShareFileName,_tmpRating,_tmpLevelDifficulty,_tmpTotalPixel,_tmpColoredPixel,_tmpCategory,_tmpLocked,_tmpHide,_tmpVersion);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even if mapping throws. The statement is
                    // not released here because the next recompute reuses it.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Releasing in finalize ties the statement's return to the pool to garbage
                // collection of this object, so when it happens is up to the collector.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Uses the same query and row mapping as observeAll but runs once, on the caller's thread,
     * with no change tracking. The returned list is a snapshot that later writes do not update.
     */
    @Override
    public List<SavedColoring> loadAll() {
        final String _sql = "SELECT * FROM Draw ORDER BY server_id DESC";
        // Each call takes a fresh statement from the pool, and this method alone is responsible
        // for returning it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Blocks until SQLite returns the cursor; nothing here moves the work off the calling
        // thread.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("server_id");
            final int _cursorIndexOfItemName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
            final int _cursorIndexOfLocalFile = _cursor.getColumnIndexOrThrow("item_name");
            final int _cursorIndexOfLastUpdate = _cursor.getColumnIndexOrThrow("last_update");
            final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
            final int _cursorIndexOfShareFileName = _cursor.getColumnIndexOrThrow("share_file_name");
            final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
            final int _cursorIndexOfLevelDifficulty = _cursor.getColumnIndexOrThrow("level_of_difficulty");
            final int _cursorIndexOfTotalPixel = _cursor.getColumnIndexOrThrow("pixel_count");
            final int _cursorIndexOfColoredPixel = _cursor.getColumnIndexOrThrow("colored_pixel_count");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
            final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("locked");
            final int _cursorIndexOfHide = _cursor.getColumnIndexOrThrow("hide");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("update_number");
            // The same presized list as in observeAll; zero rows give an empty list.
            final List<SavedColoring> _result = new ArrayList<SavedColoring>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SavedColoring _item;
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                final long _tmpServerId;
                _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
                final String _tmpItemName;
                _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                final byte[] _tmpProgress;
                _tmpProgress = _cursor.getBlob(_cursorIndexOfProgress);
                final String _tmpLocalFile;
                _tmpLocalFile = _cursor.getString(_cursorIndexOfLocalFile);
                final long _tmpLastUpdate;
                _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                final boolean _tmpCompleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfCompleted);
                _tmpCompleted = _tmp != 0;
                final String _tmpShareFileName;
                _tmpShareFileName = _cursor.getString(_cursorIndexOfShareFileName);
                final int _tmpRating;
                _tmpRating = _cursor.getInt(_cursorIndexOfRating);
                final int _tmpLevelDifficulty;
                _tmpLevelDifficulty = _cursor.getInt(_cursorIndexOfLevelDifficulty);
                final int _tmpTotalPixel;
                _tmpTotalPixel = _cursor.getInt(_cursorIndexOfTotalPixel);
                final int _tmpColoredPixel;
                _tmpColoredPixel = _cursor.getInt(_cursorIndexOfColoredPixel);
                final int _tmpCategory;
                _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
                final boolean _tmpLocked;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLocked);
                _tmpLocked = _tmp_1 != 0;
                final boolean _tmpHide;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfHide);
                _tmpHide = _tmp_2 != 0;
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                _item = new SavedColoring(_tmpId,_tmpServerId,_tmpItemName,_tmpLocalFile,_tmpProgress,_tmpLastUpdate,_tmpCompleted,_tmpShareFileName,_tmpRating,_tmpLevelDifficulty,_tmpTotalPixel,_tmpColoredPixel,_tmpCategory,_tmpLocked,_tmpHide,_tmpVersion);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The statement goes back to the pool only after the cursor is closed. Both steps sit
            // in finally, so a mapping exception leaks neither.
            _statement.release();
        }
    }

    /**
     * Emits rows whose completed value is 0, ordered by server_id descending and then by _id
     * ascending. For example, (server_id 4, _id 2), (4, 1), (6, 3) come out as (6, 3), (4, 1), (4,
     * 2).
     */
    @Override
    public LiveData<List<SavedColoring>> observeFinished() {
        final String _sql = "SELECT * FROM Draw WHERE completed = 0 ORDER BY server_id DESC, _id";
        // No arguments are bound, so the same statement serves every recompute without rebinding.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<SavedColoring>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<SavedColoring> compute() {
                // Registers a lazy, weakly held observer on Draw, as in observeAll. A write that
                // flips completed triggers a recompute, so the row enters or leaves this list.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("Draw") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("server_id");
                    final int _cursorIndexOfItemName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                    final int _cursorIndexOfLocalFile = _cursor.getColumnIndexOrThrow("item_name");
                    final int _cursorIndexOfLastUpdate = _cursor.getColumnIndexOrThrow("last_update");
                    final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
                    final int _cursorIndexOfShareFileName = _cursor.getColumnIndexOrThrow("share_file_name");
                    final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
                    final int _cursorIndexOfLevelDifficulty = _cursor.getColumnIndexOrThrow("level_of_difficulty");
                    final int _cursorIndexOfTotalPixel = _cursor.getColumnIndexOrThrow("pixel_count");
                    final int _cursorIndexOfColoredPixel = _cursor.getColumnIndexOrThrow("colored_pixel_count");
                    final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
                    final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("locked");
                    final int _cursorIndexOfHide = _cursor.getColumnIndexOrThrow("hide");
                    final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("update_number");
                    final List<SavedColoring> _result = new ArrayList<SavedColoring>(_cursor.getCount());
                    // Rows arrive in the SQL ORDER BY order and are appended in that order, so the
                    // list keeps the server_id then _id sort without any sorting in Java.
                    while (_cursor.moveToNext()) {
                        final SavedColoring _item;
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        final long _tmpServerId;
                        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
                        final String _tmpItemName;
                        _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                        final byte[] _tmpProgress;
                        _tmpProgress = _cursor.getBlob(_cursorIndexOfProgress);
                        final String _tmpLocalFile;
                        _tmpLocalFile = _cursor.getString(_cursorIndexOfLocalFile);
                        final long _tmpLastUpdate;
                        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                        final boolean _tmpCompleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfCompleted);
                        _tmpCompleted = _tmp != 0;
                        final String _tmpShareFileName;
                        _tmpShareFileName = _cursor.getString(_cursorIndexOfShareFileName);
                        final int _tmpRating;
                        _tmpRating = _cursor.getInt(_cursorIndexOfRating);
                        final int _tmpLevelDifficulty;
                        _tmpLevelDifficulty = _cursor.getInt(_cursorIndexOfLevelDifficulty);
                        final int _tmpTotalPixel;
                        _tmpTotalPixel = _cursor.getInt(_cursorIndexOfTotalPixel);
                        final int _tmpColoredPixel;
                        _tmpColoredPixel = _cursor.getInt(_cursorIndexOfColoredPixel);
                        final int _tmpCategory;
                        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
                        final boolean _tmpLocked;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfLocked);
                        _tmpLocked = _tmp_1 != 0;
                        final boolean _tmpHide;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfHide);
                        _tmpHide = _tmp_2 != 0;
                        final int _tmpVersion;
                        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                        _item = new SavedColoring(_tmpId,_tmpServerId,_tmpItemName,_tmpLocalFile,_tmpProgress,_tmpLastUpdate,_tmpCompleted,_tmpShareFileName,_tmpRating,_tmpLevelDifficulty,_tmpTotalPixel,_tmpColoredPixel,_tmpCategory,_tmpLocked,_tmpHide,_tmpVersion);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed on every compute, whether it succeeds or throws; the
                    // statement stays bound to this LiveData.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement is returned to the pool only when this LiveData object is
                // collected.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Emits rows with a colored_pixel_count greater than 0, newest last_update first, with ties
     * broken by smaller server_id. For example, (last_update 100, server 5), (100, 2), (200, 9)
     * come out as (200, 9), (100, 2), (100, 5). Rows with a count of 0 or less never appear.
     */
    @Override
    public LiveData<List<SavedColoring>> observeInProgress() {
        final String _sql = "SELECT * FROM Draw WHERE colored_pixel_count > 0 ORDER BY last_update DESC, server_id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<SavedColoring>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<SavedColoring> compute() {
                // The null check keeps repeated computes from registering extra observers for this
                // same LiveData.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("Draw") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("server_id");
                    final int _cursorIndexOfItemName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                    final int _cursorIndexOfLocalFile = _cursor.getColumnIndexOrThrow("item_name");
                    final int _cursorIndexOfLastUpdate = _cursor.getColumnIndexOrThrow("last_update");
                    final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
                    final int _cursorIndexOfShareFileName = _cursor.getColumnIndexOrThrow("share_file_name");
                    final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
                    final int _cursorIndexOfLevelDifficulty = _cursor.getColumnIndexOrThrow("level_of_difficulty");
                    final int _cursorIndexOfTotalPixel = _cursor.getColumnIndexOrThrow("pixel_count");
                    final int _cursorIndexOfColoredPixel = _cursor.getColumnIndexOrThrow("colored_pixel_count");
                    final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
                    final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("locked");
                    final int _cursorIndexOfHide = _cursor.getColumnIndexOrThrow("hide");
                    final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("update_number");
                    final List<SavedColoring> _result = new ArrayList<SavedColoring>(_cursor.getCount());
                    // Appending in cursor order preserves the last_update-descending order; the
                    // list is not re-sorted.
                    while (_cursor.moveToNext()) {
                        final SavedColoring _item;
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        final long _tmpServerId;
                        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
                        final String _tmpItemName;
                        _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                        final byte[] _tmpProgress;
                        _tmpProgress = _cursor.getBlob(_cursorIndexOfProgress);
                        final String _tmpLocalFile;
                        _tmpLocalFile = _cursor.getString(_cursorIndexOfLocalFile);
                        final long _tmpLastUpdate;
                        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                        final boolean _tmpCompleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfCompleted);
                        _tmpCompleted = _tmp != 0;
                        final String _tmpShareFileName;
                        _tmpShareFileName = _cursor.getString(_cursorIndexOfShareFileName);
                        final int _tmpRating;
                        _tmpRating = _cursor.getInt(_cursorIndexOfRating);
                        final int _tmpLevelDifficulty;
                        _tmpLevelDifficulty = _cursor.getInt(_cursorIndexOfLevelDifficulty);
                        final int _tmpTotalPixel;
                        _tmpTotalPixel = _cursor.getInt(_cursorIndexOfTotalPixel);
                        final int _tmpColoredPixel;
                        _tmpColoredPixel = _cursor.getInt(_cursorIndexOfColoredPixel);
                        final int _tmpCategory;
                        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
                        final boolean _tmpLocked;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfLocked);
                        _tmpLocked = _tmp_1 != 0;
                        final boolean _tmpHide;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfHide);
                        _tmpHide = _tmp_2 != 0;
                        final int _tmpVersion;
                        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                        _item = new SavedColoring(_tmpId,_tmpServerId,_tmpItemName,_tmpLocalFile,_tmpProgress,_tmpLastUpdate,_tmpCompleted,_tmpShareFileName,_tmpRating,_tmpLevelDifficulty,_tmpTotalPixel,_tmpColoredPixel,_tmpCategory,_tmpLocked,_tmpHide,_tmpVersion);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed each time. The next change to Draw opens a new cursor from the same
                    // statement.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // As in the other observed queries, the statement returns to the pool when the
                // object is collected.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Uses the same filter as observeInProgress but puts unfinished rows (completed 0) before
     * finished ones (completed 1), then applies last_update descending and server_id. For example,
     * a completed row updated at 300 comes after an unfinished row updated at 100. The locked
     * column plays no part in the filter or the order.
     */
    @Override
    public LiveData<List<SavedColoring>> observeLocked() {
        final String _sql = "SELECT * FROM Draw WHERE colored_pixel_count > 0 ORDER BY completed ASC, last_update DESC, server_id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<SavedColoring>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<SavedColoring> compute() {
                if (_observer == null) {
                    // Watches the Draw table as a whole, so a change to locked or hide also
                    // recomputes this list even though neither column affects which rows it holds.
                    _observer = new InvalidationTracker.Observer("Draw") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("server_id");
                    final int _cursorIndexOfItemName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                    final int _cursorIndexOfLocalFile = _cursor.getColumnIndexOrThrow("item_name");
                    final int _cursorIndexOfLastUpdate = _cursor.getColumnIndexOrThrow("last_update");
                    final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
                    final int _cursorIndexOfShareFileName = _cursor.getColumnIndexOrThrow("share_file_name");
                    final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
                    final int _cursorIndexOfLevelDifficulty = _cursor.getColumnIndexOrThrow("level_of_difficulty");
                    final int _cursorIndexOfTotalPixel = _cursor.getColumnIndexOrThrow("pixel_count");
                    final int _cursorIndexOfColoredPixel = _cursor.getColumnIndexOrThrow("colored_pixel_count");
                    final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
                    final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("locked");
                    final int _cursorIndexOfHide = _cursor.getColumnIndexOrThrow("hide");
                    final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("update_number");
                    final List<SavedColoring> _result = new ArrayList<SavedColoring>(_cursor.getCount());
                    // The cursor already carries the completed, then last_update, then server_id
                    // order, and the list keeps it as is.
                    while (_cursor.moveToNext()) {
                        final SavedColoring _item;
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        final long _tmpServerId;
                        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
                        final String _tmpItemName;
                        _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                        final byte[] _tmpProgress;
                        _tmpProgress = _cursor.getBlob(_cursorIndexOfProgress);
                        final String _tmpLocalFile;
                        _tmpLocalFile = _cursor.getString(_cursorIndexOfLocalFile);
                        final long _tmpLastUpdate;
                        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                        final boolean _tmpCompleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfCompleted);
                        _tmpCompleted = _tmp != 0;
                        final String _tmpShareFileName;
                        _tmpShareFileName = _cursor.getString(_cursorIndexOfShareFileName);
                        final int _tmpRating;
                        _tmpRating = _cursor.getInt(_cursorIndexOfRating);
                        final int _tmpLevelDifficulty;
                        _tmpLevelDifficulty = _cursor.getInt(_cursorIndexOfLevelDifficulty);
                        final int _tmpTotalPixel;
                        _tmpTotalPixel = _cursor.getInt(_cursorIndexOfTotalPixel);
                        final int _tmpColoredPixel;
                        _tmpColoredPixel = _cursor.getInt(_cursorIndexOfColoredPixel);
                        final int _tmpCategory;
                        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
                        final boolean _tmpLocked;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfLocked);
                        _tmpLocked = _tmp_1 != 0;
                        final boolean _tmpHide;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfHide);
                        _tmpHide = _tmp_2 != 0;
                        final int _tmpVersion;
                        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                        _item = new SavedColoring(_tmpId,_tmpServerId,_tmpItemName,_tmpLocalFile,_tmpProgress,_tmpLastUpdate,_tmpCompleted,_tmpShareFileName,_tmpRating,_tmpLevelDifficulty,_tmpTotalPixel,_tmpColoredPixel,_tmpCategory,_tmpLocked,_tmpHide,_tmpVersion);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is released on every path. The statement stays with this LiveData
                    // until finalize.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement is tied to the lifetime of this LiveData, as in the other observed
                // queries.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Emits the first row whose name column equals the argument, or null when no row matches. The
     * query has no ORDER BY, so when several rows share a name, SQLite decides which one comes
     * first.
     */
    @Override
    public LiveData<SavedColoring> observeByName(String name) {
        final String _sql = "SELECT * FROM Draw WHERE name = ?";
        // The argument is bound once, before the LiveData exists, so every recompute searches for
        // the same name.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null name is bound as SQL NULL, and name = NULL is never true, so a null argument
        // yields a LiveData whose value is null.
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        return new ComputableLiveData<SavedColoring>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected SavedColoring compute() {
                // Any write to Draw recomputes this single-row lookup, including writes to
                // unrelated rows; the emitted value is then rebuilt from the row again.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("Draw") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                // All sixteen columns are looked up even though at most one row is mapped, so a
                // missing column throws here even when no row matches.
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("server_id");
                    final int _cursorIndexOfItemName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                    final int _cursorIndexOfLocalFile = _cursor.getColumnIndexOrThrow("item_name");
                    final int _cursorIndexOfLastUpdate = _cursor.getColumnIndexOrThrow("last_update");
                    final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
                    final int _cursorIndexOfShareFileName = _cursor.getColumnIndexOrThrow("share_file_name");
                    final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
                    final int _cursorIndexOfLevelDifficulty = _cursor.getColumnIndexOrThrow("level_of_difficulty");
                    final int _cursorIndexOfTotalPixel = _cursor.getColumnIndexOrThrow("pixel_count");
                    final int _cursorIndexOfColoredPixel = _cursor.getColumnIndexOrThrow("colored_pixel_count");
                    final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
                    final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("locked");
                    final int _cursorIndexOfHide = _cursor.getColumnIndexOrThrow("hide");
                    final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("update_number");
                    final SavedColoring _result;
                    // Only the first row is read. moveToFirst returns false on an empty cursor,
                    // and that is the path to a null result.
                    if (_cursor.moveToFirst()) {
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        final long _tmpServerId;
                        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
                        final String _tmpItemName;
                        _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                        final byte[] _tmpProgress;
                        _tmpProgress = _cursor.getBlob(_cursorIndexOfProgress);
                        final String _tmpLocalFile;
                        _tmpLocalFile = _cursor.getString(_cursorIndexOfLocalFile);
                        final long _tmpLastUpdate;
                        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                        final boolean _tmpCompleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfCompleted);
                        _tmpCompleted = _tmp != 0;
                        final String _tmpShareFileName;
                        _tmpShareFileName = _cursor.getString(_cursorIndexOfShareFileName);
                        final int _tmpRating;
                        _tmpRating = _cursor.getInt(_cursorIndexOfRating);
                        final int _tmpLevelDifficulty;
                        _tmpLevelDifficulty = _cursor.getInt(_cursorIndexOfLevelDifficulty);
                        final int _tmpTotalPixel;
                        _tmpTotalPixel = _cursor.getInt(_cursorIndexOfTotalPixel);
                        final int _tmpColoredPixel;
                        _tmpColoredPixel = _cursor.getInt(_cursorIndexOfColoredPixel);
                        final int _tmpCategory;
                        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
                        final boolean _tmpLocked;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfLocked);
                        _tmpLocked = _tmp_1 != 0;
                        final boolean _tmpHide;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfHide);
                        _tmpHide = _tmp_2 != 0;
                        final int _tmpVersion;
                        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                        _result = new SavedColoring(_tmpId,_tmpServerId,_tmpItemName,_tmpLocalFile,_tmpProgress,_tmpLastUpdate,_tmpCompleted,_tmpShareFileName,_tmpRating,_tmpLevelDifficulty,_tmpTotalPixel,_tmpColoredPixel,_tmpCategory,_tmpLocked,_tmpHide,_tmpVersion);
                    } else {
                        // A null value is meant for observers and means no such row at the moment.
                        // If a row with this name is written later, the tracker triggers a
                        // recompute that emits it.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement and its bound name stay out of the pool until this object is
                // collected.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Follows the same single-row pattern as observeByName but is keyed on _id. Rows with a NULL
     * _id can never match this lookup, and an id with no row emits null.
     */
    @Override
    public LiveData<SavedColoring> observeById(long id) {
        final String _sql = "SELECT * FROM Draw WHERE _id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The id is bound once, before the LiveData is built, and reused on every recompute.
        _statement.bindLong(_argIndex, id);
        return new ComputableLiveData<SavedColoring>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected SavedColoring compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("Draw") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("server_id");
                    final int _cursorIndexOfItemName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                    final int _cursorIndexOfLocalFile = _cursor.getColumnIndexOrThrow("item_name");
                    final int _cursorIndexOfLastUpdate = _cursor.getColumnIndexOrThrow("last_update");
                    final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
                    final int _cursorIndexOfShareFileName = _cursor.getColumnIndexOrThrow("share_file_name");
                    final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
                    final int _cursorIndexOfLevelDifficulty = _cursor.getColumnIndexOrThrow("level_of_difficulty");
                    final int _cursorIndexOfTotalPixel = _cursor.getColumnIndexOrThrow("pixel_count");
                    final int _cursorIndexOfColoredPixel = _cursor.getColumnIndexOrThrow("colored_pixel_count");
                    final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
                    final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("locked");
                    final int _cursorIndexOfHide = _cursor.getColumnIndexOrThrow("hide");
                    final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("update_number");
                    final SavedColoring _result;
                    // At most one row can match an equality on _id when _id holds distinct values;
                    // this code reads only the first row regardless.
                    if (_cursor.moveToFirst()) {
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        final long _tmpServerId;
                        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
                        final String _tmpItemName;
                        _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                        final byte[] _tmpProgress;
                        _tmpProgress = _cursor.getBlob(_cursorIndexOfProgress);
                        final String _tmpLocalFile;
                        _tmpLocalFile = _cursor.getString(_cursorIndexOfLocalFile);
                        final long _tmpLastUpdate;
                        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                        final boolean _tmpCompleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfCompleted);
                        _tmpCompleted = _tmp != 0;
                        final String _tmpShareFileName;
                        _tmpShareFileName = _cursor.getString(_cursorIndexOfShareFileName);
                        final int _tmpRating;
                        _tmpRating = _cursor.getInt(_cursorIndexOfRating);
                        final int _tmpLevelDifficulty;
                        _tmpLevelDifficulty = _cursor.getInt(_cursorIndexOfLevelDifficulty);
                        final int _tmpTotalPixel;
                        _tmpTotalPixel = _cursor.getInt(_cursorIndexOfTotalPixel);
                        final int _tmpColoredPixel;
                        _tmpColoredPixel = _cursor.getInt(_cursorIndexOfColoredPixel);
                        final int _tmpCategory;
                        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
                        final boolean _tmpLocked;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfLocked);
                        _tmpLocked = _tmp_1 != 0;
                        final boolean _tmpHide;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfHide);
                        _tmpHide = _tmp_2 != 0;
                        final int _tmpVersion;
                        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                        _result = new SavedColoring(_tmpId,_tmpServerId,_tmpItemName,_tmpLocalFile,_tmpProgress,_tmpLastUpdate,_tmpCompleted,_tmpShareFileName,_tmpRating,_tmpLevelDifficulty,_tmpTotalPixel,_tmpColoredPixel,_tmpCategory,_tmpLocked,_tmpHide,_tmpVersion);
                    } else {
                        // The null case covers a row that was never written and one whose _id has
                        // since changed.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement returns to the pool only when the collector finalizes this object.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns the largest update_number in the table, not the number of rows: update_number values
     * 1, 4, 2 give 4. MAX without GROUP BY always yields exactly one row, so moveToFirst succeeds
     * even on an empty table.
     */
    @Override
    public int count() {
        final String _sql = "SELECT MAX(update_number) FROM Draw";
        // No arguments are bound; the statement is taken from the pool and handed back in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // The else branch would cover a cursor with no rows at all, returning 0.
            if (_cursor.moveToFirst()) {
                // Column 0 is read by position because the result holds a single expression
                // column. On an empty table that value is SQL NULL, and the Cursor implementation
                // decides what getInt returns for a NULL column.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            // The value is an int, so any update_number beyond the int range would not survive
            // this read.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns up to level rows that are not completed and have no colored pixels, with the highest
     * _id first. The parameter fills the LIMIT and does not filter on level_of_difficulty: level 3
     * with matching ids 8, 5, 2, 1 returns 8, 5, 2. Level 0 returns an empty list, and in SQLite a
     * negative LIMIT removes the cap.
     */
    @Override
    public List<SavedColoring> getByLevel(int level) {
        // The extra spaces in the SQL have no effect. The single placeholder is the LIMIT count.
        final String _sql = " SELECT *  FROM Draw WHERE completed = 0 AND colored_pixel_count = 0 ORDER BY _id DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int level is widened to long for binding, so its value is unchanged.
        _statement.bindLong(_argIndex, level);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("server_id");
            final int _cursorIndexOfItemName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
            final int _cursorIndexOfLocalFile = _cursor.getColumnIndexOrThrow("item_name");
            final int _cursorIndexOfLastUpdate = _cursor.getColumnIndexOrThrow("last_update");
            final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
            final int _cursorIndexOfShareFileName = _cursor.getColumnIndexOrThrow("share_file_name");
            final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
            final int _cursorIndexOfLevelDifficulty = _cursor.getColumnIndexOrThrow("level_of_difficulty");
            final int _cursorIndexOfTotalPixel = _cursor.getColumnIndexOrThrow("pixel_count");
            final int _cursorIndexOfColoredPixel = _cursor.getColumnIndexOrThrow("colored_pixel_count");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
            final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("locked");
            final int _cursorIndexOfHide = _cursor.getColumnIndexOrThrow("hide");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("update_number");
            // The list may be shorter than level when fewer rows match; zero matches give an empty
            // list.
            final List<SavedColoring> _result = new ArrayList<SavedColoring>(_cursor.getCount());
            // Each matching row is mapped exactly as in loadAll, in descending _id order.
            while (_cursor.moveToNext()) {
                final SavedColoring _item;
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                final long _tmpServerId;
                _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
                final String _tmpItemName;
                _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
                final byte[] _tmpProgress;
                _tmpProgress = _cursor.getBlob(_cursorIndexOfProgress);
                final String _tmpLocalFile;
                _tmpLocalFile = _cursor.getString(_cursorIndexOfLocalFile);
                final long _tmpLastUpdate;
                _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                final boolean _tmpCompleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfCompleted);
                _tmpCompleted = _tmp != 0;
                final String _tmpShareFileName;
                _tmpShareFileName = _cursor.getString(_cursorIndexOfShareFileName);
                final int _tmpRating;
                _tmpRating = _cursor.getInt(_cursorIndexOfRating);
                final int _tmpLevelDifficulty;
                _tmpLevelDifficulty = _cursor.getInt(_cursorIndexOfLevelDifficulty);
                final int _tmpTotalPixel;
                _tmpTotalPixel = _cursor.getInt(_cursorIndexOfTotalPixel);
                final int _tmpColoredPixel;
                _tmpColoredPixel = _cursor.getInt(_cursorIndexOfColoredPixel);
                final int _tmpCategory;
                _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
                final boolean _tmpLocked;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLocked);
                _tmpLocked = _tmp_1 != 0;
                final boolean _tmpHide;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfHide);
                _tmpHide = _tmp_2 != 0;
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                _item = new SavedColoring(_tmpId,_tmpServerId,_tmpItemName,_tmpLocalFile,_tmpProgress,_tmpLastUpdate,_tmpCompleted,_tmpShareFileName,_tmpRating,_tmpLevelDifficulty,_tmpTotalPixel,_tmpColoredPixel,_tmpCategory,_tmpLocked,_tmpHide,_tmpVersion);
                _result.add(_item);
            }
            // A snapshot taken on the caller's thread; later writes do not change it.
            return _result;
        } finally {
            // The cursor is closed before the statement is released, and both happen in finally so
            // a mapping failure leaks neither.
            _cursor.close();
            _statement.release();
        }
    }
}
