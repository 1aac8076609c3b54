package com.quatatec.enter.http.response;

/** 服务器的外层应答 {code, msg, data}，data 为对象时保存其 JSON 文本 */
public class ApiOuterResponse {
    /**
     * code is a string, matched against ResponseCode, where "0" is success.
     */
    public String code;
    public String msg;
    public String data;
}
