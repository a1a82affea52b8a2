/*
 * Room DAO declaring the SQL for the callRecord table. Inserts replace any row with the same
 * primary key, deletes go by id, by call_type or over all rows, and reads return Flowables sorted
 * by date_time descending.
 */
package com.gartanix.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

@Dao
public interface CallRecordDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insert(CallRecord callRecord);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertAll(List<CallRecord> callRecords);

    /**
     * Java picks among the three delete overloads by argument type, so a long id and an int call
     * type reach different queries.
     */
    @Query("DELETE  FROM callRecord WHERE id = :id")
    public void delete(long id);

    @Query("DELETE  FROM callRecord ")
    public void delete();

    @Query("DELETE  FROM callRecord WHERE call_type = :callType ")
    public void delete(int callType);

    @Query("SELECT * FROM callRecord ORDER BY date_time DESC ")
    Flowable<List<CallRecord>> getAllCallRecord();

    @Query("SELECT * FROM callRecord WHERE call_type = :callType ORDER BY date_time DESC ")
    Flowable<List<CallRecord>> getAllCallRecord(int callType);
}
