/*
 * Checks a license file against this device. hasActivated finds .key files under a folder,
 * decrypts the first one with AESEncrypt, parses it as JSON, and passes its fields to activate,
 * which compares them with DeviceInfo readings. The activation code is returned only when that
 * comparison passes. No key file, a failed decrypt, a JSON error or a mismatch all give an empty
 * string.
 */
package com.vellavio.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationUtil {

    /*
    激活码校验
     */
    public static String hasActivated(Context context, String path) {
        // Only the first entry is used. File.listFiles gives no ordering guarantee, so when there
        // are several .key files, which one gets read is not fixed.
        List<String> keyFiles = getKeyFiles(path); // 获取以.key结尾的文件的绝对路径
        String code = "";
        if (keyFiles!=null && keyFiles.size()>0) { //文件不为空 ，调用激活方法
            String msg = AESEncrypt.decrypt(FileUtil.read(keyFiles.get(0)));
            if (msg!=null) {
                try {
                    int end = msg.indexOf("}");
                    // Drops anything after the first closing brace, e.g. {"a":"b"}xyz becomes
                    // {"a":"b"}. If the brace is already the last character, or is absent, msg is
                    // unchanged.
                    if (end >= 0 && end < msg.length()-1) {
                        msg = msg.substring(0, end)+"}";
                    }
                    JSONObject obj = new JSONObject(msg);
                    // getString throws JSONException when a field is missing; the catch below
                    // handles it and the method returns an empty string.
                    code = obj.getString("activationCode");
                    String cpuInfo = obj.getString("cpuInfo");
                    String macInfo = obj.getString("macInfo");
                    String motherBoardInfo = obj.getString("motherBoardInfo");
                    if (ActivationUtil.activate(context, motherBoardInfo, cpuInfo, macInfo)) {
                        return code;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    private static List<String> getKeyFiles(String path) {
        File file = new File(path);
        File[] allfiles = file.listFiles();
        // listFiles returns null when path is not a readable directory; hasActivated checks for
        // that null before using the list.
        if(allfiles == null) {
            return null;
        }
        List<String> fileList = new ArrayList<String>();
        for (int i = 0; i < allfiles.length; i++) {
            if (allfiles[i].getName().endsWith(".key")) {
                try {
                    fileList.add(allfiles[i].getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return fileList;
    }

    public static boolean activate(Context context, String motherBoardInfo, String cpuInfo, String macInfo) {
        String androidId = DeviceInfo.androidId(context);
        String _cpuInfo = DeviceInfo.getCpuId();
        String _macInfo = DeviceInfo.macAddress();
        // motherBoardInfo and androidId are only checked for null; they take no part in the match.
        if(motherBoardInfo == null || cpuInfo == null || macInfo == null
                || androidId == null || _cpuInfo == null || _macInfo == null) {
            return false;
        }
        // indexOf(...) == 0 means the device value starts with the stored value, e.g. stored
        // "AA:BB" matches device "AA:BB:CC:DD:EE:FF".
        if(_cpuInfo.indexOf(cpuInfo) != 0) {
            return false;
        }
        if (_macInfo.indexOf(macInfo) != 0) {
            return false;
        }
        return true;
    }
}
