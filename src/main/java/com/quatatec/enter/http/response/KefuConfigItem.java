package com.quatatec.enter.http.response;

/**
 * One entry of KefuInfoConfigResponse's list, with every field a string.
 */
public class KefuConfigItem {
    public String type;
    public String account;
    public String extField;
}
