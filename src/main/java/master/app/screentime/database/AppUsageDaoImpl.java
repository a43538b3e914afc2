/*
 * Stores AppUsage rows in the app_usage table through Room and answers time-range queries, many of
 * which join app_info and category_display_label to attach a category and its display name. Writes
 * go through insert and delete adapters and one shared clear statement, all built in the
 * constructor. Each write runs inside a begin, setTransactionSuccessful and end block, so a
 * failure rolls the whole call back. Reads bind their arguments into a pooled RoomSQLiteQuery and
 * run it with DBUtil.query. They map each cursor row to an AppUsage, AppUsageResult,
 * AppUsageEntity, String or single sum, then close the cursor and release the query in a finally
 * block. Most time filters are half-open: start inclusive, end exclusive.
 */
package master.app.screentime.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the app_usage table; sync methods run on the caller's thread, while methods taking
 * a continuation hand their work to CoroutinesRoom.execute with that continuation.
 */
public final class AppUsageDaoImpl implements AppUsageDao {
    /**
     * Every statement here is compiled against this database and every transaction is opened on
     * it; the adapters and clearAllStatement are also bound to it at construction.
     */
    private final androidx.room.RoomDatabase db;

    /**
     * Compiles the INSERT from createQuery() and binds each AppUsage through bind() before running
     * it.
     */
    private final androidx.room.EntityInsertionAdapter<AppUsage> insertAdapter;

    /**
     * Removes rows by usage_id only, so the other fields of the AppUsage passed in play no part in
     * which row goes.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter<AppUsage> deleteAdapter;

    /**
     * Shared compiled form of the unconditional clear, used by both deleteAllUsages and
     * deleteAllUsagesAsync.
     */
    private final androidx.room.SharedSQLiteStatement clearAllStatement;

