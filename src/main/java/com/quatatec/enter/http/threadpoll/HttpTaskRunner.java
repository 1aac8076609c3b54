/*
 * Runs HTTP calls on a BackgroundTask and delivers the outcome to a callback in onPostExecute.
 * requestJson posts holder.params and holder.headers, and requestUrl issues a GET. Both parse the
 * body as an ApiOuterResponse envelope and, on a success code, convert its data according to
 * holder.callback.responseType. requestString skips envelope parsing and hands back the raw body.
 * The RequestHolder carries the response, result, callback and context from the background step to
 * onPostExecute, and each background step returns it with a non-null response.
 */
package com.quatatec.enter.http.threadpoll;

import android.text.TextUtils;
import android.util.Log;

import com.quatatec.enter.Utils.JsonUtil;
import com.quatatec.enter.Utils.MyUtil;
import com.quatatec.enter.Utils.AppSettings;
import com.quatatec.enter.XNSDK;
import com.quatatec.enter.http.response.ApiOuterResponse;
import com.quatatec.enter.http.response.ResponseCode;
import com.quatatec.enter.provider.GsonProvider;

import java.io.IOException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;

import org.json.JSONObject;

import api.ApiCallback;
import netclient.HttpConnector;
import netclient.JsonCallback;

public class HttpTaskRunner {

    /**
     * Posts to url, unwraps the envelope and reports to holder.callback. On a session-expiry or
     * session-error code it also clears the stored session and signals logout.
     */
    public static <T> void requestJson(final String url, final RequestHolder<T> holder, final JsonCallback<T> callback) {

        new BackgroundTask() {
            @Override
            public Object doInBackground(Object... params) {
                // The holder passed to execute comes back as the only param, so this is the same
                // object the caller supplied.
                RequestHolder holder = (RequestHolder) params[0];
                try {
                    String buf = HttpConnector.post(url, holder.params, holder.headers) ;
                    // An empty body leaves response null; the finally block then turns that into
                    // UN_KNOWN.
                    if(!MyUtil.isEmpty(buf)){
                        holder.response = JsonUtil.fromJson(buf, ApiOuterResponse.class);
                        // Only a success code leads to conversion of the data. Any other code
                        // keeps the server's code and msg for onFailure.
                        if(TextUtils.equals(ResponseCode.SUCCESS.code, holder.response.code) ){
                            if(!MyUtil.isEmpty(holder.response.data)) {

                                // The conversion is chosen by the callback's declared type.
                                // JSONObject gets the parsed object. String takes the value of the
                                // first key the iterator yields, for example data {"token":"abc"}
                                // gives "abc". Any other type is deserialized by Gson.
                                if(holder.callback.responseType==JSONObject.class) {
                                    holder.result = new JSONObject(holder.response.data);
                                }else if(holder.callback.responseType==String.class) {
                                    try {
                                        JSONObject json = new JSONObject(holder.response.data);
                                        Iterator<String> keys = json.keys() ;
                                        if(keys.hasNext()) {
                                            holder.result = json.getString(keys.next());
                                        }
                                    }catch (Exception e) {
                                        holder.result = GsonProvider.getInstance().getGson().fromJson(holder.response.data, holder.callback.responseType);
                                    }
                                }else {
                                    holder.result = GsonProvider.getInstance().getGson().fromJson(holder.response.data, holder.callback.responseType);
                                }
                            }
                        }
                    }
                }catch (UnknownHostException e){
                    holder.response = new ApiOuterResponse();
                    holder.response.code = ResponseCode.NET_ERROR.code;
                    holder.response.msg = ResponseCode.NET_ERROR.msg;
                }catch (IOException e){
                    // Keeps an envelope already parsed from the server; only a missing one becomes
                    // DATA_PARSE_EXCEPTION.
                    if(holder.response==null) {
                        holder.response = new ApiOuterResponse();
                        holder.response.code = ResponseCode.DATA_PARSE_EXCEPTION.code;
                        holder.response.msg = ResponseCode.DATA_PARSE_EXCEPTION.msg;
                    }
                }catch (Exception e){
                    // A success envelope whose data failed to parse is a failure too.
                    if(holder.response==null || holder.result==null) {
                        // For example, with responseType JSONObject and data "abc", new JSONObject
                        // throws, result stays null, and the success envelope is replaced by
                        // UN_KNOWN.
                        holder.response = new ApiOuterResponse();
                        holder.response.code = ResponseCode.UN_KNOWN.code;
                        holder.response.msg = ResponseCode.UN_KNOWN.msg;
                    }

                }finally {
                    // Guarantees a response for onPostExecute. Without it, reading response.code
                    // there would throw, and the exception would only be logged, with no callback
                    // at all.
                    if(holder.response==null) {
                        holder.response = new ApiOuterResponse();
                        holder.response.code = ResponseCode.UN_KNOWN.code;
                        holder.response.msg = ResponseCode.UN_KNOWN.msg;
                    }

                }
                // Becomes the result argument of onPostExecute.
                return holder;
            }
            @Override
            public void onPostExecute(Object result, String message) {
                super.onPostExecute(result, message);
                try {
                    RequestHolder resultHolder = (RequestHolder) result;
                    if(resultHolder!=null) {
                        // Only SUCCESS calls onSuccess. Its result may be null when the envelope
                        // had empty data.
                        if(ResponseCode.getEnum(resultHolder.response.code) == ResponseCode.SUCCESS){
                            resultHolder.callback.onSuccess(holder.context, resultHolder.result);
                        }else {
                            //判断用户过期，执行的操作
                            if(TextUtils.equals(ResponseCode.USER_SESSION_EXPIRE.code,resultHolder.response.code) ||
                            TextUtils.equals(ResponseCode.USER_SESSION_IS_ERROR.code,resultHolder.response.code)){
                                // For either session code this clears the stored session, calls
                                // login(false) and notifies onLogout if a listener is set, all
                                // before onFailure runs.
                                AppSettings.clearUserSession(holder.context);
                                XNSDK.getInstance().login(false);
                                if(XNSDK.getInstance().getIXNSDKUserListener() != null){
                                    XNSDK.getInstance().getIXNSDKUserListener().onLogout();
                                }
                            }
                            // The server's own code and msg are passed on, or the substitute set
                            // in the background step.
                            resultHolder.callback.onFailure(holder.context, resultHolder.response.code , resultHolder.response.msg);
                        }
                        // Runs after onSuccess or onFailure. If either of those throws, onFinish
                        // is skipped and the exception is only logged.
                        resultHolder.callback.onFinish(resultHolder.context);
                    }
                } catch (Exception e) {
                    // Failures inside callbacks go only to the debug log under this tag.
                    Log.d("hsc", String.valueOf(e.getMessage()));
                }
            }
        }.execute(new Object[]{holder});
    }

