/*
 * Room database with the single callRecord table at schema version 2, exposing its DAO.
 */
package com.gartanix.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {
    CallRecord.class
}, version = 2
)

public abstract class AppDatabase extends RoomDatabase {

    public abstract CallRecordDao callRecordDao();

}
