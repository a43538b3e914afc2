/*
 * Implements CategoryDao by hand on a RoomDatabase, mapping each AppCategory's key, kind and
 * displayLabel to the category, kind and display_name columns. Statement adapters hold the insert,
 * delete and update SQL. readCategories builds AppCategory objects from any query over the table
 * and then releases it, and write gives each blocking mutation its own transaction. getAll and the
 * three writes run on the caller's thread, while getAllCategories and findById are suspending Room
 * calls.
 */
package master.app.screentime.database;

import android.database.Cursor;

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

import kotlin.coroutines.Continuation;

/** Room DAO for the category_display_label table. */
public final class CategoryDaoImpl implements CategoryDao {
    private final RoomDatabase db;

    private final EntityInsertionAdapter<AppCategory> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<AppCategory> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<AppCategory> updateAdapter;

    public CategoryDaoImpl(final RoomDatabase _db) {
        this.db = _db;
        this.insertAdapter = new EntityInsertionAdapter<AppCategory>(_db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE keyed on category: inserting a key that already exists
                // overwrites its kind and display name instead of failing.
                return "INSERT OR REPLACE INTO `category_display_label` (`category`,`kind`,`display_name`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AppCategory value) {
                statement.bindString(1, value.getKey());
                statement.bindString(2, value.getKind());
                statement.bindString(3, value.getDisplayLabel());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<AppCategory>(_db) {
            @Override
            public String createQuery() {
                // Only the key is bound, so a category whose kind or label differs from the stored
                // row is still deleted.
                return "DELETE FROM `category_display_label` WHERE `category` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AppCategory value) {
                statement.bindString(1, value.getKey());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<AppCategory>(_db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `category_display_label` SET `category` = ?,`kind` = ?,`display_name` = ? WHERE `category` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AppCategory value) {
                statement.bindString(1, value.getKey());
                statement.bindString(2, value.getKind());
                statement.bindString(3, value.getDisplayLabel());
                // The key is both the SET value and the WHERE match, so update rewrites the kind
                // and display name of an existing key and cannot rename it; an unknown key updates
                // nothing.
                statement.bindString(4, value.getKey());
            }
        };
    }

    /**
     * Column indices come from names, throwing if one is missing; display_name feeds AppCategory's
     * third argument. The finally block closes the cursor and releases the query, so each
     * statement serves one read.
     */
    private List<AppCategory> readCategories(final RoomSQLiteQuery _statement) {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
            final int _cursorIndexOfDisplayLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
            final List<AppCategory> _result = new ArrayList<AppCategory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new AppCategory(_cursor.getString(_cursorIndexOfKey), _cursor.getString(_cursorIndexOfKind),
                        _cursor.getString(_cursorIndexOfDisplayLabel)));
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
            // Skipped when body throws, so endTransaction rolls back the failed write.
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public List<AppCategory> getAll() {
        this.db.assertNotSuspendingTransaction();
        return readCategories(RoomSQLiteQuery.acquire("SELECT * FROM category_display_label", 0));
    }

    @Override
    public Object getAllCategories(final Continuation<? super List<AppCategory>> continuation) {
        // The query is acquired here and released by readCategories once the callable has run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM category_display_label", 0);
        // false: the read is not wrapped in a transaction.
        return CoroutinesRoom.execute(this.db, false, new Callable<List<AppCategory>>() {
            @Override
            public List<AppCategory> call() {
                return readCategories(_statement);
            }
        }, continuation);
    }

    @Override
    public Object findById(final String id, final Continuation<? super AppCategory> continuation) {
        final RoomSQLiteQuery _statement = AppLimitDaoImpl.acquire("SELECT * FROM category_display_label WHERE category=? LIMIT 1", id);
        return CoroutinesRoom.execute(this.db, false, new Callable<AppCategory>() {
            @Override
            public AppCategory call() {
                final List<AppCategory> _rows = readCategories(_statement);
                // category is the key, so LIMIT 1 takes the only possible match; with none the
                // callable yields null.
                return _rows.isEmpty() ? null : _rows.get(0);
            }
        }, continuation);
    }

    @Override
    public void insert(final AppCategory category) {
        write(() -> this.insertAdapter.insert(category));
    }

    @Override
    public void update(final AppCategory category) {
        // A key with no stored row changes nothing here; insert is the call that adds one.
        write(() -> this.updateAdapter.handle(category));
    }

    @Override
    public void delete(final AppCategory category) {
        write(() -> this.deleteAdapter.handle(category));
    }
}
