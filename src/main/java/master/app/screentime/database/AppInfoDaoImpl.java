/*
 * Runs the app_info statements for AppInfoDao through Room, each write in its own transaction.
 * bindNullable, bindInfo and readInfos are package-level helpers that AppLimitDaoImpl also calls,
 * so the column order they assume must stay in line with the table. liveAll hands Room a query
 * that it runs again whenever the tracker reports a change to app_info.
 */
package master.app.screentime.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Room DAO for the app_info table; the sync methods run on the caller's thread. */
public final class AppInfoDaoImpl implements AppInfoDao {
    private final RoomDatabase db;

    /**
     * Built once per DAO, so its compiled statement is reused across inserts.
     */
    private final EntityInsertionAdapter<AppInfo> insertAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public AppInfoDaoImpl(final RoomDatabase _db) {
        this.db = _db;
        this.insertAdapter = new EntityInsertionAdapter<AppInfo>(_db) {
            @Override
            public String createQuery() {
                // A package queried again replaces its earlier row.
                return "INSERT OR REPLACE INTO `app_info` (`package_name`,`developer`,`category`,`age_rating`,`flags`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AppInfo value) {
                bindInfo(statement, value);
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                return "DELETE FROM app_info";
            }
        };
    }

    /**
     * Binds SQL NULL for a null value and the string otherwise. Every nullable TEXT column of
     * app_info and app_limit goes through it.
     */
    static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Indexes 1 to 5 follow the column order of the INSERT. The app_info UPDATE in AppLimitDaoImpl
     * binds its WHERE key at index 6 after calling this.
     */
    static void bindInfo(SupportSQLiteStatement statement, AppInfo value) {
        statement.bindString(1, value.getPackageName());
        bindNullable(statement, 2, value.getDeveloper());
        bindNullable(statement, 3, value.getCategory());
        bindNullable(statement, 4, value.getAgeRating());
        statement.bindLong(5, value.getFlags());
    }

    // Reads every row of the query, then closes the cursor and releases the statement.
    static List<AppInfo> readInfos(final RoomDatabase db, final RoomSQLiteQuery _statement) {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Columns are found by name, so SELECT * may return them in any order; a missing
            // column throws IllegalArgumentException.
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfDeveloper = CursorUtil.getColumnIndexOrThrow(_cursor, "developer");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            final int _cursorIndexOfAgeRating = CursorUtil.getColumnIndexOrThrow(_cursor, "age_rating");
            final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
            final List<AppInfo> _result = new ArrayList<AppInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // getString yields null for a NULL cell, which the nullable fields accept.
                // package_name is NOT NULL, so the non-null packageName always gets a string.
                _result.add(new AppInfo(_cursor.getString(_cursorIndexOfPackageName), _cursor.getString(_cursorIndexOfDeveloper),
                        _cursor.getString(_cursorIndexOfCategory), _cursor.getString(_cursorIndexOfAgeRating),
                        _cursor.getInt(_cursorIndexOfFlags)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(final AppInfo info) {
        // Throws if this thread is inside one of Room's suspending transactions; otherwise the
        // insert and its commit happen in a transaction of their own.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.insertAdapter.insert(info);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.db.assertNotSuspendingTransaction();
        // The shared statement is taken before the transaction and handed back in finally, so the
        // next deleteAll can reuse it even after a failure.
        final SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        this.db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteAllStatement.release(statement);
        }
    }

    @Override
    public LiveData<List<AppInfo>> liveAll() {
        // false means the query is not wrapped in a transaction. Room runs the callable when the
        // data is observed and again after each change to app_info.
        return this.db.getInvalidationTracker().createLiveData(new String[]{"app_info"}, false, new Callable<List<AppInfo>>() {
            @Override
            public List<AppInfo> call() {
                // Builds a new statement on every run, because readInfos releases the one it is
                // given.
                return readInfos(db, RoomSQLiteQuery.acquire("SELECT * FROM app_info", 0));
            }
        });
    }

    @Override
    public List<String> getAllPackageNames() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT package_name FROM app_info", 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Index 0 is package_name, the only selected column; an empty table gives an empty
                // list.
                _result.add(_cursor.getString(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
