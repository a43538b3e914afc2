/*
 * Implements AppQuotaDao by hand on a RoomDatabase. Three statement adapters hold the insert,
 * delete and update SQL and bind an AppQuota's fields to it. readQuotas turns a query's rows into
 * AppQuota objects, and write wraps each blocking mutation in a transaction of its own. liveAll
 * re-runs its query whenever the invalidation tracker reports a change to app_quota, delete runs
 * as a suspending Room call, and findByPackage, updateQuota and insertQuota work on the caller's
 * thread.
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

/** Room DAO for the app_quota table (one row per package). */
public final class AppQuotaDaoImpl implements AppQuotaDao {
    private final RoomDatabase db;

    private final EntityInsertionAdapter<AppQuota> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<AppQuota> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<AppQuota> updateAdapter;

    public AppQuotaDaoImpl(final RoomDatabase _db) {
        this.db = _db;
        // INSERT OR REPLACE with package_name as primary key: inserting a quota for a package that
        // already has a row replaces that row, so insertQuota also serves as an upsert.
        this.insertAdapter = new EntityInsertionAdapter<AppQuota>(_db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `app_quota` (`package_name`,`free_time`,`start_time`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AppQuota value) {
                statement.bindString(1, value.getPackageName());
                // freeTime is an Int widened to long for binding; readQuotas reads it back with
                // getInt.
                statement.bindLong(2, value.getFreeTime());
                statement.bindLong(3, value.getStartTime());
            }
        };
        // Deletes by primary key alone, so only the quota's packageName matters; a package with no
        // row deletes nothing.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<AppQuota>(_db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `app_quota` WHERE `package_name` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AppQuota value) {
                statement.bindString(1, value.getPackageName());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<AppQuota>(_db) {
            @Override
            public String createQuery() {
                // With no row for the package, the update changes nothing and adds no row;
                // updateQuota does not report this, so a new package needs insertQuota.
                return "UPDATE OR ABORT `app_quota` SET `package_name` = ?,`free_time` = ?,`start_time` = ? WHERE `package_name` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AppQuota value) {
                statement.bindString(1, value.getPackageName());
                statement.bindLong(2, value.getFreeTime());
                statement.bindLong(3, value.getStartTime());
                // The WHERE key is bound from the same packageName as the SET value, so an update
                // can change free time and start time but never move a row to another package.
                statement.bindString(4, value.getPackageName());
            }
        };
    }

    /**
     * Looks up the three column indices by name once, throwing if one is absent, then builds one
     * AppQuota per row; no rows gives an empty list. The finally block closes the cursor and
     * releases the query even on failure, so a statement passed in must not be used again.
     */
    private List<AppQuota> readQuotas(final RoomSQLiteQuery _statement) {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfFreeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "free_time");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final List<AppQuota> _result = new ArrayList<AppQuota>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new AppQuota(_cursor.getString(_cursorIndexOfPackageName),
                        _cursor.getInt(_cursorIndexOfFreeTime), _cursor.getLong(_cursorIndexOfStartTime)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Runs one write on the caller's thread inside its own transaction.
    private void write(final Runnable body) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            body.run();
            // Reached only if body returns normally; an exception skips it, and endTransaction
            // then rolls the write back.
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public LiveData<List<AppQuota>> liveAll() {
        // The callable runs again after each invalidation of app_quota and acquires a fresh query
        // every time, because readQuotas releases the one it is given.
        return this.db.getInvalidationTracker().createLiveData(new String[]{"app_quota"}, false, new Callable<List<AppQuota>>() {
            @Override
            public List<AppQuota> call() {
                return readQuotas(RoomSQLiteQuery.acquire("SELECT * FROM app_quota", 0));
            }
        });
    }

    @Override
    public Object delete(final AppQuota quota, final Continuation<? super Unit> continuation) {
        // The true argument runs the callable on Room's transaction path; the Java caller gets
        // back either Unit or the coroutine suspension marker, as with any suspend function called
        // from Java.
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                write(() -> deleteAdapter.handle(quota));
                return Unit.INSTANCE;
            }
        }, continuation);
    }

    @Override
    public AppQuota findByPackage(final String packageName) {
        this.db.assertNotSuspendingTransaction();
        final List<AppQuota> _rows = readQuotas(AppLimitDaoImpl.acquire("SELECT * FROM app_quota WHERE package_name=? LIMIT 1", packageName));
        // package_name is the primary key, so at most one row matches; with none the result is
        // null.
        return _rows.isEmpty() ? null : _rows.get(0);
    }

    @Override
    public void updateQuota(final AppQuota quota) {
        write(() -> this.updateAdapter.handle(quota));
    }

    @Override
    public void insertQuota(final AppQuota quota) {
        write(() -> this.insertAdapter.insert(quota));
    }
}
