/*
 * Wraps the Room database behind DbHelper. Reads return the DAO's Flowables directly. Each write
 * is handed to the diskIO() executor, and each insert is then posted on the default EventBus.
 * getInstance(Context) builds one shared instance, which the no-argument getInstance() returns
 * afterwards.
 */
package com.gartanix.dao;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppDbHelper implements DbHelper {
    /**
     * volatile so a thread that skips the lock in getInstance sees a fully built instance.
     */
    static volatile AppDbHelper appDbHelper;
    private final AppDatabase mAppDatabase;
    AppExecutors appExecutors ;
    /**
     * Does not set the shared instance, so getInstance() is unaffected by objects made here.
     */
    public AppDbHelper(AppDatabase appDatabase) {
        mAppDatabase = appDatabase;
        appExecutors =new AppExecutors();
    }



    private AppDbHelper(Context context) {
        // Uses the application context so the long-lived instance holds no shorter-lived context;
        // "sip_h" names the database file.
        mAppDatabase = Room.databaseBuilder(context.getApplicationContext(),
                AppDatabase.class, "sip_h").build();
        appExecutors =new AppExecutors();
    }

    /**
     * Checks twice so only the first caller builds the database; the context passed in later calls
     * is ignored.
     */
    public static AppDbHelper getInstance(Context context) {
        if (appDbHelper == null) {
            synchronized (AppDbHelper.class) {
                if (appDbHelper == null) {
                    appDbHelper = new AppDbHelper(context);
                }
            }
        }
        return appDbHelper;
    }

    /**
     * Returns null until getInstance(Context) has run.
     */
    public static AppDbHelper getInstance() {
        return appDbHelper;
    }

    public Flowable<List<CallRecord>> getAllCallRecord() {
        return mAppDatabase.callRecordDao().getAllCallRecord();
    }

    public Flowable<List<CallRecord>> getAllCallRecord(int callType) {
        return mAppDatabase.callRecordDao().getAllCallRecord(callType);
    }

    public void insertCallRecord(CallRecord callRecord) {
        // Writes go through the executor because Room, built here without allowMainThreadQueries,
        // rejects queries on the main thread.
        appExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                Log.i("insertCallRecord","insertCallRecord="+callRecord);
                mAppDatabase.callRecordDao().insert(callRecord);
                // Posted after insert returns. insert does not write the new row id back, so a
                // record inserted with id 0 is posted with id 0.
                EventBus.getDefault().post(callRecord);
            }
        });

    }
    /**
     * The long argument selects the DAO's delete(long), which matches on id.
     */
    public void deleteCallRecord(long id) {
        appExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                mAppDatabase.callRecordDao().delete(id);
            }
        });

    }
    /**
     * The int argument selects the DAO's delete(int), which matches call_type; passing a long here
     * would select the delete by id instead.
     */
    public void deleteAllCallRecordByCallType(int callType) {
        appExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                mAppDatabase.callRecordDao().delete(callType);
            }
        });

    }

    public void deleteAllCallRecord() {
        appExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                mAppDatabase.callRecordDao().delete();
            }
        });

    }
}
