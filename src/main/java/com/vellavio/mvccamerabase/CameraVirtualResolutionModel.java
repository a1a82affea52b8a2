/*
 * Builds, on first use, a static table that links a vid and pid pair to one or more MJPG
 * resolution pairs, stored as CameraVirtualRealResolutionModel entries, and returns the same
 * cached list to every caller. The first call to getCameraVirtualResolutionModels sets the mInit
 * flag. It then constructs each CameraVirtualResolutionModel, fills its list through getList and
 * appends it to the shared static list. Later calls go straight to the return. The table is a
 * plain list rather than a map, so the same vid and pid can appear in more than one element, and
 * each element can carry several resolution pairs.
 */
package com.vellavio.mvccamerabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the table: a vid and pid fixed at construction, plus a growable list of resolution
 * pairs. Nothing in this class checks the ids or the pairs, so any values passed in are stored as
 * given.
 */
class CameraVirtualResolutionModel {
    //                是否初始化过
    private static boolean                          mInit;
    /**
     * 虚拟分辨率缓存，防止重复创建
     */
    private static List<CameraVirtualResolutionModel> mCameraVirtualResolutionModels = new ArrayList<>();

    //Vid Pid标识设备类型
    private int vid;
    /**
     * Together with vid, this identifies the device a row applies to. In the cached table vid is
     * 0x2E5A in every row, so only pid differs between rows. Even pid is not unique: 0xEA36 and
     * 0xEA23 each have two rows.
     */
    private int pid;
    //一个Vid Pid可能对应多个虚拟分辨率
    private List<CameraVirtualRealResolutionModel> list = new ArrayList<>();

    //初始化vid pid
    public CameraVirtualResolutionModel (int vid, int pid) {
        // The list field starts empty and the constructor takes no resolution pairs, so rows are
        // filled afterwards by adding to getList().
        this.vid = vid;
        this.pid = pid;
    }

    public int getVid () {
        return vid;
    }

    public int getPid () {
        return pid;
    }

    /**
     * Returns the stored list object itself, which is how the static builder adds pairs after
     * construction. Anything added or removed through it changes the cached row that every later
     * caller sees.
     */
    public List<CameraVirtualRealResolutionModel> getList () {
        return list;
    }

