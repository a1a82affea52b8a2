/*
 * Room entity for the callRecord table, with one object per row. Room reads rows back through the
 * nine-argument constructor. Code creating a record uses the empty constructor and setters,
 * leaving id at 0 so the insert assigns a new row id. The column names in the annotations are the
 * names the DAO's SQL uses.
 */
package com.gartanix.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "callRecord")
public class CallRecord implements Serializable {
    /**
     * Room fills every column through these parameters; their names match the fields so Room can
     * map each column to one.
     */
    public CallRecord(long id, long callDuration, long callType, long mediaType, long callStatus, int callDir, String displayName, String remoteNumber, long dateTime) {
        this.id = id;
        this.callDuration = callDuration;
        this.callType = callType;
        this.mediaType = mediaType;
        this.callStatus = callStatus;
        this.callDir = callDir;
        this.displayName = displayName;
        this.remoteNumber = remoteNumber;
        this.dateTime = dateTime;
    }

    public long getDateTime() {
        return dateTime;
    }

    /**
     * date_time is the sort key of both reads, with larger values first.
     */
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Logged by insertCallRecord before each write; the output includes the display name and
     * remote number.
     */
    @Override
    public String toString() {
        return "CallRecord{" +
                "id=" + id +
                ", callDuration=" + callDuration +
                ", callType=" + callType +
                ", mediaType=" + mediaType +
                ", callStatus=" + callStatus +
                ", callDir=" + callDir +
                ", displayName='" + displayName + '\'' +
                ", remoteNumber='" + remoteNumber + '\'' +
                ", dateTime=" + dateTime +
                '}';
    }

    @Ignore
    public CallRecord() {
    }

    public void setCallDuration(long callDuration) {
        this.callDuration = callDuration;
    }

    public void setCallType(long callType) {
        this.callType = callType;
    }

    public void setMediaType(long mediaType) {
        this.mediaType = mediaType;
    }

    public void setCallStatus(long callStatus) {
        this.callStatus = callStatus;
    }

    public void setCallDir(int callDir) {
        this.callDir = callDir;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setRemoteNumber(String remoteNumber) {
        this.remoteNumber = remoteNumber;
    }

    public long getId() {
        return id;
    }

    public long getCallDuration() {
        return callDuration;
    }

    public long getCallType() {
        return callType;
    }

    public long getMediaType() {
        return mediaType;
    }

    public long getCallStatus() {
        return callStatus;
    }

    public int getCallDir() {
        return callDir;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getRemoteNumber() {
        return remoteNumber;
    }

    /**
     * Public with no setter. A value of 0 means unassigned: the insert binds it as NULL so SQLite
     * picks the id.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo(name = "call_duration")
    private long callDuration;
    /**
     * Stored as a long, but the DAO's filter methods take an int, so they can only match values in
     * int range.
     */
    @ColumnInfo(name = "call_type")
    private long callType;
    @ColumnInfo(name = "media_type")
    private long mediaType;
    @ColumnInfo(name = "call_status")
    private long callStatus;
    /**
     * Unlike the other numeric columns this is an int, read back with getInt.
     */
    @ColumnInfo(name = "call_dir")
    private int callDir;
    /**
     * Nullable, as is remoteNumber: null is stored as SQL NULL and read back as null.
     */
    @ColumnInfo(name = "display_name")
    private String displayName;
    @ColumnInfo(name = "remote_number")
    private String remoteNumber;
    @ColumnInfo(name = "date_time")
    private long dateTime;
}
