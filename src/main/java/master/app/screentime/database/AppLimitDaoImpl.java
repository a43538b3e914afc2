/*
 * Runs the app_limit statements for AppLimitDao, and reads and updates single app_info rows
 * through AppInfoDaoImpl's helpers. Each write goes through CoroutinesRoom.execute and opens an
 * explicit transaction, committing only when its adapter returns. Reads build their statement with
 * acquire and map rows with readLimits, which closes the cursor and releases the statement, so
 * each statement serves a single run. getAll is the one blocking read; liveAll runs its query
 * again whenever app_limit changes.
 */
package master.app.screentime.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** Room DAO for the app_limit table (and the app_info row the detail screen edits). */
public final class AppLimitDaoImpl implements AppLimitDao {
    private final RoomDatabase db;

    /**
     * INSERT OR REPLACE: inserting a limit whose id already exists overwrites that row instead of
     * failing.
     */
    private final EntityInsertionAdapter<AppLimit> insertAdapter;

    /**
     * Matches on id; an update for an id not in the table changes no row and raises no error.
     */
    private final EntityDeletionOrUpdateAdapter<AppLimit> updateAdapter;

    private final EntityDeletionOrUpdateAdapter<AppInfo> updateAppInfoAdapter;

    /**
     * Only the id is bound, so the other fields of the limit passed in do not matter.
     */
    private final EntityDeletionOrUpdateAdapter<AppLimit> deleteAdapter;

