/*
 * Builds the SQLite helper for AppDatabase, creating the six tables on a new file, and hands out
 * one lazily made DAO per table. TABLES lists every table name once and drives dropping, clearing
 * and the invalidation tracker, which makes the DAOs' live data run again after a write.
 * createOpenHelper runs when Room opens the database, and the delegate's onOpen stores the handle
 * and starts the tracker.
 */
package master.app.screentime.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/** Room's implementation of AppDatabase. */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Written into Room's master table when the tables are created. It is passed to RoomOpenHelper
     * as both the current and the legacy identity, so Room compares an existing file against it on
     * open.
     */
    private static final String IDENTITY_HASH = "screen_time_schema_1";

    /**
     * These names must match the entities' tableName values; a table left out here is neither
     * tracked for live data nor cleared.
     */
    private static final String[] TABLES = {"app_usage", "app_info", "category_display_label", "app_limit", "app_quota", "package_entry"};

    /**
     * volatile, so the double-checked getters below see a fully built DAO on every thread.
     */
    private volatile AppUsageDao _appUsageDao;

    private volatile AppLimitDao _appLimitDao;

    private volatile AppQuotaDao _appQuotaDao;

    private volatile AppInfoDao _appInfoDao;

    private volatile CategoryDao _categoryDao;

    private volatile PackageEntryDao _packageEntryDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // Delegate(1) is the schema version this code creates; it equals the version in
        // AppDatabase's annotation.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `app_usage` (`usage_id` TEXT NOT NULL, `package_name` TEXT NOT NULL, `start_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL, PRIMARY KEY(`usage_id`))");
                // Matches AppInfo: package_name and flags are non-null in the class and NOT NULL
                // here, while the three String? fields may be NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `app_info` (`package_name` TEXT NOT NULL, `developer` TEXT, `category` TEXT, `age_rating` TEXT, `flags` INTEGER NOT NULL, PRIMARY KEY(`package_name`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `category_display_label` (`category` TEXT NOT NULL, `kind` TEXT NOT NULL, `display_name` TEXT NOT NULL, PRIMARY KEY(`category`))");
                // app_limit keeps packages and categories as comma-separated TEXT, so a limit's
                // apps are one string, not rows of their own.
                db.execSQL("CREATE TABLE IF NOT EXISTS `app_limit` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `packages` TEXT, `categories` TEXT, `name` TEXT, `limit_time` INTEGER NOT NULL, `week_times` TEXT, `category_id` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `app_quota` (`package_name` TEXT NOT NULL, `free_time` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, PRIMARY KEY(`package_name`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `package_entry` (`package_name` TEXT NOT NULL, PRIMARY KEY(`package_name`))");
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // Stores the opened handle in RoomDatabase and starts the invalidation tracker on
                // it; without this step the DAOs' live data would not hear of writes.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All the deletes run in one transaction, so a failure leaves every table as it was.
            super.beginTransaction();
            for (String table : TABLES) {
                _db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, the checkpoint writes the write-ahead log back into the
            // main file. VACUUM, which SQLite refuses inside a transaction, runs only when no
            // outer transaction is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public AppUsageDao appUsageDao() {
        // Double-checked: the unlocked test skips the lock once the DAO exists, and the second
        // test inside the lock stops two threads that both saw null from making two instances.
        if (_appUsageDao == null) {
            synchronized (this) {
                if (_appUsageDao == null) {
                    _appUsageDao = new AppUsageDaoImpl(this);
                }
            }
        }
        return _appUsageDao;
    }

    @Override
    public AppLimitDao appLimitDao() {
        if (_appLimitDao == null) {
            synchronized (this) {
                if (_appLimitDao == null) {
                    _appLimitDao = new AppLimitDaoImpl(this);
                }
            }
        }
        return _appLimitDao;
    }

    @Override
    public AppQuotaDao appQuotaDao() {
        if (_appQuotaDao == null) {
            synchronized (this) {
                if (_appQuotaDao == null) {
                    _appQuotaDao = new AppQuotaDaoImpl(this);
                }
            }
        }
        return _appQuotaDao;
    }

    @Override
    public AppInfoDao appInfoDao() {
        if (_appInfoDao == null) {
            synchronized (this) {
                if (_appInfoDao == null) {
                    _appInfoDao = new AppInfoDaoImpl(this);
                }
            }
        }
        return _appInfoDao;
    }

    @Override
    public CategoryDao categoryDao() {
        if (_categoryDao == null) {
            synchronized (this) {
                if (_categoryDao == null) {
                    _categoryDao = new CategoryDaoImpl(this);
                }
            }
        }
        return _categoryDao;
    }

    @Override
    public PackageEntryDao packageEntryDao() {
        if (_packageEntryDao == null) {
            synchronized (this) {
                if (_packageEntryDao == null) {
                    _packageEntryDao = new PackageEntryDaoImpl(this);
                }
            }
        }
        return _packageEntryDao;
    }
}