    /**
     * Same parsing and dispatch as requestJson, but with a plain GET on url that sends neither
     * holder.params nor headers.
     */
    public static <T> void requestUrl(final String url, final RequestHolder<T> holder, final JsonCallback<T> callback) {

        new BackgroundTask() {
            @Override
            public Object doInBackground(Object... params) {
                RequestHolder holder = (RequestHolder) params[0];
                try {
                    // A malformed url throws MalformedURLException, an IOException, so with no
                    // response yet it is reported as DATA_PARSE_EXCEPTION.
                    String buf = HttpConnector.get(new URL(url)) ;
                    if(!MyUtil.isEmpty(buf)){
                        holder.response = JsonUtil.fromJson(buf, ApiOuterResponse.class);
                        if(TextUtils.equals(ResponseCode.SUCCESS.code, holder.response.code) ){
                            if(!MyUtil.isEmpty(holder.response.data)) {

                                // Uses the same type-driven conversion as requestJson: JSONObject,
                                // the first key's value for String, and otherwise Gson.
                                if(holder.callback.responseType==JSONObject.class) {
                                    holder.result = new JSONObject(holder.response.data);
                                }else if(holder.callback.responseType==String.class) {
                                    try {
                                        JSONObject json = new JSONObject(holder.response.data);
                                        Iterator<String> keys = json.keys() ;
                                        if(keys.hasNext()) {
                                            holder.result = json.getString(keys.next());
                                        }
                                    }catch (Exception e) {
                                        holder.result = GsonProvider.getInstance().getGson().fromJson(holder.response.data, holder.callback.responseType);
                                    }
                                }else {
                                    holder.result = GsonProvider.getInstance().getGson().fromJson(holder.response.data, holder.callback.responseType);
                                }
                            }
                        }
                    }
                }catch (UnknownHostException e){
                    holder.response = new ApiOuterResponse();
                    holder.response.code = ResponseCode.NET_ERROR.code;
                    holder.response.msg = ResponseCode.NET_ERROR.msg;
                }catch (IOException e){
                    if(holder.response==null) {
                        holder.response = new ApiOuterResponse();
                        holder.response.code = ResponseCode.DATA_PARSE_EXCEPTION.code;
                        holder.response.msg = ResponseCode.DATA_PARSE_EXCEPTION.msg;
                    }
                }catch (Exception e){
                    // A success envelope whose data failed to parse is a failure too.
                    if(holder.response==null || holder.result==null) {
                        holder.response = new ApiOuterResponse();
                        holder.response.code = ResponseCode.UN_KNOWN.code;
                        holder.response.msg = ResponseCode.UN_KNOWN.msg;
                    }

                }finally {
                    // Ensures a response when the body was empty, so the dispatch below can read
                    // its code.
                    if(holder.response==null) {
                        holder.response = new ApiOuterResponse();
                        holder.response.code = ResponseCode.UN_KNOWN.code;
                        holder.response.msg = ResponseCode.UN_KNOWN.msg;
                    }

                }
                return holder;
            }
            @Override
            public void onPostExecute(Object result, String message) {
                super.onPostExecute(result, message);
                try {
                    RequestHolder resultHolder = (RequestHolder) result;
                    if(resultHolder!=null) {
                        if(ResponseCode.getEnum(resultHolder.response.code) == ResponseCode.SUCCESS){
                            // Dispatch matches requestJson, including session clearing and the
                            // logout notice on the two session codes.
                            resultHolder.callback.onSuccess(holder.context, resultHolder.result);
                        }else {
                            //判断用户过期，执行的操作
                            if(TextUtils.equals(ResponseCode.USER_SESSION_EXPIRE.code,resultHolder.response.code) ||
                                    TextUtils.equals(ResponseCode.USER_SESSION_IS_ERROR.code,resultHolder.response.code)){
                                AppSettings.clearUserSession(holder.context);
                                XNSDK.getInstance().login(false);
                                if(XNSDK.getInstance().getIXNSDKUserListener() != null){
                                    XNSDK.getInstance().getIXNSDKUserListener().onLogout();
                                }
                            }
                            resultHolder.callback.onFailure(holder.context, resultHolder.response.code , resultHolder.response.msg);
                        }
                        // onFinish follows the success or failure call unless one of them throws.
                        resultHolder.callback.onFinish(resultHolder.context);
                    }
                } catch (Exception e) {
                    Log.d("hsc", String.valueOf(e.getMessage()));
                }
            }
        }.execute(new Object[]{holder});
    }