    /**
     * Nothing runs against the database here; Room compiles each statement from its createQuery()
     * the first time it is acquired.
     */
    public AppUsageDaoImpl(final androidx.room.RoomDatabase _db) {
        this.db = _db;
        this.insertAdapter = new androidx.room.EntityInsertionAdapter<AppUsage>(_db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a row that breaks a table constraint, such as a repeated key,
                // fail the statement with an exception instead of replacing or skipping the row.
                return "INSERT OR ABORT INTO `app_usage` (`usage_id`,`package_name`,`start_time`,`duration`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, AppUsage value) {
                // A null usage_id or package_name is bound as SQL NULL rather than throwing, so
                // whether such a row is accepted depends on the table's column constraints.
                if (value.getUsageId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getUsageId());
                }
                if (value.getPackageName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPackageName());
                }
                // Slots 3 and 4 take getStartTime() then getDuration(), matching the start_time, duration order of the
                // column list; swapping them would store the duration as the start time.
                statement.bindLong(3, value.getStartTime());
                statement.bindLong(4, value.getDuration());
            }
        };
        this.deleteAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<AppUsage>(_db) {
            @Override
            public String createQuery() {
                // Matching on usage_id alone means an AppUsage with a changed package name or time
                // still deletes the stored row with the same id, and an id with no stored row
                // deletes nothing.
                return "DELETE FROM `app_usage` WHERE `usage_id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, AppUsage value) {
                // A null id binds NULL, and since usage_id = NULL is never true in SQL, such a
                // value deletes no row.
                if (value.getUsageId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getUsageId());
                }
            }
        };
        // The update adapter is created but never kept or used.
        new androidx.room.EntityDeletionOrUpdateAdapter<AppUsage>(_db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `app_usage` SET `usage_id` = ?,`package_name` = ?,`start_time` = ?,`duration` = ? WHERE `usage_id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, AppUsage value) {
                if (value.getUsageId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getUsageId());
                }
                if (value.getPackageName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPackageName());
                }
                statement.bindLong(3, value.getStartTime());
                statement.bindLong(4, value.getDuration());
                // usage_id is bound twice, at slot 1 as the new value and at slot 5 in the WHERE,
                // both from getUsageId(), so this form cannot change a row's id.
                if (value.getUsageId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getUsageId());
                }
            }
        };
        this.clearAllStatement = new androidx.room.SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                // One precompiled statement is shared through acquire() and release(); every caller must hand
                // it back with release() in a finally block.
                return "DELETE FROM app_usage";
            }
        };
    }

    /**
     * Blocks the caller's thread until the batch is written; an empty array opens and commits an
     * empty transaction.
     */
    @Override
    public void insert(final AppUsage... usage) {
        // assertNotSuspendingTransaction() runs before the transaction opens, the same order each write here uses.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // All rows go through one transaction; if any row aborts, endTransaction() runs without setTransactionSuccessful() so none
            // of the batch is kept.
            this.insertAdapter.insert(usage);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Issues one DELETE per array element inside a single transaction, so either every matching
     * row goes or, if one statement throws, none does.
     */
    @Override
    public void delete(final AppUsage... usage) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.deleteAdapter.handleMultiple(usage);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteAllUsages() {
        this.db.assertNotSuspendingTransaction();
        // acquire() lends out the shared compiled statement, or a fresh one if it is already lent,
        // so each acquire must be matched by exactly one release.
        final androidx.sqlite.db.SupportSQLiteStatement statement = this.clearAllStatement.acquire();
        this.db.beginTransaction();
        try {
            // With no WHERE clause every row goes; the affected-row count it returns is dropped.
            statement.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            // Release comes after endTransaction() so the statement is returned only once the transaction has
            // closed.
            this.clearAllStatement.release(statement);
        }
    }

    /**
     * Runs the same clear as deleteAllUsages through CoroutinesRoom.execute with inTransaction
     * true. The Object returned is the suspend-function result, which may be the coroutine
     * suspension marker rather than Unit.
     */
    @Override
    public Object deleteAllUsagesAsync(final kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
        return androidx.room.CoroutinesRoom.execute(this.db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                // The statement is acquired inside call(), so it is held only while Room actually
                // runs the work, not from the moment this method is called.
                final androidx.sqlite.db.SupportSQLiteStatement statement = AppUsageDaoImpl.this.clearAllStatement.acquire();
                // This beginTransaction() nests inside the transaction Room opens for
                // inTransaction true, so the delete is committed only when that outer transaction
                // ends as well.
                AppUsageDaoImpl.this.db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    AppUsageDaoImpl.this.db.setTransactionSuccessful();
                    // Returns the unit value Unit.INSTANCE because the callable must yield a value even
                    // though the delete has none.
                    return kotlin.Unit.INSTANCE;
                } finally {
                    AppUsageDaoImpl.this.db.endTransaction();
                    AppUsageDaoImpl.this.clearAllStatement.release(statement);
                }
            }
        }
        , continuation);
    }

    /**
     * Reads on the caller's thread every row with start_time at or after startTime, oldest first,
     * with no upper bound. Example: rows at 900, 1000 and 1500 with startTime 1000 give the 1000
     * and 1500 rows, in that order.
     */
    @Override
    public List<AppUsage> getUsagesSince(final long startTime) {
        final String _sql = "SELECT * FROM app_usage WHERE start_time>=? ORDER BY start_time";
        // acquire() takes a pooled query object sized for one argument; the release() in the
        // finally block returns it to the pool, so every path must pass through that block.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startTime);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(this.db, _statement, false, null);
        try {
            // Indexes are looked up by the table's own column names because SELECT * returns them
            // unaliased; getColumnIndexOrThrow throws if the schema renames one.
            final int _cursorIndexOfUsageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "usage_id");
            final int _cursorIndexOfPackageName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfStartTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            // getCount() only presizes the list; an empty cursor skips the loop and yields an
            // empty list, never null.
            final List<AppUsage> _result = new ArrayList<AppUsage>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final AppUsage _item;
                final String _tmpUsageId;
                _tmpUsageId = _cursor.getString(_cursorIndexOfUsageId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final long _tmpStartTime;
                _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                final long _tmpDuration;
                // duration is read with getLong to match AppUsage, while the AppUsageResult
                // queries below read the same column with getInt.
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _item = new AppUsage(_tmpUsageId,_tmpPackageName,_tmpStartTime,_tmpDuration);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Suspending read of rows with startTime <= start_time < endTime, oldest first. Both joins are
     * LEFT, so a package with no app_info row still appears, with null category and display name.
     * Example: startTime 1000 and endTime 2000 keep rows starting at 1000 and 1999 but not at
     * 2000.
     */
    @Override
    public Object getUsagesInRange(final long startTime, final long endTime,
                                   final kotlin.coroutines.Continuation<? super List<AppUsageResult>> continuation) {
        // The AS aliases are the exact names the lookups in call() search for; changing one side
        // without the other makes getColumnIndexOrThrow throw.
        final String _sql = "SELECT app_usage.usage_id AS usageId,app_usage.package_name AS packageName,app_usage.start_time AS startTime,app_usage.duration AS duration,app_info.category AS category,category_display_label.display_name as categoryDisplayName FROM app_usage LEFT JOIN app_info ON app_usage.package_name = app_info.package_name LEFT JOIN category_display_label ON app_info.category = category_display_label.category WHERE app_usage.start_time>=? and app_usage.start_time <? ORDER by app_usage.start_time";
        // The second argument to acquire() is the number of ? placeholders; it must change whenever a
        // bind is added or removed.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTime);
        // The statement is bound now but read later in call(), so the callable owns it and must
        // release it with release() when done.
        return androidx.room.CoroutinesRoom.execute(this.db, false, new Callable<List<AppUsageResult>>() {
            @Override
            public List<AppUsageResult> call() throws Exception {
                // db is the outer field; the query runs when Room invokes call(), not when
                // getUsagesInRange returns.
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfUsageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "usageId");
                    final int _cursorIndexOfPackageName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
                    final int _cursorIndexOfStartTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                    final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfCategory = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                    final int _cursorIndexOfCategoryDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "categoryDisplayName");
                    final List<AppUsageResult> _result = new ArrayList<AppUsageResult>(_cursor.getCount());
                    // Rows are added in cursor order, which the SQL fixes as start_time order, so
                    // the list stays oldest first.
                    while(_cursor.moveToNext()) {
                        final AppUsageResult _item;
                        final String _tmpUsageId;
                        _tmpUsageId = _cursor.getString(_cursorIndexOfUsageId);
                        final String _tmpPackageName;
                        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        final long _tmpStartTime;
                        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                        final int _tmpDuration;
                        // duration is read as an int to fit the AppUsageResult constructor's int
                        // parameter.
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        final String _tmpCategory;
                        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                        final String _tmpCategoryDisplayName;
                        _tmpCategoryDisplayName = _cursor.getString(_cursorIndexOfCategoryDisplayName);
                        // AppUsageResult rejects a null usageId or packageName, so a row with
                        // either column NULL makes call() throw and the whole read fail.
                        _item = new AppUsageResult(_tmpUsageId,_tmpPackageName,_tmpStartTime,_tmpDuration,_tmpCategory,_tmpCategoryDisplayName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }
        , continuation);
    }

    /**
     * Like getUsagesInRange but keeps only rows whose app_info category equals category. Testing a
     * column from the right side of the LEFT JOIN drops packages with no app_info row, since their
     * category is NULL and NULL = ? is never true. A null category binds NULL and so yields an
     * empty list.
     */
    @Override
    public Object getUsagesForCategory(final String category, final long startTime,
                                       final long endTime, final kotlin.coroutines.Continuation<? super List<AppUsageResult>> continuation) {
        final String _sql = "SELECT app_usage.usage_id AS usageId,app_usage.package_name AS packageName,app_usage.start_time AS startTime,app_usage.duration AS duration,app_info.category AS category,category_display_label.display_name as categoryDisplayName FROM app_usage LEFT JOIN app_info ON app_usage.package_name = app_info.package_name LEFT JOIN category_display_label ON app_info.category = category_display_label.category WHERE app_usage.start_time>=? and app_usage.start_time <? AND app_info.category=? ORDER by app_usage.start_time";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTime);
        // Slots follow the placeholder order in the SQL text: start, end, then category.
        _argIndex = 3;
        if (category == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, category);
        }
        // inTransaction false lets Room run this read without wrapping it in a transaction.
        return androidx.room.CoroutinesRoom.execute(this.db, false, new Callable<List<AppUsageResult>>() {
            @Override
            public List<AppUsageResult> call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfUsageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "usageId");
                    final int _cursorIndexOfPackageName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
                    final int _cursorIndexOfStartTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                    final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfCategory = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                    final int _cursorIndexOfCategoryDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "categoryDisplayName");
                    final List<AppUsageResult> _result = new ArrayList<AppUsageResult>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final AppUsageResult _item;
                        final String _tmpUsageId;
                        _tmpUsageId = _cursor.getString(_cursorIndexOfUsageId);
                        final String _tmpPackageName;
                        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        final long _tmpStartTime;
                        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                        final int _tmpDuration;
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        final String _tmpCategory;
                        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                        final String _tmpCategoryDisplayName;
                        _tmpCategoryDisplayName = _cursor.getString(_cursorIndexOfCategoryDisplayName);
                        _item = new AppUsageResult(_tmpUsageId,_tmpPackageName,_tmpStartTime,_tmpDuration,_tmpCategory,_tmpCategoryDisplayName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }
        , continuation);
    }

    /**
     * Returns each package name once that has at least one row in [startTime, endTime) and an
     * app_info row with the given category. Category is slot 1 here, unlike the other category
     * queries where it comes last. The SQL has no ORDER BY, so the list order is whatever SQLite
     * yields.
     */
    @Override
    public Object getPackageNamesForCategory(final String category, final long startTime,
                                             final long endTime, final kotlin.coroutines.Continuation<? super List<String>> continuation) {
        final String _sql = "SELECT DISTINCT app_usage.package_name FROM app_usage LEFT JOIN app_info ON app_usage.package_name = app_info.package_name WHERE app_info.category=? AND app_usage.start_time>=? AND app_usage.start_time<?";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (category == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, category);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 3;
        _statement.bindLong(_argIndex, endTime);
        return androidx.room.CoroutinesRoom.execute(this.db, false, new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    final List<String> _result = new ArrayList<String>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final String _item;
                        // Column 0 is the only selected column, so it is read by position rather
                        // than by name.
                        _item = _cursor.getString(0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }
        , continuation);
    }

    /**
     * Rows of one package within [startTime, endTime), oldest first, with category data from the
     * LEFT JOINs. The package filter is on app_usage itself, so a package missing from app_info
     * still returns rows, with null category. A null packageName binds NULL and matches nothing.
     */
    @Override
    public Object getUsagesForPackage(final String packageName, final long startTime,
                                      final long endTime, final kotlin.coroutines.Continuation<? super List<AppUsageResult>> continuation) {
        final String _sql = "SELECT app_usage.usage_id AS usageId,app_usage.package_name AS packageName,app_usage.start_time AS startTime,app_usage.duration AS duration,app_info.category AS category,category_display_label.display_name as categoryDisplayName FROM app_usage LEFT JOIN app_info ON app_usage.package_name = app_info.package_name LEFT JOIN category_display_label ON app_info.category = category_display_label.category WHERE app_usage.start_time>=? AND app_usage.start_time <? AND app_usage.package_name=? ORDER by app_usage.start_time";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTime);
        _argIndex = 3;
        if (packageName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageName);
        }
        return androidx.room.CoroutinesRoom.execute(this.db, false, new Callable<List<AppUsageResult>>() {
            @Override
            public List<AppUsageResult> call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfUsageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "usageId");
                    final int _cursorIndexOfPackageName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
                    final int _cursorIndexOfStartTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                    final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfCategory = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                    final int _cursorIndexOfCategoryDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "categoryDisplayName");
                    final List<AppUsageResult> _result = new ArrayList<AppUsageResult>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final AppUsageResult _item;
                        final String _tmpUsageId;
                        _tmpUsageId = _cursor.getString(_cursorIndexOfUsageId);
                        final String _tmpPackageName;
                        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        final long _tmpStartTime;
                        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                        final int _tmpDuration;
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        final String _tmpCategory;
                        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                        final String _tmpCategoryDisplayName;
                        _tmpCategoryDisplayName = _cursor.getString(_cursorIndexOfCategoryDisplayName);
                        _item = new AppUsageResult(_tmpUsageId,_tmpPackageName,_tmpStartTime,_tmpDuration,_tmpCategory,_tmpCategoryDisplayName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }
        , continuation);
    }

    /**
     * One row per package in the category, with duration the SUM of that package's durations in
     * [startTime, endTime), largest first. Example: package A with 30 and 50 and package B with 60
     * give A (80) then B (60). usageId and startTime are not aggregated, so SQLite fills them from
     * one row of each group; they do not identify a single session.
     */
    @Override
    public Object getTopPackagesForCategory(final String category, final long startTime,
                                            final long endTime, final kotlin.coroutines.Continuation<? super List<AppUsageResult>> continuation) {
        // In SQLite an ORDER BY identifier that matches an output alias refers to that column, so
        // the sort is on the summed duration rather than the raw column.
        final String _sql = "SELECT app_usage.usage_id AS usageId,app_usage.package_name AS packageName,app_usage.start_time AS startTime,SUM(app_usage.duration) AS duration,app_info.category AS category FROM app_usage LEFT JOIN app_info ON app_usage.package_name = app_info.package_name WHERE app_usage.start_time>=? and app_usage.start_time <? and app_info.category=? GROUP BY app_usage.package_name ORDER by duration desc";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTime);
        _argIndex = 3;
        if (category == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, category);
        }
        return androidx.room.CoroutinesRoom.execute(this.db, false, new Callable<List<AppUsageResult>>() {
            @Override
            public List<AppUsageResult> call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfUsageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "usageId");
                    final int _cursorIndexOfPackageName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
                    final int _cursorIndexOfStartTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                    final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfCategory = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                    final List<AppUsageResult> _result = new ArrayList<AppUsageResult>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final AppUsageResult _item;
                        final String _tmpUsageId;
                        _tmpUsageId = _cursor.getString(_cursorIndexOfUsageId);
                        final String _tmpPackageName;
                        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        final long _tmpStartTime;
                        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                        final int _tmpDuration;
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        final String _tmpCategory;
                        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                        // The SQL selects no display name, so no column index is looked up for it
                        // and every result carries null; calling getColumnIndexOrThrow for it
                        // would throw.
                        final String _tmpCategoryDisplayName = null;
                        _item = new AppUsageResult(_tmpUsageId,_tmpPackageName,_tmpStartTime,_tmpDuration,_tmpCategory,_tmpCategoryDisplayName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }
        , continuation);
    }

    /**
     * Total duration of the category's rows in [startTime, endTime) as one Integer; rows of 120
     * and 300 give 420. SUM over no matching rows is NULL, which is returned as null rather than
     * 0, so callers must handle null.
     */
    @Override
    public Object getCategoryDuration(final String category, final long startTime,
                                      final long endTime, final kotlin.coroutines.Continuation<? super Integer> continuation) {
        final String _sql = "SELECT SUM(app_usage.duration) FROM app_usage LEFT JOIN app_info ON app_usage.package_name = app_info.package_name WHERE app_usage.start_time>=? and app_usage.start_time <? AND app_info.category=?  LIMIT 1";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTime);
        _argIndex = 3;
        if (category == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, category);
        }
        return androidx.room.CoroutinesRoom.execute(this.db, false, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    final Integer _result;
                    if(_cursor.moveToFirst()) {
                        final Integer _tmp;
                        // isNull() is checked first because getInt() on a NULL value would not
                        // signal that nothing matched.
                        if(_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }
        , continuation);
    }

    /**
     * Sum of one package's durations in [startTime, endTime), or null when it has no rows there.
     * The query has no join, so a package missing from app_info still counts. Slots run package,
     * start, end.
     */
    @Override
    public Object getPackageDuration(final String packageName, final long startTime,
                                     final long endTime, final kotlin.coroutines.Continuation<? super Integer> continuation) {
        final String _sql = "SELECT SUM(duration) FROM app_usage WHERE package_name=? and start_time>=? and start_time<? LIMIT 1";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (packageName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageName);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 3;
        _statement.bindLong(_argIndex, endTime);
        return androidx.room.CoroutinesRoom.execute(this.db, false, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    final Integer _result;
                    if(_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if(_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }
        , continuation);
    }

    /**
     * Sum across all packages. Unlike the other range queries the upper bound is inclusive
     * (start_time <= endTime): with startTime 1000 and endTime 2000, a row starting at 2000 is
     * counted here but left out by getUsagesInRange. Returns null when no row falls in the range.
     */
    @Override
    public Object getTotalDuration(final long startTime, final long endTime,
                                   final kotlin.coroutines.Continuation<? super Long> continuation) {
        final String _sql = "SELECT SUM(duration) FROM app_usage WHERE start_time>=? AND start_time<=? LIMIT 1";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTime);
        return androidx.room.CoroutinesRoom.execute(this.db, false, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    final Long _result;
                    if(_cursor.moveToFirst()) {
                        final Long _tmp;
                        if(_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            // getLong keeps the full 64-bit sum, whereas the per-category and
                            // per-package totals read theirs with getInt.
                            _tmp = _cursor.getLong(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }
        , continuation);
    }

    /**
     * One AppUsageEntity per category, with its summed duration in [startTime, endTime), largest
     * first. Packages without an app_info row have a NULL category, and GROUP BY puts all NULLs in
     * one group, so their time shows up as one entry with null category and display name. Example:
     * games rows of 90 and 30 plus an unlisted package at 50 give games 120, then null 50.
     */
    @Override
    public Object getCategoryTotals(final long startTime, final long endTime,
                                    final kotlin.coroutines.Continuation<? super List<AppUsageEntity>> continuation) {
        final String _sql = "SELECT app_info.category AS category ,category_display_label.display_name as categoryDisplayName, SUM(app_usage.duration) AS duration FROM app_usage LEFT JOIN app_info ON app_usage.package_name = app_info.package_name LEFT JOIN category_display_label ON app_info.category = category_display_label.category WHERE app_usage.start_time>=? and app_usage.start_time <? GROUP BY app_info.category ORDER by duration desc";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTime);
        return androidx.room.CoroutinesRoom.execute(this.db, false, new Callable<List<AppUsageEntity>>() {
            @Override
            public List<AppUsageEntity> call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfCategory = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                    final int _cursorIndexOfCategoryDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "categoryDisplayName");
                    final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final List<AppUsageEntity> _result = new ArrayList<AppUsageEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final AppUsageEntity _item;
                        final String _tmpCategory;
                        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                        final String _tmpCategoryDisplayName;
                        _tmpCategoryDisplayName = _cursor.getString(_cursorIndexOfCategoryDisplayName);
                        final int _tmpDuration;
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        // Arguments go in the order category, display name, duration, which
                        // differs from the order the SQL selects them.
                        _item = new AppUsageEntity(_tmpCategory,_tmpCategoryDisplayName,_tmpDuration);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }
        , continuation);
    }

    /**
     * Same grouping and order as getCategoryTotals, but limit 3 keeps only the three largest
     * groups; with fewer groups all are returned. The NULL-category group can take one of the
     * three places.
     */
    @Override
    public Object getTopCategoryTotals(final long startTime, final long endTime,
                                       final kotlin.coroutines.Continuation<? super List<AppUsageEntity>> continuation) {
        final String _sql = "SELECT app_info.category AS category ,category_display_label.display_name as categoryDisplayName, SUM(app_usage.duration) AS duration FROM app_usage LEFT JOIN app_info ON app_usage.package_name = app_info.package_name LEFT JOIN category_display_label ON app_info.category = category_display_label.category WHERE app_usage.start_time>=? and app_usage.start_time <? GROUP BY app_info.category ORDER by duration desc limit 3";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTime);
        return androidx.room.CoroutinesRoom.execute(this.db, false, new Callable<List<AppUsageEntity>>() {
            @Override
            public List<AppUsageEntity> call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfCategory = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                    final int _cursorIndexOfCategoryDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "categoryDisplayName");
                    final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final List<AppUsageEntity> _result = new ArrayList<AppUsageEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final AppUsageEntity _item;
                        final String _tmpCategory;
                        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                        final String _tmpCategoryDisplayName;
                        _tmpCategoryDisplayName = _cursor.getString(_cursorIndexOfCategoryDisplayName);
                        final int _tmpDuration;
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        _item = new AppUsageEntity(_tmpCategory,_tmpCategoryDisplayName,_tmpDuration);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }
        , continuation);
    }

    /**
     * One row per package in [startTime, endTime) across every category, with its summed duration,
     * category and display name, largest first. As in getTopPackagesForCategory, usageId and
     * startTime come from one row of each group, not from an aggregate.
     */
    @Override
    public Object getPackageTotalsInRange(final long startTime, final long endTime,
                                          final kotlin.coroutines.Continuation<? super List<AppUsageResult>> continuation) {
        final String _sql = "SELECT app_usage.usage_id AS usageId,app_usage.package_name AS packageName,app_usage.start_time AS startTime,SUM(app_usage.duration) AS duration,app_info.category AS category,category_display_label.display_name as categoryDisplayName FROM app_usage LEFT JOIN app_info ON app_usage.package_name = app_info.package_name LEFT JOIN category_display_label ON app_info.category = category_display_label.category WHERE app_usage.start_time>=? and app_usage.start_time <? GROUP BY app_usage.package_name ORDER by duration desc";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTime);
        return androidx.room.CoroutinesRoom.execute(this.db, false, new Callable<List<AppUsageResult>>() {
            @Override
            public List<AppUsageResult> call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfUsageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "usageId");
                    final int _cursorIndexOfPackageName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
                    final int _cursorIndexOfStartTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                    final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfCategory = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                    final int _cursorIndexOfCategoryDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "categoryDisplayName");
                    final List<AppUsageResult> _result = new ArrayList<AppUsageResult>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final AppUsageResult _item;
                        final String _tmpUsageId;
                        _tmpUsageId = _cursor.getString(_cursorIndexOfUsageId);
                        final String _tmpPackageName;
                        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        final long _tmpStartTime;
                        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                        final int _tmpDuration;
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        final String _tmpCategory;
                        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
                        final String _tmpCategoryDisplayName;
                        _tmpCategoryDisplayName = _cursor.getString(_cursorIndexOfCategoryDisplayName);
                        _item = new AppUsageResult(_tmpUsageId,_tmpPackageName,_tmpStartTime,_tmpDuration,_tmpCategory,_tmpCategoryDisplayName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }
        , continuation);
    }

    /**
     * Blocking read of every package name in app_usage, once each, in SQLite's default BINARY text
     * order, so uppercase letters sort before lowercase. There is no time filter, and acquire()
     * gets 0 arguments since the SQL has no placeholders.
     */
    @Override
    public List<String> getDistinctPackageNames() {
        final String _sql = "SELECT DISTINCT package_name from app_usage ORDER BY package_name";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(this.db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
