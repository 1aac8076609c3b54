/*
 * Stores the login session (user id and session id), reads the stored user name and reads the
 * pay-type flags written by init. All of these live in the preferences file behind SpUtil.
 * saveSession and handleLoginError use the Activity saved by XNSDK.init, so they depend on init
 * having run. The other methods accept any context.
 */
package com.quatatec.enter.Utils;

import android.content.Context;

import com.quatatec.enter.XNSDK;

/** 登录态与初始化配置的保存 */
public class AppSettings {
    private static final String KEY_USER_ID = "sp_key_user_id";
    private static final String KEY_SESSION_ID = "sp_key_session_id";
    private static final String KEY_USER_NAME = "sp_key_user_name";
    /**
     * Public because XNSDK.init writes these two keys directly with SpUtil.putInt.
     */
    public static final String KEY_WEIXIN_PAY_TYPE = "sp_key_weixin_pay_type";
    public static final String KEY_ALI_PAY_TYPE = "sp_key_ali_pay_type";

    public static void saveSession(String uuid, String sessionId) {
        Context context = XNSDK.getInstance().getActivity();
        SpUtil.putString(context, KEY_USER_ID, uuid);
        SpUtil.putString(context, KEY_SESSION_ID, sessionId);
    }

    public static String getUserId(Context context) {
        return SpUtil.getString(context, KEY_USER_ID);
    }

    public static String getSessionId(Context context) {
        return SpUtil.getString(context, KEY_SESSION_ID);
    }

    /**
     * A session id made only of spaces counts as logged out, because MyUtil.isEmpty trims.
     */
    public static boolean isLoggedIn(Context context) {
        return !MyUtil.isEmpty(getSessionId(context));
    }

    public static void clearUserSession(Context context) {
        // Writes "" instead of removing the keys. Since getString defaults to "", readers see the
        // same value either way.
        SpUtil.putString(context, KEY_USER_ID, "");
        SpUtil.putString(context, KEY_SESSION_ID, "");
    }

    public static String getUserName(Context context) {
        return SpUtil.getString(context, KEY_USER_NAME);
    }

    public static int getWeixinPayType(Context context) {
        // Reads as 0 until init's config request succeeds, because SpUtil.getInt defaults to 0.
        // The same holds for getAliPayType.
        return SpUtil.getInt(context, KEY_WEIXIN_PAY_TYPE);
    }

    public static int getAliPayType(Context context) {
        return SpUtil.getInt(context, KEY_ALI_PAY_TYPE);
    }

    /** 登录失败时不保留任何登录态 */
    public static void handleLoginError(String code, String desc) {
        // code and desc are not used here. Only the stored session is cleared.
        clearUserSession(XNSDK.getInstance().getActivity());
    }
}
