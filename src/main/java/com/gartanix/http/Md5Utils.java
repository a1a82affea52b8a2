/*
 * Computes MD5 digests of strings or files and renders them as 32 lowercase hex characters. Both
 * public methods feed bytes into a MessageDigest and pass the 16-byte digest to encodeHex. They
 * return null instead of throwing on the errors they catch.
 */
package com.gartanix.http;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    private static final String MD5_ALGORITHM_NAME = "MD5";
    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 获取字符串的MD5
     */
    public static String getStringMd5(String str) {
        try {
            MessageDigest messageDigest = MessageDigest
                    .getInstance(Md5Utils.MD5_ALGORITHM_NAME);
            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // across platforms. A null str throws NullPointerException, since only
            // NoSuchAlgorithmException is caught.
            messageDigest.update(str.getBytes());
            char[] charArray = Md5Utils.encodeHex(messageDigest.digest());
            return new String(charArray);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取文件的MD5
     */
    public static String getFileMd5(File file) {
        FileInputStream in = null;
        try {
            MessageDigest messageDigest = MessageDigest
                    .getInstance(Md5Utils.MD5_ALGORITHM_NAME);
            in = new FileInputStream(file);
            byte[] buffer = new byte[4096]; // 4k buffer
            int lengthRead = 0;
            while ((lengthRead = in.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, lengthRead);
            }
            in.close();
            char[] charArray = Md5Utils.encodeHex(messageDigest.digest());
            return new String(charArray);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached for any caught exception, for example a missing or unreadable file.
        return null;
    }

    /**
     * Assumes a 16-byte digest and always emits 32 characters: each byte gives its high nibble,
     * then its low nibble. For byte 0xA5 (-91), the int form 0xFFFFFFA5 shifted with >>> 4 and
     * masked with 0xf gives 0xA, so 'a'. The low nibble gives 5, so the pair is "a5".
     */
    private static char[] encodeHex(byte[] byteArray) {
        // 把摘要转换成十六进制的字符串形式
        char[] charArray = new char[32];
        for (int i = 0, j = 0; i < 32; i += 2) {
            charArray[i] = HEX_CHARS[byteArray[j] >>> 4 & 0xf];
            charArray[i + 1] = HEX_CHARS[byteArray[j++] & 0xf];
        }
        return charArray;
    }

}
