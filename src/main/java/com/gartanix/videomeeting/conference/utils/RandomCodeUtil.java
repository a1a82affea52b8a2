/*
 * Generates 3-character random codes, each character drawn from 62 letters and digits, which gives
 * 62^3 = 238,328 possible codes.
 */
package com.gartanix.videomeeting.conference.utils;

import java.util.Random;

public class RandomCodeUtil {

    // 定义可选的字符池（可根据需求扩展）
    private static final String CHAR_POOL = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    // 固定长度
    private static final int CODE_LENGTH = 3;
    // 随机数生成器
    private static final Random RANDOM = new Random();

    /**
     * 生成 3 位随机字符串
     *
     * @return 3 位长度的随机字符串
     */
    public static String generateCode() {
        StringBuilder sb = new StringBuilder(CODE_LENGTH);
        for (int i = 0; i < CODE_LENGTH; i++) {
            // nextInt(62) returns an index from 0 to 61, and each index is equally likely.
            int randomIndex = RANDOM.nextInt(CHAR_POOL.length());
            char randomChar = CHAR_POOL.charAt(randomIndex);
            sb.append(randomChar);
        }
        return sb.toString();
    }
}