    /**
     * Accessor for the shared table, built lazily. On the first call it sets mInit, then for each
     * row it creates the row, adds its pairs and appends the row. The element order in the result
     * therefore follows the order of the statements below, and within a row the pairs keep their
     * insertion order too.
     */
    public static List<CameraVirtualResolutionModel> getCameraVirtualResolutionModels () {
        if (!mInit) {
            //首次调用时生成并缓存
            mInit = true;
            // Every row follows the same three steps: construct it with vid and pid, add one or
            // more pairs through getList(), then add the row to the cache. In every pair below the
            // format is MJPG and the first two numbers are larger than the last two, for example
            // 4208 and 3120 against 3840 and 2160 here.
            CameraVirtualResolutionModel model3602 = new CameraVirtualResolutionModel(0x2E5A, 0x0E12);
            model3602.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 4208, 3120, 3840, 2160));
            mCameraVirtualResolutionModels.add(model3602);
            CameraVirtualResolutionModel model59927 = new CameraVirtualResolutionModel(0x2E5A, 0xEA17);
            model59927.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8000, 6000, 4000, 3000));
            mCameraVirtualResolutionModels.add(model59927);
            CameraVirtualResolutionModel model59929 = new CameraVirtualResolutionModel(0x2E5A, 0xEA19);
            model59929.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8000, 6000, 3840, 2160));
            mCameraVirtualResolutionModels.add(model59929);
            CameraVirtualResolutionModel model59936 = new CameraVirtualResolutionModel(0x2E5A, 0xEA20);
            model59936.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 4624, 3468, 4208, 3120));
            mCameraVirtualResolutionModels.add(model59936);
            CameraVirtualResolutionModel model59937 = new CameraVirtualResolutionModel(0x2E5A, 0xEA21);
            model59937.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 4624, 3468, 4048, 3040));
            mCameraVirtualResolutionModels.add(model59937);
            CameraVirtualResolutionModel model59938 = new CameraVirtualResolutionModel(0x2E5A, 0xEA22);
            model59938.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 9248, 6936, 3840, 2160));
            mCameraVirtualResolutionModels.add(model59938);
            CameraVirtualResolutionModel model59942 = new CameraVirtualResolutionModel(0x2E5A, 0xEA26);
            model59942.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8192, 6144, 4000, 3000));
            mCameraVirtualResolutionModels.add(model59942);
            CameraVirtualResolutionModel model59957 = new CameraVirtualResolutionModel(0x2E5A, 0xEA35);
            model59957.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8000, 6000, 4000, 3000));
            mCameraVirtualResolutionModels.add(model59957);
            CameraVirtualResolutionModel model59958 = new CameraVirtualResolutionModel(0x2E5A, 0xEA36);
            model59958.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8000, 6000, 4048, 3040));
            // A pid can list several pairs that share the same second size. Here three different
            // first sizes, 8000 by 6000, 4196 by 3184 and 4096 by 3184, all map to 4048 by 3040.
            model59958.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 4196, 3184, 4048, 3040));
            model59958.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 4096, 3184, 4048, 3040));
            mCameraVirtualResolutionModels.add(model59958);
            // A second row with the same vid and pid as the row just added; its pair ends in 3840
            // by 2160 instead of 4048 by 3040. Because it is a separate element after the first, a
            // search over the list that stops at the first matching vid and pid would see only the
            // first row's three pairs.
            CameraVirtualResolutionModel model59958_2 = new CameraVirtualResolutionModel(0x2E5A, 0xEA36);
            model59958_2.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 4208, 3120, 3840, 2160));
            mCameraVirtualResolutionModels.add(model59958_2);
            CameraVirtualResolutionModel model59959 = new CameraVirtualResolutionModel(0x2E5A, 0xEA37);
            model59959.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8000, 6000, 4000, 3000));
            mCameraVirtualResolutionModels.add(model59959);
            CameraVirtualResolutionModel model59960 = new CameraVirtualResolutionModel(0x2E5A, 0XEA38);
            model59960.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8192, 6144, 3840, 2160));
            mCameraVirtualResolutionModels.add(model59960);
            CameraVirtualResolutionModel model59974 = new CameraVirtualResolutionModel(0x2E5A, 0xEA46);
            model59974.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8000, 6000, 4208, 3120));
            mCameraVirtualResolutionModels.add(model59974);
            CameraVirtualResolutionModel model59975 = new CameraVirtualResolutionModel(0x2E5A, 0XEA47);
            model59975.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8000, 6000, 4000, 3000));
            mCameraVirtualResolutionModels.add(model59975);
            CameraVirtualResolutionModel model60017 = new CameraVirtualResolutionModel(0x2E5A, 0XEA71);
            model60017.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8192, 6144, 4000, 3000));
            mCameraVirtualResolutionModels.add(model60017);
            CameraVirtualResolutionModel model59928 = new CameraVirtualResolutionModel(0x2E5A, 0XEA18);
            model59928.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8000, 6000, 4192, 3120));
            mCameraVirtualResolutionModels.add(model59928);
            CameraVirtualResolutionModel model59939 = new CameraVirtualResolutionModel(0x2E5A, 0XEA23);
            model59939.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 9248, 6936, 4192, 3120));
            mCameraVirtualResolutionModels.add(model59939);
            CameraVirtualResolutionModel model59940 = new CameraVirtualResolutionModel(0x2E5A, 0XEA24);
            model59940.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 4624, 3468, 4192, 3120));
            mCameraVirtualResolutionModels.add(model59940);
            CameraVirtualResolutionModel model59941 = new CameraVirtualResolutionModel(0x2E5A, 0XEA25);
            model59941.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8192, 6144, 4192, 3120));
            mCameraVirtualResolutionModels.add(model59941);
            CameraVirtualResolutionModel model59944 = new CameraVirtualResolutionModel(0x2E5A, 0XEA28);
            model59944.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8000, 6000, 4192, 3120));
            mCameraVirtualResolutionModels.add(model59944);
            CameraVirtualResolutionModel model59973 = new CameraVirtualResolutionModel(0x2E5A, 0XEA45);
            model59973.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8000, 6000, 4192, 3120));
            mCameraVirtualResolutionModels.add(model59973);
            CameraVirtualResolutionModel model60033 = new CameraVirtualResolutionModel(0x2E5A, 0XEA81);
            model60033.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 6528, 4896, 4192, 3120));
            mCameraVirtualResolutionModels.add(model60033);
            CameraVirtualResolutionModel model60034 = new CameraVirtualResolutionModel(0x2E5A, 0XEA82);
            model60034.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8192, 6144, 4192, 3120));
            // This row's two pairs both end in 4192 by 3120, one from 8192 by 6144 and one from
            // 4624 by 3468, kept in that order.
            model60034.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 4624, 3468, 4192, 3120));
            mCameraVirtualResolutionModels.add(model60034);

            // This row maps two first sizes to 2592 by 1944, a smaller second size than any row
            // above it uses.
            CameraVirtualResolutionModel model59988 = new CameraVirtualResolutionModel(0x2E5A, 0XEA54);
            model59988.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 4608, 3456, 2592, 1944));
            model59988.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 4208, 3120, 2592, 1944));
            mCameraVirtualResolutionModels.add(model59988);
            CameraVirtualResolutionModel model59989 = new CameraVirtualResolutionModel(0x2E5A, 0XEA55);
            model59989.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8000, 6000, 4000, 3000));
            mCameraVirtualResolutionModels.add(model59989);
            CameraVirtualResolutionModel model60000 = new CameraVirtualResolutionModel(0x2E5A, 0XEA60);
            model60000.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 4608, 3456, 4208, 3120));
            mCameraVirtualResolutionModels.add(model60000);
            CameraVirtualResolutionModel model60001 = new CameraVirtualResolutionModel(0x2E5A, 0XEA61);
            model60001.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 4208, 3120, 2592, 1944));
            model60001.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 4624, 3468, 2592, 1944));
            // Three pairs end in the same 2592 by 1944, added with first numbers 4208, 4624 and
            // then 8000.
            model60001.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8000, 6000, 2592, 1944));
            mCameraVirtualResolutionModels.add(model60001);
            CameraVirtualResolutionModel model60004 = new CameraVirtualResolutionModel(0x2E5A, 0XEA64);
            model60004.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8000, 6000, 4208, 3120));
            mCameraVirtualResolutionModels.add(model60004);
            CameraVirtualResolutionModel model60005 = new CameraVirtualResolutionModel(0x2E5A, 0XEA65);
            model60005.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8000, 6000, 4208, 3120));
            mCameraVirtualResolutionModels.add(model60005);
            CameraVirtualResolutionModel model59978 = new CameraVirtualResolutionModel(0x2E5A, 0XEA4A);
            model59978.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8192, 6144, 3840, 2160));
            mCameraVirtualResolutionModels.add(model59978);
            CameraVirtualResolutionModel model59979 = new CameraVirtualResolutionModel(0x2E5A, 0XEA4B);
            model59979.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8192, 6144, 3840, 2160));
            mCameraVirtualResolutionModels.add(model59979);
            CameraVirtualResolutionModel model59981 = new CameraVirtualResolutionModel(0x2E5A, 0XEA4D);
            model59981.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8000, 6000, 4000, 3000));
            mCameraVirtualResolutionModels.add(model59981);
            CameraVirtualResolutionModel model59982 = new CameraVirtualResolutionModel(0x2E5A, 0XEA4E);
            model59982.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8192, 6144, 3840, 2160));
            mCameraVirtualResolutionModels.add(model59982);
            CameraVirtualResolutionModel model59983 = new CameraVirtualResolutionModel(0x2E5A, 0XEA4F);
            model59983.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8192, 6144, 3840, 2160));
            mCameraVirtualResolutionModels.add(model59983);
            CameraVirtualResolutionModel model59985 = new CameraVirtualResolutionModel(0x2E5A, 0XEA51);
            model59985.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8000, 6000, 4000, 3000));
            mCameraVirtualResolutionModels.add(model59985);
            CameraVirtualResolutionModel model59987 = new CameraVirtualResolutionModel(0x2E5A, 0XEA53);
            model59987.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8000, 6000, 4000, 3000));
            mCameraVirtualResolutionModels.add(model59987);
            CameraVirtualResolutionModel model59398 = new CameraVirtualResolutionModel(0x2E5A, 0xE806);
            // The two sizes here are closer than in most rows: 4208 by 3120 against 3840 by 3104,
            // with the second numbers only 16 apart.
            model59398.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 4208, 3120, 3840, 3104));
            mCameraVirtualResolutionModels.add(model59398);
            CameraVirtualResolutionModel model59906 = new CameraVirtualResolutionModel(0x2E5A, 0XEA02);
            model59906.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8000, 6000, 2560, 1440));
            mCameraVirtualResolutionModels.add(model59906);
            CameraVirtualResolutionModel model59907 = new CameraVirtualResolutionModel(0x2E5A, 0XEA03);
            model59907.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8000, 6000, 2560, 1440));
            mCameraVirtualResolutionModels.add(model59907);
            // Second row for pid 0xEA23, which already has an earlier row mapping 9248 by 6936 to
            // 4192 by 3120. This row adds two pairs ending in 2560 by 1440, so both rows must be
            // read to see every pair for that pid.
            CameraVirtualResolutionModel model59939_1440 = new CameraVirtualResolutionModel(0x2E5A, 0XEA23);
            model59939_1440.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 9280, 5220, 2560, 1440));
            model59939_1440.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 10688, 6012, 2560, 1440));
            mCameraVirtualResolutionModels.add(model59939_1440);

            // The rows from here through model59945 end in 1920 by 1080. Most start from 3840 by
            // 2160 or 4208 by 3120, and one starts from 8000 by 6000. The last two rows end in
            // 2880 by 2160 and 3264 by 2448.
            CameraVirtualResolutionModel model59912 = new CameraVirtualResolutionModel(0x2E5A, 0XEA08);
            model59912.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 3840, 2160, 1920, 1080));
            model59912.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 4208, 3120, 1920, 1080));
            mCameraVirtualResolutionModels.add(model59912);

            CameraVirtualResolutionModel model59926 = new CameraVirtualResolutionModel(0x2E5A, 0XEA16);
            model59926.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 3840, 2160, 1920, 1080));
            model59926.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 4208, 3120, 1920, 1080));
            mCameraVirtualResolutionModels.add(model59926);

            CameraVirtualResolutionModel model59491 = new CameraVirtualResolutionModel(0x2E5A, 0XE863);
            model59491.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8000, 6000, 1920, 1080));
            mCameraVirtualResolutionModels.add(model59491);

            CameraVirtualResolutionModel model59945 = new CameraVirtualResolutionModel(0x2E5A, 0XEA29);
            model59945.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 3840, 2160, 1920, 1080));
            model59945.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 4208, 3120, 1920, 1080));
            mCameraVirtualResolutionModels.add(model59945);

            CameraVirtualResolutionModel model59953 = new CameraVirtualResolutionModel(0x2E5A, 0XEA31);
            model59953.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 8192, 6144, 2880, 2160));
            mCameraVirtualResolutionModels.add(model59953);

            CameraVirtualResolutionModel model59961 = new CameraVirtualResolutionModel(0x2E5A, 0XEA39);
            model59961.getList().add(new CameraVirtualRealResolutionModel(FormatType.MJPG, 4208, 3120, 3264, 2448));
            mCameraVirtualResolutionModels.add(model59961);
        }
        // Every call returns this same static list object, and it is never cleared, so rows built
        // on the first call stay for the life of the class.
        return mCameraVirtualResolutionModels;
    }
}
