/*
 * Implements PackageEntryDao on a RoomDatabase for a one-column table. liveAll hands the
 * invalidation tracker a query that it re-runs after each change to package_entry. insert and
 * delete each run one statement on the caller's thread, inside a transaction of their own.
 */
package master.app.screentime.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Room DAO for the package_entry table (always-allowed packages). */
public final class PackageEntryDaoImpl implements PackageEntryDao {
    private final RoomDatabase db;

    private final EntityInsertionAdapter<PackageEntry> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<PackageEntry> deleteAdapter;

    public PackageEntryDaoImpl(final RoomDatabase _db) {
        this.db = _db;
        this.insertAdapter = new EntityInsertionAdapter<PackageEntry>(_db) {
            @Override
            public String createQuery() {
                // With package_name as both the only column and the key, inserting a package that
                // is already listed leaves the list unchanged rather than failing.
                return "INSERT OR REPLACE INTO `package_entry` (`package_name`) VALUES (?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PackageEntry value) {
                statement.bindString(1, value.getPackageName());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<PackageEntry>(_db) {
            @Override
            public String createQuery() {
                // Removing a package that is not listed deletes no rows and throws nothing.
                return "DELETE FROM `package_entry` WHERE `package_name` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PackageEntry value) {
                statement.bindString(1, value.getPackageName());
            }
        };
    }

    @Override
    public LiveData<List<PackageEntry>> liveAll() {
        return this.db.getInvalidationTracker().createLiveData(new String[]{"package_entry"}, false, new Callable<List<PackageEntry>>() {
            @Override
            public List<PackageEntry> call() {
                // Only package_name is selected, which is why the cursor is read by index 0
                // without a name lookup.
                final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT package_name FROM package_entry", 0);
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final List<PackageEntry> _result = new ArrayList<PackageEntry>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(new PackageEntry(_cursor.getString(0)));
                    }
                    // No rows gives an empty list rather than null.
                    return _result;
                } finally {
                    _cursor.close();
                    // Closing and releasing in finally runs even if reading fails; the next
                    // invalidation acquires a new query.
                    _statement.release();
                }
            }
        });
    }

    @Override
    public void insert(final PackageEntry entry) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.insertAdapter.insert(entry);
            // Only reached when the insert does not throw, so a failed insert is rolled back by
            // endTransaction.
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void delete(final PackageEntry entry) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // handle returns how many rows were deleted; delete ignores it, so callers cannot tell
            // whether the package was listed.
            this.deleteAdapter.handle(entry);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }
}
