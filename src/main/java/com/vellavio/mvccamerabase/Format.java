/*
 * Describes the stream formats a camera reports and builds them from a JSON text. Each format
 * holds a resolution list, and each entry in that list carries frame rates.
 * getFormatListFromString parses the formats and then rewrites the resolution lists in later
 * passes. These passes insert virtual resolutions or swap them in: entries that keep an advertised
 * size of their own while getWidth, getHeight and getFpsList forward to a backing real resolution.
 * Which passes act depends on the vid/pid table from CameraVirtualResolutionModel, on
 * UVCCamera.IsHi3519 and on the static sVirtualResolution flag, which must be set before parsing.
 * Format names and numeric codes become FormatType through two fixed mappings.
 */
package com.vellavio.mvccamerabase;

import android.util.Log;

import com.vellavio.nativecamera.UVCCamera;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Format {

    /**
     * Process-wide switch read by getFormatListFromString. When true it enables the oversized-MJPG
     * mapping (except on Hi3519 devices) and the final pass that prepends an 8000x6000 virtual
     * entry. Lists built earlier keep their shape when it changes later.
     */
    public static boolean sVirtualResolution;
    public static final boolean DO_NOT_SUPPORT_VIRTUAL_RESOLUTION = false;
    /**
     * Set once in the constructor from the format name; a name not in formatTypeStringMap gives
     * UNKNOWN.
     */
    public FormatType type;
    /**
     * Filled by the parser with one entry per "size" element. The later passes may swap this for a
     * longer array with virtual entries at the front, so a reference kept to an older array does
     * not see those insertions.
     */
    Resolution[] resolutionList;

    public FormatType getType() {
        return type;
    }

    public Resolution[] getResolutionList() {
        return resolutionList;
    }

    public void setResolutionList(Resolution[] resolutionList) {
        this.resolutionList = resolutionList;
    }

    /**
     * One frame size plus its frame rates. For a virtual entry, width and height hold the
     * advertised size and realResolution holds the size actually streamed. getWidth, getHeight and
     * getFpsList answer from realResolution, while getRealWidth, getRealHeight, getDescription and
     * toString use the own fields. Example: virtual 8000x6000 backed by 3840x2160 gives getWidth
     * 3840, getRealWidth 8000 and getDescription "8000x6000".
     */
    public static class Resolution {
        public int width;
        public int height;
        public boolean isVirtual;
        public Resolution realResolution;
        /**
         * Assigned only by the parser on real entries; virtual entries leave it null, so their
         * toString shows "null" here while getFpsList returns the backing list.
         */
        public int[] fpsList;

        public int getWidth() {
            return isVirtual ? realResolution.getWidth() : width;
        }

        public int getHeight() {
            return isVirtual ? realResolution.getHeight() : height;
        }

        public int getRealWidth() {
            return width;
        }

        public int getRealHeight() {
            return height;
        }

        public int[] getFpsList() {
            return isVirtual ? realResolution.getFpsList() : fpsList;
        }

        public String getDescription() {
            return width + "x" + height;
        }

        public boolean isVirtual() {
            return isVirtual;
        }

        public Resolution getRealResolution() {
            return realResolution;
        }

        /**
         * Real entry; the parser assigns fpsList right after construction.
         */
        protected Resolution(int w, int h) {
            width = w;
            height = h;
            isVirtual = false;
        }

        /**
         * Virtual entry; real_resolution must be non-null because getWidth, getHeight, getFpsList
         * and toString all dereference it.
         */
        public Resolution(int w, int h, Resolution real_resolution) {
            width = w;
            height = h;
            isVirtual = true;
            realResolution = real_resolution;
        }

        @Override
        public String toString() {
            // Prints the own (advertised) size and, for a virtual entry, the backing size in
            // parentheses, e.g. "width x height = 8000x6000 isVirtual = true(3840 x 2160)".
            return "Resolution{" +
                    "width x height = " + width + 'x' + height +
                    " isVirtual = " + isVirtual +
                    (isVirtual ? "(" + realResolution.width + " x " + realResolution.height + ")" : "") +
                    ", fpsList=" + Arrays.toString(fpsList) +
                    '}';
        }
    }

    /**
     * Only the type is set here; resolutionList stays null until the parser or setResolutionList
     * assigns it.
     */
    protected Format(String typeStr) {
        type = getFormatTypeStr(typeStr);
    }

    @Override
    public String toString() {
        return "Format{" +
                "type=" + type +
                ", resolutionList=" + Arrays.toString(resolutionList) +
                '}';
    }

    /**
     * Expects {"formats":[{"Format":..,"size":[{"Width":..,"Height":..,"Fps":[..]}]}]} and returns
     * null only when the text is not a JSON object or has no formats array. A missing Width or
     * Height becomes 0. The
     * passes below run in order and each one sees the lists left by the earlier ones: the
     * per-device table, the oversized-MJPG mapping, the Hi3519 entry, then the sVirtualResolution
     * entry.
     */
    public static Format[] getFormatListFromString(String FormatsStr, int vid, int pid) {
        // A parse failure is printed and leaves json null, which falls through to the null return
        // at the end.
        JSONObject json = null;
        try {
            json = new JSONObject(FormatsStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (json != null) {
            JSONArray formatArray = null;
            try {
                formatArray = json.getJSONArray("formats");
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            // One slot per element of "formats", kept in the same order as the JSON.
            Format[] out_list = new Format[formatArray.length()];
            for (int i = 0; i < formatArray.length(); i++) {
                JSONObject format = null;
                try {
                    format = (JSONObject) formatArray.get(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                @SuppressWarnings("unused")
                int formatIndex = format.optInt("FormatIndex");
                @SuppressWarnings("unused")
                int subtype = format.optInt("Subtype");
                @SuppressWarnings("unused")
                int frameIndex = format.optInt("FrameIndex");
                // optString yields an empty string when "Format" is absent, and getFormatTypeStr
                // turns that into UNKNOWN.
                String formatStr = format.optString("Format");

                Format out_format = new Format(formatStr);

                JSONArray sizes = null;
                try {
                    // A format without a "size" array ends up with an empty resolution list rather
                    // than a null one.
                    sizes = format.getJSONArray("size");
                } catch (JSONException e) {
                    e.printStackTrace();
                    sizes = new JSONArray();
                }
                out_format.resolutionList = new Resolution[sizes.length()];

                for (int j = 0; j < sizes.length(); j++) {
                    JSONObject size = null;
                    try {
                        size = (JSONObject) sizes.get(j);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int width = size.optInt("Width");
                    int height = size.optInt("Height");
                    JSONArray fpsArray = null;
                    try {
                        // A missing "Fps" array gives an empty fpsList of length zero.
                        fpsArray = size.getJSONArray("Fps");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        fpsArray = new JSONArray();
                    }

                    Resolution out_size = new Resolution(width, height);
                    out_size.fpsList = new int[fpsArray.length()];
                    for (int k = 0; k < fpsArray.length(); k++) {
                        try {
                            // An entry getInt cannot read stays 0, since a new int array starts
                            // zeroed.
                            out_size.fpsList[k] = fpsArray.getInt(k);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    out_format.resolutionList[j] = out_size;

                }

                out_list[i] = out_format;


            }
            //Support Virtual Resolution

            List<CameraVirtualResolutionModel> cameraVirtualResolutionModels = CameraVirtualResolutionModel.getCameraVirtualResolutionModels();
            // Per-device table: the first model whose vid and pid both match and whose list is
            // non-empty is used; if none matches, this pass is skipped.
            boolean found = false;
            CameraVirtualResolutionModel cameraVirtualResolutionModel = null;
            for (CameraVirtualResolutionModel virtualResolutionModel : cameraVirtualResolutionModels) {
                if (virtualResolutionModel.getVid() == vid && virtualResolutionModel.getPid() == pid && !virtualResolutionModel.getList().isEmpty()) {
                    cameraVirtualResolutionModel = virtualResolutionModel;
                    found = true;
                    break;
                }
            }

            if (found) {
                // Every table entry whose format type equals this format's type is applied in list
                // order. Each entry works on the list as left by the previous one, because format
                // is the same object as out_list[i].
                for (int i = 0; i < out_list.length; i++) {
                    Format format = out_list[i];
                    List<CameraVirtualRealResolutionModel> list = cameraVirtualResolutionModel.getList();
                    for (CameraVirtualRealResolutionModel model : list) {
                        if (model.getFormatType() == format.getType()) {
                            Resolution[] resolutions_ = format.getResolutionList();
                            boolean done = false;
                            // First attempt: find an entry already at the virtual size and an
                            // entry at the real size, then replace the virtual-sized slot in
                            // place. Example: model 1920x1080 backed by 1280x720 on [1920x1080,
                            // 1280x720] makes slot 0 a virtual 1920x1080 forwarding to 1280x720,
                            // and the length stays 2.
                            for (int resolutionIndex = 0; resolutionIndex < resolutions_.length; resolutionIndex++) {
                                Resolution resolution = resolutions_[resolutionIndex];
                                if (resolution == null) {
                                    done = false;
                                    continue;
                                }
                                if (resolution.width == model.getVirtualW() && resolution.height == model.getVirtualH()) {
                                    for (Resolution resolution_ : resolutions_) {
                                        if (resolution_.width == model.getRealW() && resolution_.height == model.getRealH()) {
                                            Resolution virtualSize = new Resolution(
                                                    model.getVirtualW(),
                                                    model.getVirtualH(),
                                                    resolution_);
                                            resolutions_[resolutionIndex] = virtualSize;
                                            done = true;
                                            break;
                                        }
                                    }
                                }

                                // Stops after the first replacement, so one table entry changes at
                                // most one slot here.
                                if (done) {
                                    break;
                                }
                            }

                            // Fallback when no in-place swap happened: prepend a virtual entry
                            // backed by the first entry at the real size. Example: [1280x720]
                            // becomes [virtual 1920x1080→1280x720, 1280x720]. If the real size is
                            // also absent, the list is left as it was.
                            if (!done) {
                                for (int i1 = 0; i1 < resolutions_.length; i1++) {
                                    Resolution resolution = resolutions_[i1];
                                    if (resolution.width == model.getRealW() && resolution.height == model.getRealH()) {
                                        Resolution virtualSize = new Resolution(
                                                model.getVirtualW(),
                                                model.getVirtualH(),
                                                resolution);
                                        Resolution[] listSize = new Resolution[resolutions_.length + 1];
                                        listSize[0] = virtualSize;
                                        for (int j = 0; j < resolutions_.length; j++) {
                                            listSize[j + 1] = resolutions_[j];
                                        }
                                        resolutions_ = listSize;
                                        done = true;
                                        break;
                                    }
                                }
                            }

                            // Written back even when unchanged, because resolutions_ may now be a
                            // new, longer array.
                            out_list[i].setResolutionList(resolutions_);
                        }
                    }
                }
            }

            // Oversized-MJPG pass, which runs only when the flag is on and the device is not
            // reported as Hi3519.
            if (sVirtualResolution && !UVCCamera.IsHi3519(vid, pid, "", "")
                    ) {
                Resolution resolution4K = null, resolution2K = null,
                        resolution1080p = null, resolution720p = null,
                        resolution480p = null, resolution360p = null, resolution180p = null;
                // Only the first MJPG format is scanned, because of the break below. For each
                // standard size it keeps the last matching entry, compared on the own width and
                // height.
                for (Format format : out_list) {
                    if (format.getType() != FormatType.MJPG) {
                        continue;
                    }
                    int i = 0;
                    for (; i < format.getResolutionList().length; i++) {
                        Resolution resolution = format.getResolutionList()[i];
                        if (resolution == null) {
                            continue;
                        }
                        if (resolution.width == 3840 && resolution.height == 2160) {
                            resolution4K = resolution;
                        } else if (resolution.width == 2560 && resolution.height == 1440) {
                            resolution2K = resolution;
                        } else if (resolution.width == 1920 && resolution.height == 1080) {
                            resolution1080p = resolution;
                        } else if (resolution.width == 1280 && resolution.height == 720) {
                            resolution720p = resolution;
                        } else if (resolution.width == 640 && resolution.height == 480) {
                            resolution480p = resolution;
                        } else if (resolution.width == 640 && resolution.height == 360) {
                            resolution360p = resolution;
                        } else if (resolution.width == 320 && resolution.height == 180) {
                            resolution180p = resolution;
                        }
                    }
                    break;
                }
                // Picks the largest standard size found, trying 3840x2160 first and 320x180 last;
                // if none is present, needMapRealSize stays null and the pass does nothing.
                Resolution needMapRealSize = null;
                if (resolution4K != null) {
                    needMapRealSize = resolution4K;
                } else if (resolution2K != null) {
                    needMapRealSize = resolution2K;
                } else if (resolution1080p != null) {
                    needMapRealSize = resolution1080p;
                } else if (resolution720p != null || resolution720p != null) {
                    needMapRealSize = resolution720p;
                } else if (resolution480p != null) {
                    needMapRealSize = resolution480p;
                } else if (resolution360p != null) {
                    needMapRealSize = resolution360p;
                } else if (resolution180p != null) {
                    needMapRealSize = resolution180p;
                }
                if (needMapRealSize != null) {
                    // Again only the first MJPG format is rewritten; its array is changed in
                    // place.
                    for (Format format : out_list) {
                        if (format.getType() != FormatType.MJPG) {
                            continue;
                        }
                        Resolution[] resolutions = format.getResolutionList();
                        for (int i = 0; i < resolutions.length; i++) {
                            Resolution resolution = resolutions[i];
                            if (resolution == null) {
                                continue;
                            }
                            // Oversized resolutions up to 16:9 become virtual, backed by the chosen real size
                            if ((resolution.width > 4608 || resolution.height > 3456)
                                    && (float) resolution.width / resolution.height <= 1.78) {
                                Resolution virtualSize = new Resolution(
                                        resolution.width, resolution.height, needMapRealSize);
                                resolutions[i] = virtualSize;
                            }
                        }
                        format.setResolutionList(resolutions);
                        break;
                    }
                }
            }
            //--设置特定的8W视频的机器--或者特有虚拟的分辨率--
            int HI_3519_w = 4208;
            int HI_3519_h = 3120;
            int HI_VIRTUAL_w = 8000;
            int HI_VIRTUAL_h = 6000;
            //--设置特定的8W视频的机器--
            if (UVCCamera.IsHi3519(vid, pid, "", "")) {
                for (int i = 0; i < out_list.length; i++) {
                    Format format = out_list[i];
                    if (format.getType() == FormatType.MJPG) {
                        for (int j = 0; j < format.getResolutionList().length; j++) {
                            Resolution resolution = format.getResolutionList()[j];
                            if (resolution != null && resolution.width == HI_3519_w && resolution.height == HI_3519_h) {
                                Resolution virtualSize = new Resolution(HI_VIRTUAL_w, HI_VIRTUAL_h, resolution);
                                Resolution[] listSize = new Resolution[format.getResolutionList().length + 1];
                                listSize[0] = virtualSize;
                                for (int k = 0; k < format.getResolutionList().length; k++) {
                                    listSize[k + 1] = format.getResolutionList()[k];
                                }
                                out_list[i].setResolutionList(listSize);
                                // The list was just replaced, so the scan stops here instead of
                                // iterating over the old array.
                                break;
                            }
                        }
                        // Only the first MJPG format is considered, whether or not a 4208x3120
                        // entry was found.
                        break;
                    }
                }
            }

            //--设置特有虚拟的分辨率--
            if (sVirtualResolution) {
                int head_w = 3840;
                int head_h = 2160;
                for (int i = 0; i < out_list.length; i++) {
                    Format format = out_list[i];
                    if (format.getType() == FormatType.MJPG) {
                        for (int j = 0; j < format.getResolutionList().length; j++) {
                            Resolution resolution = format.getResolutionList()[j];
                            if (resolution != null && resolution.width == head_w && resolution.height == head_h) {
                                Resolution virtualSize = new Resolution(HI_VIRTUAL_w, HI_VIRTUAL_h, resolution);
                                Resolution[] listSize = new Resolution[format.getResolutionList().length + 1];
                                listSize[0] = virtualSize;
                                for (int k = 0; k < format.getResolutionList().length; k++) {
                                    listSize[k + 1] = format.getResolutionList()[k];
                                }
                                out_list[i].setResolutionList(listSize);
                                break;
                            }
                        }
                        break;
                    }
                }
            }

            // Logs every final entry under the tag "SupportSize", virtual entries included, in
            // list order.
            Log.d("SupportSize", "getFormatListFromString: 测试用于打印最后的分辨率列表");
            for (int i = 0; i < out_list.length; i++) {
                Format format = out_list[i];
                for (Resolution resolution : format.getResolutionList()) {
                    Log.d("SupportSize", "nativeGetFormats: " + format.getType() + " " + resolution);
                }
            }
            // Prepended virtual entries come first in each list; the remaining entries keep the
            // order from the JSON.
            return out_list;
        } else {
            return null;
        }
    }

    /**
     * Returns null for any FormatType not among the six keys of formatTypeStringMap, for example
     * YUYV or I420.
     */
    public static String getFormatTypeString(FormatType formatType) {
        return formatTypeStringMap.get(formatType);
    }

    /**
     * Linear, case-sensitive search over the map's values; any other text, the empty string
     * included, gives UNKNOWN. "UNKNOWN" itself also maps to UNKNOWN.
     */
    protected static FormatType getFormatTypeStr(String formatTypeString) {

        for (Map.Entry<FormatType, String> entry : formatTypeStringMap.entrySet()) {
            if (entry.getValue().equals(formatTypeString)) {
                return entry.getKey();
            }
        }

        return FormatType.UNKNOWN;
    }


    /**
     * Filled through an instance initializer on an anonymous HashMap subclass; it holds a
     * serialVersionUID because HashMap is Serializable. Only these six constants can round-trip
     * between name and FormatType.
     */
    private static HashMap<FormatType, String> formatTypeStringMap = new HashMap<FormatType, String>() {
        private static final long serialVersionUID = 1L;

        {
            put(FormatType.UNKNOWN, "UNKNOWN");
            put(FormatType.YUY2, "YUY2");
            put(FormatType.NV12, "NV12");
            put(FormatType.MJPG, "MJPG");
            put(FormatType.H264, "H264");
            put(FormatType.H265, "H265");
        }
    };

    /**
     * Fixed table from numeric codes to FormatType; every code other than 3, 7, 8, 9 and 18 gives
     * UNKNOWN.
     */
    public static FormatType convertUvcToVideoFormatType(int formatType) {
        FormatType out = FormatType.UNKNOWN;
        switch (formatType) {
            case 3:
                out = FormatType.YUY2;
                break;
            case 7:
                out = FormatType.MJPG;
                break;
            case 18:
                out = FormatType.NV12;
                break;
            case 8:
                out = FormatType.H264;
                break;
            case 9:
                out = FormatType.H265;
                break;
        }
        return out;
    }


}