    public AppLimitDaoImpl(final RoomDatabase _db) {
        this.db = _db;
        this.insertAdapter = new EntityInsertionAdapter<AppLimit>(_db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `app_limit` (`id`,`type`,`packages`,`categories`,`name`,`limit_time`,`week_times`,`category_id`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AppLimit value) {
                bindLimit(statement, value);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<AppLimit>(_db) {
            @Override
            public String createQuery() {
                // The id is bound twice, at index 1 for SET and at index 9 for WHERE, so the row
                // keeps its key.
                return "UPDATE OR ABORT `app_limit` SET `id` = ?,`type` = ?,`packages` = ?,`categories` = ?,`name` = ?,`limit_time` = ?,`week_times` = ?,`category_id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AppLimit value) {
                bindLimit(statement, value);
                statement.bindString(9, value.getId());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<AppLimit>(_db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `app_limit` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AppLimit value) {
                statement.bindString(1, value.getId());
            }
        };
        this.updateAppInfoAdapter = new EntityDeletionOrUpdateAdapter<AppInfo>(_db) {
            @Override
            public String createQuery() {
                // Same pattern for app_info: bindInfo fills indexes 1 to 5 and the package name
                // goes again at index 6 for WHERE. The row must already exist, since nothing is
                // inserted.
                return "UPDATE OR ABORT `app_info` SET `package_name` = ?,`developer` = ?,`category` = ?,`age_rating` = ?,`flags` = ? WHERE `package_name` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AppInfo value) {
                AppInfoDaoImpl.bindInfo(statement, value);
                statement.bindString(6, value.getPackageName());
            }
        };
    }

    /**
     * Indexes follow the column list of the INSERT and the UPDATE. type and limitTime are Kotlin
     * Ints bound as longs, and the five String? fields go through bindNullable.
     */
    private static void bindLimit(SupportSQLiteStatement statement, AppLimit value) {
        statement.bindString(1, value.getId());
        statement.bindLong(2, value.getType());
        AppInfoDaoImpl.bindNullable(statement, 3, value.getPackages());
        AppInfoDaoImpl.bindNullable(statement, 4, value.getCategories());
        AppInfoDaoImpl.bindNullable(statement, 5, value.getName());
        statement.bindLong(6, value.getLimitTime());
        AppInfoDaoImpl.bindNullable(statement, 7, value.getWeekTimes());
        AppInfoDaoImpl.bindNullable(statement, 8, value.getCategoryId());
    }

    // Reads every row of the query into limits, then closes the cursor and releases the statement.
    private List<AppLimit> readLimits(final RoomSQLiteQuery _statement) {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Each index is looked up once per query by name, then reused for every row.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfPackages = CursorUtil.getColumnIndexOrThrow(_cursor, "packages");
            final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfLimitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "limit_time");
            final int _cursorIndexOfWeekTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "week_times");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
            final List<AppLimit> _result = new ArrayList<AppLimit>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The constructor order is id, type, packages, categories, name, limitTime,
                // weekTimes, categoryId, as AppLimit declares it.
                _result.add(new AppLimit(_cursor.getString(_cursorIndexOfId), _cursor.getInt(_cursorIndexOfType),
                        _cursor.getString(_cursorIndexOfPackages), _cursor.getString(_cursorIndexOfCategories),
                        _cursor.getString(_cursorIndexOfName), _cursor.getInt(_cursorIndexOfLimitTime),
                        _cursor.getString(_cursorIndexOfWeekTimes), _cursor.getString(_cursorIndexOfCategoryId)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Builds a statement with no argument when arg is null and one bound string otherwise. For
     * example, acquire("SELECT * FROM app_limit WHERE category_id=?", "c1") binds "c1" at index 1.
     */
    static RoomSQLiteQuery acquire(final String _sql, final String arg) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, arg == null ? 0 : 1);
        if (arg != null) {
            _statement.bindString(1, arg);
        }
        return _statement;
    }

    @Override
    public List<AppLimit> getAll() {
        this.db.assertNotSuspendingTransaction();
        // Blocks the calling thread for the whole query; the assertion throws inside a suspending
        // Room transaction.
        return readLimits(acquire("SELECT * FROM app_limit", null));
    }

    @Override
    public Object loadAll(final Continuation<? super List<AppLimit>> continuation) {
        // Acquired here and released by readLimits once the callable has run, so each call to
        // loadAll builds its own statement.
        final RoomSQLiteQuery _statement = acquire("SELECT * FROM app_limit", null);
        // false means no transaction is opened for the read; Room runs the callable and resumes
        // the caller's continuation with the list.
        return CoroutinesRoom.execute(this.db, false, new Callable<List<AppLimit>>() {
            @Override
            public List<AppLimit> call() {
                return readLimits(_statement);
            }
        }, continuation);
    }

    @Override
    public LiveData<List<AppLimit>> liveAll() {
        // A fresh statement per run, since the live data runs the query again on every change.
        return this.db.getInvalidationTracker().createLiveData(new String[]{"app_limit"}, false, new Callable<List<AppLimit>>() {
            @Override
            public List<AppLimit> call() {
                return readLimits(acquire("SELECT * FROM app_limit", null));
            }
        });
    }

    @Override
    public Object getAllOfId(final String categoryId, final Continuation<? super List<AppLimit>> continuation) {
        // Exact match on category_id; no match gives an empty list rather than null.
        final RoomSQLiteQuery _statement = acquire("SELECT * FROM app_limit WHERE category_id=?", categoryId);
        return CoroutinesRoom.execute(this.db, false, new Callable<List<AppLimit>>() {
            @Override
            public List<AppLimit> call() {
                return readLimits(_statement);
            }
        }, continuation);
    }

    @Override
    public Object getByPackage(final String packageName, final Continuation<? super AppLimit> continuation) {
        // Compares the whole packages column, so a limit on "a,b" is not found by "a". With
        // several matches the first row returned wins, and no match gives null.
        final RoomSQLiteQuery _statement = acquire("SELECT * FROM app_limit WHERE packages=? LIMIT 1", packageName);
        return CoroutinesRoom.execute(this.db, false, new Callable<AppLimit>() {
            @Override
            public AppLimit call() {
                final List<AppLimit> _rows = readLimits(_statement);
                return _rows.isEmpty() ? null : _rows.get(0);
            }
        }, continuation);
    }

    @Override
    public Object insert(final AppLimit limit, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // An exception from the adapter skips setTransactionSuccessful, so endTransaction
                // in finally rolls the write back; update, updateAppInfo and delete follow the
                // same shape.
                AppLimitDaoImpl.this.db.beginTransaction();
                try {
                    AppLimitDaoImpl.this.insertAdapter.insert(limit);
                    AppLimitDaoImpl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AppLimitDaoImpl.this.db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object update(final AppLimit limit, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                AppLimitDaoImpl.this.db.beginTransaction();
                try {
                    // The count of changed rows that handle returns is dropped, so an update for
                    // an absent id returns normally.
                    AppLimitDaoImpl.this.updateAdapter.handle(limit);
                    AppLimitDaoImpl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AppLimitDaoImpl.this.db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAppInfo(final String packageName, final Continuation<? super AppInfo> continuation) {
        // SELECT * returns all five columns that readInfos looks up by name; an absent package
        // gives null.
        final RoomSQLiteQuery _statement = acquire("SELECT * FROM app_info WHERE package_name=? LIMIT 1", packageName);
        return CoroutinesRoom.execute(this.db, false, new Callable<AppInfo>() {
            @Override
            public AppInfo call() {
                final List<AppInfo> _rows = AppInfoDaoImpl.readInfos(db, _statement);
                return _rows.isEmpty() ? null : _rows.get(0);
            }
        }, continuation);
    }

    @Override
    public Object updateAppInfo(final AppInfo info, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                AppLimitDaoImpl.this.db.beginTransaction();
                try {
                    // Updates the row whose package_name equals info's. Every column is written,
                    // so fields the caller changed, such as category, take their new values and
                    // the rest are written back unchanged.
                    AppLimitDaoImpl.this.updateAppInfoAdapter.handle(info);
                    AppLimitDaoImpl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AppLimitDaoImpl.this.db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object delete(final AppLimit limit, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                AppLimitDaoImpl.this.db.beginTransaction();
                try {
                    // Deletes by id; deleting a limit that is already gone returns normally.
                    AppLimitDaoImpl.this.deleteAdapter.handle(limit);
                    AppLimitDaoImpl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AppLimitDaoImpl.this.db.endTransaction();
                }
            }
        }, continuation);
    }
}