    /**
     * Posts to url and hands the raw body to the separate callback argument as a String. It does
     * no envelope parsing and no session-expiry handling.
     */
    public static <T> void requestString(final String url, final RequestHolder<T> holder, final ApiCallback<String> callback) {

        new BackgroundTask() {
            @Override
            public Object doInBackground(Object... params) {
                RequestHolder holder = (RequestHolder) params[0];
                try {
                    String s = HttpConnector.post(url, holder.params, holder.headers);

                    // Any body that comes back, including an empty one, is reported as SUCCESS.
                    holder.response = new ApiOuterResponse();
                    holder.response.code = ResponseCode.SUCCESS.code;
                    holder.response.msg = ResponseCode.SUCCESS.msg;
                    holder.result = s ;

                }catch (Exception e){
                    // Any exception from the post becomes UN_KNOWN unless the holder already
                    // carries a response.
                    if(holder.response==null) {
                        holder.response = new ApiOuterResponse();
                        holder.response.code = ResponseCode.UN_KNOWN.code;
                        holder.response.msg = ResponseCode.UN_KNOWN.msg;
                    }
                }
                return holder;
            }
            @Override
            public void onPostExecute(Object result, String message) {
                super.onPostExecute(result, message);
                try {
                    RequestHolder resultHolder = (RequestHolder) result;

                    if(resultHolder!=null) {
                        // A response code is always set in the background step, so only an
                        // exception there leads to onFailure.
                        if(ResponseCode.getEnum(resultHolder.response.code) == ResponseCode.SUCCESS){
                            // The result is cast to String because it was set directly from the
                            // post's return value.
                            callback.onSuccess(holder.context, (String)resultHolder.result);
                        }else {
                            callback.onFailure(holder.context, resultHolder.response.code , resultHolder.response.msg);
                        }
                        // Called after either branch; an exception in onSuccess or onFailure skips
                        // it and is only logged.
                        callback.onFinish(resultHolder.context);
                    }
                } catch (Exception e) {
                    Log.d("hsc", String.valueOf(e.getMessage()));
                }
            }
        }.execute(new Object[]{holder});
    }
}
