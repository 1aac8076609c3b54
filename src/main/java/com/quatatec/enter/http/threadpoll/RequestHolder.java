package com.quatatec.enter.http.threadpoll;

import android.content.Context;

import com.quatatec.enter.http.response.ApiOuterResponse;

import java.util.Map;

import netclient.JsonCallback;

/**
 * Groups the inputs and outputs of one request: context, params and saved headers, then the outer
 * response, the parsed result and the callback.
 */
public class RequestHolder<T> {
    public Context context;
    public Map<String, String> params;
    /** 已保存的登录态 */
    public Map<String, String> headers;
    public ApiOuterResponse response;
    public Object result;
    public JsonCallback<T> callback;
}
