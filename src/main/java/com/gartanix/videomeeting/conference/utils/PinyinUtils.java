/*
 * Turns Chinese characters into pinyin with the Pinyin library and keeps every other character in
 * place. The output comes in three forms: initials only, full lowercase pinyin and full uppercase
 * pinyin.
 */
package com.gartanix.videomeeting.conference.utils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.gartanix.videomeeting.debug.MLog;

public class PinyinUtils {

    /**
     * Each Chinese character is replaced by the first letter of its pinyin, and other characters
     * are copied unchanged. Unlike the methods below, this one does not trim the input and has no
     * "*" fallback.
     */
    public static String getAlpha(String str) {
        StringBuilder sb = new StringBuilder();
        char[] charArray = str.toCharArray();
        for (char c : charArray) {
            boolean chinese = Pinyin.isChinese(c);
            if (chinese){
                String toPinyin = Pinyin.toPinyin(c);
                char first = toPinyin.charAt(0);
                sb.append(first);
            }else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * 得到小写拼音
     *
     * @param str
     * @return
     */
    public static String getPinYin(String str) {
        // Null, empty or the literal text "null" gives "*". Whitespace-only input is trimmed and
        // returns an empty string.
        if (str == null || str.length() <= 0 || "null".equals(str)) {
            return "*";
        }
        str = str.trim();

        char[] chars = str.toCharArray();
        StringBuilder builder = new StringBuilder();
        try {
            for (char aChar : chars) {
                boolean chinese = Pinyin.isChinese(aChar);
                if (chinese) {
                    String toPinyin = Pinyin.toPinyin(aChar);
                    builder.append(toPinyin.toLowerCase());
                } else if (aChar >= 'A' && aChar <= 'Z') {
                    builder.append(Character.toLowerCase(aChar));
                } else {
                    builder.append(aChar);
                }
            }
        } catch (Exception e) {
            MLog.e("Exception", e.toString());
        }

        return builder.toString();
    }

    public static String getPinYinUpperCase(String str) {
        if (str == null || str.length() <= 0 || "null".equals(str)) {
            return "*";
        }
        str = str.trim();

        char[] chars = str.toCharArray();
        StringBuilder builder = new StringBuilder();
        try {
            for (char aChar : chars) {
                if (Pinyin.isChinese(aChar)) {
                    builder.append(Pinyin.toPinyin(aChar));
                } else {
                    builder.append(aChar);
                }
            }
        } catch (Exception e) {
            MLog.e("Exception", e.toString());
        }

        // Uppercasing is applied to the whole result, so Latin input changes too; for example,
        // "ab" becomes "AB".
        return builder.toString().toUpperCase();
    }

}
