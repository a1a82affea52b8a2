/*
 * Tests AppDbHelper's call-record operations against a Room database, through a helper made with
 * its constructor rather than the shared instance. Writes are queued, so each check subscribes to
 * the Flowable query and waits until the list reaches the expected size before asserting. One
 * sequence covers inserts, per-protocol listing newest first, deleting by id, by call type and all
 * records.
 */
package com.gartanix.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import com.gartanix.core.utils.ConstantUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppDbHelperTest {
    private static final int SIP = ConstantUtil.CALL_SIP;
    private static final int H323 = ConstantUtil.CALL_H323;

    private AppDatabase database;
    private AppDbHelper helper;

    /** The database AppDbHelper.getInstance(Context) opens, without keeping it in the shared instance. */
    @Before
    public void setUp() {
        database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "sip_h").build();
        helper = new AppDbHelper(database);
    }

    @After
    public void tearDown() {
        database.close();
    }

    /**
     * Only type, number and time are set here. The id is read back from the listed records when a
     * record is deleted.
     */
    private static CallRecord record(int callType, String number, long dateTime) {
        CallRecord record = new CallRecord();
        record.setCallType(callType);
        record.setRemoteNumber(number);
        record.setDateTime(dateTime);
        return record;
    }

    /** Waits for the list the Flowable emits once the queued writes have reached the table. */
    private static List<CallRecord> awaitList(io.reactivex.rxjava3.core.Flowable<List<CallRecord>> records,
                                              Predicate<List<CallRecord>> done) {
        // filter skips lists emitted before the writes land. timeout turns a list that never
        // matches into an error after ten seconds instead of blocking forever.
        return records.filter(done::test).timeout(10, TimeUnit.SECONDS).blockingFirst();
    }

    @Test
    public void recordsAreListedByProtocolNewestFirstAndDeleted() {
        helper.insertCallRecord(record(SIP, "1001", 100));
        helper.insertCallRecord(record(H323, "2001", 200));
        helper.insertCallRecord(record(SIP, "1002", 300));

        // Time 300 sorts before 100, so 1002 is first and 1001 second.
        List<CallRecord> sip = awaitList(helper.getAllCallRecord(SIP), list -> list.size() == 2);
        assertEquals("1002", sip.get(0).getRemoteNumber());
        assertEquals("1001", sip.get(1).getRemoteNumber());
        // The unfiltered list holds all three records, exactly one of them H.323.
        assertEquals(1, awaitList(helper.getAllCallRecord(), list -> list.size() == 3).stream()
                .filter(r -> r.getCallType() == H323).count());

        // Deleting by the id read back removes 1002, which leaves 1001.
        helper.deleteCallRecord(sip.get(0).getId());
        List<CallRecord> left = awaitList(helper.getAllCallRecord(SIP), list -> list.size() == 1);
        assertEquals("1001", left.get(0).getRemoteNumber());

        // Only the remaining SIP record goes, and the H.323 record 2001 survives.
        helper.deleteAllCallRecordByCallType(SIP);
        List<CallRecord> all = awaitList(helper.getAllCallRecord(), list -> list.size() == 1);
        assertEquals("2001", all.get(0).getRemoteNumber());

        helper.deleteAllCallRecord();
        assertTrue(awaitList(helper.getAllCallRecord(), List::isEmpty).isEmpty());
    }
}
