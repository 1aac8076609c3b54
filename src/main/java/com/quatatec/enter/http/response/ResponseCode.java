package com.quatatec.enter.http.response;

import android.text.TextUtils;

/**
 * Result codes paired with user-facing messages; each enum value exposes its code and message as
 * public fields.
 */
public enum ResponseCode {
    SUCCESS("0", "成功"),
    NET_ERROR("-1", "网络连接失败，请检查网络"),
    DATA_PARSE_EXCEPTION("-2", "数据异常，请稍后重试"),
    UN_KNOWN("-3", "未知错误"),
    USER_SESSION_EXPIRE("1001", "登录已过期，请重新登录"),
    USER_SESSION_IS_ERROR("1002", "登录状态异常，请重新登录");

    public final String code;
    public final String msg;

    ResponseCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Linear search on the code text; TextUtils.equals accepts null. getEnum(null) and any
     * unlisted code such as "999" both return null, so callers must handle null.
     */
    public static ResponseCode getEnum(String code) {
        for (ResponseCode item : values()) {
            if (TextUtils.equals(item.code, code)) {
                return item;
            }
        }
        return null;
    }
}
