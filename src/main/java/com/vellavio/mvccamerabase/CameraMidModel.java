/*
 * Maps a camera's vid/pid pair to a model name string through a static lookup table.
 * getCameraMidModels fills the shared list on its first call, guarded by mInit, and returns that
 * same list on every call. getMid walks the list in insertion order and returns the name of the
 * first entry whose vid and pid both match, or an empty string when none does. Instances compare
 * equal on vid and pid alone, so the name never takes part in equality.
 */
package com.vellavio.mvccamerabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CameraMidModel {
    private int vid;
    private int pid;
    /**
     * Name handed back by getMid; names are not unique, e.g. 0xEA14, 0xEA33 and 0xEA34 all carry
     * MC13876.
     */
    private String mid;

    /**
     * Only vid and pid are compared, so the two 0xEA14 rows with different names count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        CameraMidModel cameraMidModel = (CameraMidModel) obj;
        return vid == cameraMidModel.vid && pid == cameraMidModel.pid;
    }

    /**
     * Public constructor lets outside code build models, but getMid only searches entries held in
     * mCameraMidModels.
     */
    public CameraMidModel(int vid, int pid, String mid) {
        this.vid = vid;
        this.pid = pid;
        this.mid = mid;
    }

    public int getVid() {
        return vid;
    }

    public int getPid() {
        return pid;
    }

    public String getMid() {
        return mid;
    }

    /**
     * Table order matters: getMid stops at the first matching row, so an earlier row shadows any
     * later one with the same pair.
     */
    private static List<CameraMidModel> mCameraMidModels = new ArrayList<>();
    /**
     * Static and never reset, so once set, later calls return the list without adding the rows
     * again.
     */
    private static boolean mInit;

    /**
     * Returns the shared list itself, not a copy, so anything a caller adds or removes changes
     * what getMid finds afterwards.
     */
    public static List<CameraMidModel> getCameraMidModels() {
        if (!mInit) {
            // Flag is set before the adds, and every add below runs only while it was still false.
            mInit = true;
            // Most rows use vid 0x2E5A; one row further down uses 0x04A5 with the same MC8561B
            // name as this one.
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xE861, "MC8561B"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA02, "MC13616"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA03, "MC48611"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA04, "MC1361C8"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA10, "MC48611D-L114FF"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA12, "MC13611B"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA15, "MC16613"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA17, "MC4861C1"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA19, "MC4861C81"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA20, "MC1661C6"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA21, "MC1661C8"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA22, "MC6461C1"));
            // 0x1157 carries MC1361C8, the same name as 0xEA04, so one name can belong to several
            // pairs.
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0x1157, "MC1361C8"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xE862, "MC8612"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA26, "MC5061C1"));
            mCameraMidModels.add(new CameraMidModel(0x04A5, 0xC400, "MC8561B"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA31, "MC50612"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA32, "CT303"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA35, "MF2C48611BTF"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA36, "MC4861C128"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0x112A, "MC13611B"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA37, "MC4861C2"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA38, "MF2C5061C1BTF"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA40, "MFC48611BTF"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA46, "MC13616BBF"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA47, "MC4861C1BBF"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0x0811, "MGC8611VB861A"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0x0812, "MGC8611VB862A"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA70, "M2C48611BTF"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA71, "MC5061C481BTF"));
            // 0xEA4B is added again further down as MF3C8631KTF; getMid stops here first, so that
            // pair resolves to MF3C8631KTF-M8.
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA4B, "MF3C8631KTF-M8"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA68, "MF3C8631KXF-M16"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xE841, "MC8841B"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xE831, "MC8831B"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xE025, "C960S"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA14, "MC13876"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xE871, "MC8871"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA18, "MC4887C1"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xF137, "MC13876"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xF117, "MC13876"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA24, "MC1676C6"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA25, "MC5087C6"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA28, "MC4887C6"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA30, "MC8876"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA33, "MC13876"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA34, "MC13876"));
            // Same pair as the earlier 0xEA14 row named MC13876; getMid never reaches this one, so
            // 0xEA14 returns MC13876.
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA14, "MC13876BBG"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA45, "MC4887C6BBG"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA44, "MC50872"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA81, "MC3287C136HX1M8"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA82, "MC5087C136HX1M8"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xE806, "MC13216D"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xE024, "C960L"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xE017, "MU2D"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA05, "MC13327D"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA06, "MC13316"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA08, "MC131016D"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA09, "MC13326D"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA11, "MC13186D"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xE932, "MC5932G"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA13, "MC48321"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA16, "MC131336E"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA29, "MC131356F"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA39, "MC81368"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA42, "MC321346BBG"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA54, "MC13136C202GBF"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA55, "MC48135C122GBF"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA56, "M4C131356W"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA57, "M4C131356L"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA58, "M4C131356S"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA59, "M4C131356R"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA4A, "MF4C8631KTF-MAS534"));
            // Second 0xEA4B row, shadowed in getMid by the earlier MF3C8631KTF-M8 entry.
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA4B, "MF3C8631KTF"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA4C, "MF4C1363KTF-MAS134"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA4D, "MF3C12638KTF"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA4E, "MF5C8631KAF"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA4F, "MF4C8631KTF-MAS544"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA50, "MF3C3636A"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA51, "MF4C12638KTF-MAS134"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA52, "MF4C13636KTF-MAS144"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA53, "MF4C12638KTF-MAS144"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xE201, "MC201"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xE206, "MC206"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xE256, "MC256"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xE803, "MC803"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xE807, "MC807"));
            // A single name string can hold several model names joined by a slash; getMid returns
            // it unchanged.
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xE851, "MC851/MC8581C"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xE853, "MC8583D"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xE856, "MC8586D"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xE863, "MC8563D"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xE866, "MC8566D"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xE287, "MC2817A"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA01, "MC13586D"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xE121, "M2 R"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA07, "MC12617"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA23, "MC6461C1"));
            mCameraMidModels.add(new CameraMidModel(0x2E5A, 0xEA27, "MC96611ES"));

        }
        return mCameraMidModels;
    }

    /**
     * Linear scan in list order; e.g. getMid(0x04A5, 0xC400) reaches the 0x04A5 row and returns
     * "MC8561B", while an unknown pair such as (0x2E5A, 0x0000) ends the loop with
     * cameraMidModelRes still null.
     */
    public static String getMid(int vid, int pid) {
        // Going through getCameraMidModels fills the table even when getMid is the first call made
        // on the class.
        List<CameraMidModel> cameraMidModels = CameraMidModel.getCameraMidModels();
        Iterator<CameraMidModel> iterator = cameraMidModels.iterator();
        CameraMidModel cameraMidModelRes = null;
        while (iterator.hasNext()) {
            CameraMidModel cameraMidModel = iterator.next();
            // Fields are compared directly rather than via equals, and the break keeps the first
            // match in list order.
            if (cameraMidModel.vid == vid && cameraMidModel.pid == pid) {
                cameraMidModelRes = cameraMidModel;
                break;
            }
        }
        // For an unknown pair the result is "" rather than null.
        return cameraMidModelRes != null ? cameraMidModelRes.getMid() : "";
    }

}
