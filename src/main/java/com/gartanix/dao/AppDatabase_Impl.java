/*
 * Room calls `createOpenHelper`, and its delegate creates the table on a new file, checks the
 * schema when opening and sets up change tracking in `onOpen`. `clearAllTables` deletes every call
 * record in a transaction, then checkpoints the log and compacts the file. `callRecordDao` creates
 * the DAO once, under a lock, and hands the same instance out after that.
 */
package com.gartanix.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The implementation Room.databaseBuilder finds by name for AppDatabase: it creates and checks the
 * schema of version 2 (table callRecord of CallRecord), tracks changes to callRecord for the
 * Flowables of CallRecordDao_Impl, and hands out one CallRecordDao_Impl.
 * The identity hash is the MD5 of the callRecord create statement; a database file written with
 * another hash is refused when opened.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // Volatile, so a thread that sees it non-null also sees a fully built DAO.
    private volatile CallRecordDao _callRecordDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // The delegate's 2 is the schema version. The hash passed after it is compared with the
        // one stored in the file.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // Only `display_name` and `remote_number` may be null. `id` numbers itself. These
                // columns must match the ones `onValidateSchema` expects, or the check fails.
                db.execSQL("CREATE TABLE IF NOT EXISTS `callRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `call_duration` INTEGER NOT NULL, `call_type` INTEGER NOT NULL, `media_type` INTEGER NOT NULL, `call_status` INTEGER NOT NULL, `call_dir` INTEGER NOT NULL, `display_name` TEXT, `remote_number` TEXT, `date_time` INTEGER NOT NULL)");
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                // The row with the fixed id 42 stores the hash that a later open compares.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4116a15e821d9afc787144efe47fd61e')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                // Used for destructive migrations. Callbacks hear of it after the table is
                // dropped.
                db.execSQL("DROP TABLE IF EXISTS `callRecord`");
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // `mDatabase` is set before the tracker starts, because the tracker works through
                // it.
                mDatabase = db;
                // Sets up the triggers that tell the invalidation tracker about writes.
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                // Room drops the FTS sync triggers before a migration runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                // Each Column gives name, type, not-null, primary-key position (1 for `id`, 0 for
                // the rest), default and origin. If any column, type or nullability differs from
                // the file, `equals` fails and Room refuses to open the database, showing the
                // expected and found tables.
                final HashMap<String, TableInfo.Column> _columnsCallRecord = new HashMap<String, TableInfo.Column>(9);
                _columnsCallRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallRecord.put("call_duration", new TableInfo.Column("call_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallRecord.put("call_type", new TableInfo.Column("call_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallRecord.put("media_type", new TableInfo.Column("media_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallRecord.put("call_status", new TableInfo.Column("call_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallRecord.put("call_dir", new TableInfo.Column("call_dir", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallRecord.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallRecord.put("remote_number", new TableInfo.Column("remote_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallRecord.put("date_time", new TableInfo.Column("date_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCallRecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCallRecord = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCallRecord = new TableInfo("callRecord", _columnsCallRecord, _foreignKeysCallRecord, _indicesCallRecord);
                // The table as it really is in the file.
                final TableInfo _existingCallRecord = TableInfo.read(db, "callRecord");
                if (!_infoCallRecord.equals(_existingCallRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "callRecord(com.gartanix.dao.CallRecord).\n"
                            + " Expected:\n" + _infoCallRecord + "\n"
                            + " Found:\n" + _existingCallRecord);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "4116a15e821d9afc787144efe47fd61e");
        // The factory builds the SQLite helper with the configured name and the Room callback.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // No shadow tables or views; only `callRecord` is watched for changes.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "callRecord");
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `callRecord`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after the transaction ends, so the deletes reach the main file.
            // VACUUM cannot run inside a transaction, so it is skipped while a caller's
            // transaction is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The DAO reports the type converters it needs.
        _typeConvertersMap.put(CallRecordDao.class, CallRecordDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migrations, so both collections stay empty.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    @Override
    public CallRecordDao callRecordDao() {
        // Double-checked locking: the first caller builds the DAO inside the lock, and later
        // callers return it without locking.
        if (_callRecordDao != null) {
            return _callRecordDao;
        } else {
            synchronized (this) {
                if (_callRecordDao == null) {
                    _callRecordDao = new CallRecordDao_Impl(this);
                }
                return _callRecordDao;
            }
        }
    }
}
