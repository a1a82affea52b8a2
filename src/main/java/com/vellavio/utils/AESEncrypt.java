/*
 * Converts strings to and from Base64 ciphertext using AES in CBC mode with PKCS5 padding. The key
 * is the fixed KEY and the IV comes from VIPARA, both taken as UTF-8 bytes. encrypt and decrypt
 * are inverses of each other, and each turns any exception into a null result after printing it.
 * getSecretKey instead pads a key string supplied by the caller, and neither encrypt nor decrypt
 * uses it.
 */
package com.vellavio.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncrypt {
    private static final String KEY = "AES_KEY_16_BYTES";
    public static final String VIPARA = "0000000000000000";
    public static final String CODE_TYPE = "UTF-8";
    private static final String TAG = "AESEncrypt --> ";
    public static final int SECRET_KEY_LENGTH = 32;
    private static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;
    private static final String DEFAULT_VALUE = "0";
    private static final String KEY_ALGORITHM = "AES";
    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final String AES = "AES";
    private static final String CBC_PKCS5_PADDING = "AES/CBC/PKCS5Padding";

    /**
     * Steps: take the UTF-8 bytes of cleartext, encrypt them, then Base64-encode without line
     * breaks. A null cleartext throws inside the try and yields null.
     */
    public static String encrypt(String cleartext)   {
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(VIPARA.getBytes(CODE_TYPE));
            SecretKeySpec key = new SecretKeySpec(KEY.getBytes(CODE_TYPE), AES);
            Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
            byte[] encryptedData = cipher.doFinal(cleartext.getBytes(CODE_TYPE));
            return base64Encode(encryptedData);
        } catch (Exception e) {
            handleException(e);
            return null;
        }
    }

    /**
     * Reverses encrypt: Base64-decode, decrypt, then decode as UTF-8. Input that is not valid
     * Base64, or that fails the padding check after decryption, ends in an exception and a null
     * return.
     */
    public static String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);
            IvParameterSpec zeroIv = new IvParameterSpec(VIPARA.getBytes(CODE_TYPE));
            SecretKeySpec key = new SecretKeySpec(KEY.getBytes(CODE_TYPE), AES);
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
            byte[] encryptedCleartext = base64Decode(encrypted);
            byte[] decryptedBytes = cipher.doFinal(encryptedCleartext);
            return new String(decryptedBytes, CODE_TYPE);
        } catch (Exception e) {
            handleException(e);
            return null;
        }
    }


    /**
     * Pads the key to SECRET_KEY_LENGTH (32) characters with "0", e.g. "abc" becomes "abc"
     * followed by 29 zeros. Longer keys pass through unchanged and are not cut.
     */
    public static SecretKeySpec getSecretKey(String key) {
        String paddedKey = toMakeKey(key, SECRET_KEY_LENGTH, DEFAULT_VALUE);
        return new SecretKeySpec(paddedKey.getBytes(CHARSET_UTF8), KEY_ALGORITHM);
    }

    private static String toMakeKey(String key, int secretKeyLength, String defaultValue) {
        // Length is counted in chars, so a key containing multi-byte UTF-8 characters gives more
        // than 32 bytes after getBytes.
        int strLen = key.length();
        if (strLen < secretKeyLength) {
            int i;
            StringBuilder builder = new StringBuilder();
            builder.append(key);
            for (i = 0; i < secretKeyLength - strLen; i++) {
                builder.append(defaultValue);
            }
            key = builder.toString();
        }
        return key;
    }

    public static byte[] base64Decode(String encrypted) {
        return Base64.decode(encrypted, Base64.NO_WRAP);
    }

    public static String base64Encode(byte[] raw) {
        // NO_WRAP keeps the output on one line with no trailing newline, matching the flag
        // base64Decode uses.
        return Base64.encodeToString(raw, Base64.NO_WRAP);
    }

    private static void handleException(Exception e) {
        e.printStackTrace();
    }
}
