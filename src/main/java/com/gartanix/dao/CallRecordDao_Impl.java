package com.gartanix.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CallRecordDao_Impl implements CallRecordDao {
    // Every statement, transaction and query below goes through this database.
    private final RoomDatabase db;
    // Binds a CallRecord into the INSERT OR REPLACE statement; insert and insertAll both use it.
    private final EntityInsertionAdapter<CallRecord> insertionAdapterOfCallRecord;
    // Shared statements are compiled once and handed out by acquire. Each acquire must be paired
    // with release, as the finally blocks below do, so later calls can reuse the compiled
    // statement.
    private final SharedSQLiteStatement preparedStmtOfDeleteById;
    private final SharedSQLiteStatement preparedStmtOfDeleteAll;
    private final SharedSQLiteStatement preparedStmtOfDeleteByCallType;

    public CallRecordDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapterOfCallRecord = new EntityInsertionAdapter<CallRecord>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh row id: a new
                // CallRecord() with id 0 becomes a new row, while a record with id 7 replaces row
                // 7. The nine columns must stay in the order that bind uses for indexes 1 to 9.
                return "INSERT OR REPLACE INTO `callRecord` (`id`,`call_duration`,`call_type`,`media_type`,`call_status`,`call_dir`,`display_name`,`remote_number`,`date_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CallRecord value) {
                // Reads the public id field directly into index 1, the placeholder wrapped in
                // nullif.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.getCallDuration());
                stmt.bindLong(3, value.getCallType());
                stmt.bindLong(4, value.getMediaType());
                stmt.bindLong(5, value.getCallStatus());
                stmt.bindLong(6, value.getCallDir());
                // Null strings are bound as SQL NULL explicitly because bindString does not take
                // null.
                if (value.getDisplayName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDisplayName());
                }
                if (value.getRemoteNumber() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getRemoteNumber());
                }
                // date_time is the column both reads sort on, descending.
                stmt.bindLong(9, value.getDateTime());
            }
        };
        this.preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE  FROM callRecord WHERE id = ?";
                return _query;
            }
        };
        this.preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE  FROM callRecord ";
                return _query;
            }
        };
        this.preparedStmtOfDeleteByCallType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE  FROM callRecord WHERE call_type = ? ";
                return _query;
            }
        };
    }

    @Override
    public void insert(final CallRecord callRecord) {
        // Room check that throws if this runs inside a suspending transaction; it does not move
        // work off the calling thread.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally
            // rolls the row back.
            this.insertionAdapterOfCallRecord.insert(callRecord);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<CallRecord> callRecords) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // The whole list goes in one transaction. A failure on any record rolls back all of
            // them, and an empty list commits with no change.
            this.insertionAdapterOfCallRecord.insert(callRecords);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void delete(final long id) {
        this.db.assertNotSuspendingTransaction();
        // The statement is acquired and its single placeholder bound before the transaction
        // starts.
        final SupportSQLiteStatement _stmt = this.preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        this.db.beginTransaction();
        try {
            // The count of deleted rows is discarded, so an id with no row completes without
            // error.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            // Release comes after endTransaction and inside finally, so the statement returns for
            // reuse even when the delete throws.
            this.preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public void delete() {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.preparedStmtOfDeleteAll.acquire();
        this.db.beginTransaction();
        try {
            // There is no placeholder to bind; this clears every row of callRecord.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void delete(final int callType) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.preparedStmtOfDeleteByCallType.acquire();
        int _argIndex = 1;
        // The int call type is bound as a long and compared with call_type.
        _stmt.bindLong(_argIndex, callType);
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfDeleteByCallType.release(_stmt);
        }
    }

    @Override
    public Flowable<List<CallRecord>> getAllCallRecord() {
        final String _sql = "SELECT * FROM callRecord ORDER BY date_time DESC ";
        // Pooled query with zero arguments. It stays acquired for the life of the Flowable and is
        // released only in finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false means the Callable runs outside a transaction. The table list tells Room to rerun
        // it and emit a fresh list after any write to callRecord, starting on subscription.
        return RxRoom.createFlowable(db, false, new String[]{"callRecord"}, new Callable<List<CallRecord>>() {
            @Override
            public List<CallRecord> call() throws Exception {
                // Runs the pooled query each time the Callable is called; false skips copying the
                // cursor and null means no cancellation signal.
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    // Column positions are looked up by name on every run and throw if a column is
                    // missing, so the entity and the table must agree.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfCallDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "call_duration");
                    final int _cursorIndexOfCallType = CursorUtil.getColumnIndexOrThrow(_cursor, "call_type");
                    final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
                    final int _cursorIndexOfCallStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "call_status");
                    final int _cursorIndexOfCallDir = CursorUtil.getColumnIndexOrThrow(_cursor, "call_dir");
                    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
                    final int _cursorIndexOfRemoteNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_number");
                    final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
                    // Sized to the row count; an empty table yields an empty list, never null.
                    final List<CallRecord> _result = new ArrayList<CallRecord>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final CallRecord _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpCallDuration;
                        _tmpCallDuration = _cursor.getLong(_cursorIndexOfCallDuration);
                        final long _tmpCallType;
                        _tmpCallType = _cursor.getLong(_cursorIndexOfCallType);
                        final long _tmpMediaType;
                        _tmpMediaType = _cursor.getLong(_cursorIndexOfMediaType);
                        final long _tmpCallStatus;
                        _tmpCallStatus = _cursor.getLong(_cursorIndexOfCallStatus);
                        final int _tmpCallDir;
                        _tmpCallDir = _cursor.getInt(_cursorIndexOfCallDir);
                        final String _tmpDisplayName;
                        // Only the two text columns are checked for NULL in the mapping; the
                        // numeric columns are read directly.
                        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                            _tmpDisplayName = null;
                        } else {
                            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                        }
                        final String _tmpRemoteNumber;
                        if (_cursor.isNull(_cursorIndexOfRemoteNumber)) {
                            _tmpRemoteNumber = null;
                        } else {
                            _tmpRemoteNumber = _cursor.getString(_cursorIndexOfRemoteNumber);
                        }
                        final long _tmpDateTime;
                        _tmpDateTime = _cursor.getLong(_cursorIndexOfDateTime);
                        // Rows are built through the nine-argument constructor because the
                        // no-argument one is marked @Ignore.
                        _item = new CallRecord(_tmpId,_tmpCallDuration,_tmpCallType,_tmpMediaType,_tmpCallStatus,_tmpCallDir,_tmpDisplayName,_tmpRemoteNumber,_tmpDateTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when mapping a row throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The query is rerun for each emission, so it cannot be released after the first
                // call; it goes back to Room's pool when this Callable is finalized.
                _statement.release();
            }
        });
    }

    @Override
    public Flowable<List<CallRecord>> getAllCallRecord(final int callType) {
        final String _sql = "SELECT * FROM callRecord WHERE call_type = ? ORDER BY date_time DESC ";
        // Uses the same row mapping as getAllCallRecord(). The call type is bound once here, so
        // every rerun of this Flowable filters on the same value.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, callType);
        return RxRoom.createFlowable(db, false, new String[]{"callRecord"}, new Callable<List<CallRecord>>() {
            @Override
            public List<CallRecord> call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfCallDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "call_duration");
                    final int _cursorIndexOfCallType = CursorUtil.getColumnIndexOrThrow(_cursor, "call_type");
                    final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
                    final int _cursorIndexOfCallStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "call_status");
                    final int _cursorIndexOfCallDir = CursorUtil.getColumnIndexOrThrow(_cursor, "call_dir");
                    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
                    final int _cursorIndexOfRemoteNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_number");
                    final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
                    // A call type with no matching rows emits an empty list.
                    final List<CallRecord> _result = new ArrayList<CallRecord>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final CallRecord _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpCallDuration;
                        _tmpCallDuration = _cursor.getLong(_cursorIndexOfCallDuration);
                        final long _tmpCallType;
                        _tmpCallType = _cursor.getLong(_cursorIndexOfCallType);
                        final long _tmpMediaType;
                        _tmpMediaType = _cursor.getLong(_cursorIndexOfMediaType);
                        final long _tmpCallStatus;
                        _tmpCallStatus = _cursor.getLong(_cursorIndexOfCallStatus);
                        final int _tmpCallDir;
                        _tmpCallDir = _cursor.getInt(_cursorIndexOfCallDir);
                        final String _tmpDisplayName;
                        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                            _tmpDisplayName = null;
                        } else {
                            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                        }
                        final String _tmpRemoteNumber;
                        if (_cursor.isNull(_cursorIndexOfRemoteNumber)) {
                            _tmpRemoteNumber = null;
                        } else {
                            _tmpRemoteNumber = _cursor.getString(_cursorIndexOfRemoteNumber);
                        }
                        final long _tmpDateTime;
                        _tmpDateTime = _cursor.getLong(_cursorIndexOfDateTime);
                        _item = new CallRecord(_tmpId,_tmpCallDuration,_tmpCallType,_tmpMediaType,_tmpCallStatus,_tmpCallDir,_tmpDisplayName,_tmpRemoteNumber,_tmpDateTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the one-argument pooled query, with its bound call type, to Room's pool.
                _statement.release();
            }
        });
    }

    // The entity's fields are all longs, ints and Strings, so Room needs no type converters and
    // the list is empty.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
