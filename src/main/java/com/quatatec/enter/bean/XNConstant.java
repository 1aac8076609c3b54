package com.quatatec.enter.bean;

import android.content.res.Configuration;

/**
 * Process-wide settings held in mutable static fields. The fields without an initializer stay null
 * until assigned elsewhere.
 */
public class XNConstant {
    public static String sAppId;
    public static String sAppKey;
    public static String sAppName;
    public static String sGameVersion;
    public static String sRegisterSource = "";
    /**
     * Starts as portrait until changed.
     */
    public static int sScreenOrientation = Configuration.ORIENTATION_PORTRAIT;
    /** 平台服务器地址，可由游戏或测试改为其他地址 */
    public static String sServerUrl = "http://127.0.0.1:8080";
}
