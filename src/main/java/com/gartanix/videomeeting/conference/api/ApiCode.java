/*
 * Result codes grouped by scope: one int success code at the top level, int codes for terminal
 * operations in TerminalCode, and string codes for platform replies in PlatformCode. Names repeat
 * across scopes with different values and types, so callers must qualify each code with its class.
 */
package com.gartanix.videomeeting.conference.api;

public class ApiCode {
    /**
     * Not the same as TerminalCode.SUCCESS, which is 0; an unqualified SUCCESS written inside
     * TerminalCode resolves to the inner 0.
     */
    public static final int SUCCESS = 200;


    /**
     * Values are neither ordered nor contiguous, and 401, 404 and 500 reuse HTTP status numbers,
     * so test codes by equality only, never by range.
     */
    public class TerminalCode {
        public static final int SUCCESS = 0;

        public static final int FAIL = 1;

        public static final int PARAM_ERROR = 2;

        // GK未连接
        public static final int GK_UNREACHABLE = 6;

        // 注册超时
        public static final int REGISTER_TIMEOUT = 12;

        // 数据冲突
        // 号码重复
        public static final int ERROR_NUMBER_REPEAT = 51;

        // 会议室名称重复
        public static final int ERROR_NAME_REPEAT = 81;

        // ip重复
        public static final int ERROR_IP_REPEAT = 72;

        // 地址簿已满
        public static final int ERROR_ADDRESS_BOOK_FULL = 38;

        // GK没有注册
        public static final int GK_NO_RES = 16;

        // GK已经注册（失败）
        public static final int GK_INS_RES = 17;

        // 无效的呼叫号码
        public static final int INVALID_CALL_ADDRESS = 18;

        // 无效的终端类型
        public static final int INVALID_TER_TYPE = 20;

        // 无效的端点ID
        public static final int INVALID_ENDPOINT_ID = 22;

        // MCU找不到这个endpoint
        public static final int CALLER_UN_REGISTER = 23;

        // 不支持该呼叫号码
        public static final int ERROR_UN_SUPPORT_CALL_NUM = 85;

        // 找不到指定的资源
        public static final int NOT_FOUND = 404;

        // 用户未认证/未授权
        public static final int UNAUTHORIZED = 401;

        // 参数格式错误
        public static final int PARAM_FORMAT_ERROR = 500;

        // 授权过期
        public static final int LICENSE_HAS_EXPIRED = 21;

        // 用户不存在
        public static final int USER_NOT_FOUND = 1002;

        // 密码错误
        public static final int PWD_ERROR = 1001;

    }

    public class PlatformCode {
        /**
         * Held as strings, so a reply must be compared with equals rather than ==, and this scope
         * has two success values, "200" and "0".
         */
        public static final String SUCCESS = "200";

        public static final String SUCCESS_ZEOR = "0";
    }

}
