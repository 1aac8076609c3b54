/*
 * Turns each platform server endpoint into a static method. Each method builds a parameter map,
 * attaches the stored login headers through holder and passes the request to HttpTaskRunner along
 * with the caller's callback. Most endpoints go through post, which calls requestJson on the
 * server URL plus a path. getSdkConfig instead puts appId in the query string and uses requestUrl,
 * and dataProbe uses requestString. Every method reads XNConstant.sServerUrl, so XNSDK.init must
 * have set it first.
 */
package api;

import android.content.Context;

import com.quatatec.enter.Utils.AppSettings;
import com.quatatec.enter.Utils.MD5Utils;
import com.quatatec.enter.bean.LoginUserBean;
import com.quatatec.enter.bean.PayParams;
import com.quatatec.enter.bean.XNConstant;
import com.quatatec.enter.http.request.DataProbeRequest;
import com.quatatec.enter.http.request.LoginRequest;
import com.quatatec.enter.http.request.RegisterRequest;
import com.quatatec.enter.http.response.KefuInfoConfigResponse;
import com.quatatec.enter.http.response.PayResponse;
import com.quatatec.enter.http.response.UserInfoResponse;
import com.quatatec.enter.http.threadpoll.HttpTaskRunner;
import com.quatatec.enter.http.threadpoll.RequestHolder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** 平台服务器的接口，每个方法对应一次请求 */
public class ApiClient {

    /**
     * appId travels in the query string and the parameter map stays empty. XNSDK.init reads the
     * resulting JSONObject.
     */
    public static void getSdkConfig(Context context, ApiCallback<JSONObject> callback) {
        HttpTaskRunner.requestUrl(XNConstant.sServerUrl + "/sdk/init?appId=" + XNConstant.sAppId,
                holder(context, new HashMap<String, String>(), callback), callback);
    }

    public static void getTouristAccount(Context context, ApiCallback<String> callback) {
        // The body holds only appId, with no user fields.
        post(context, "/user/tourist", app(), callback);
    }

    public static void register(Context context, RegisterRequest request, ApiCallback<LoginUserBean> callback) {
        // The body is whatever request.toParams builds. app() is not used here.
        post(context, "/user/register", request.toParams(), callback);
    }

    public static void login(Context context, LoginRequest request, ApiCallback<LoginUserBean> callback) {
        post(context, "/user/login", request.toParams(), callback);
    }

    /**
     * AccountBdPhone calls this with userName "" and bizKey "bindPhone".
     */
    public static void sendSmsCode(Context context, String phone, String userName, String bizKey, ApiCallback<Object> callback) {
        Map<String, String> params = app();
        params.put("phone", phone);
        params.put("userName", userName);
        params.put("bizKey", bizKey);
        post(context, "/sms/send", params, callback);
    }

    public static void resetPassword(Context context, String type, String userName, String code, String password,
                                     String bizKey, ApiCallback<Object> callback) {
        Map<String, String> params = app();
        params.put("type", type);
        params.put("userName", userName);
        params.put("code", code);
        // The password goes out as 32 lowercase hex characters of its MD5, not as typed.
        params.put("password", MD5Utils.encode32(password));
        // The server field here is msgcodeBizKey, while sendSmsCode uses bizKey.
        params.put("msgcodeBizKey", bizKey);
        post(context, "/user/resetPassword", params, callback);
    }

    public static void bindPhone(Context context, String phone, String code, ApiCallback<Object> callback) {
        Map<String, String> params = app();
        params.put("phone", phone);
        params.put("code", code);
        // Only phone and code are in the body. The user is named only by the userId and sessionId
        // headers that holder adds.
        post(context, "/user/bindPhone", params, callback);
    }

    public static void authRealName(Context context, String realName, String idNo, ApiCallback<Object> callback) {
        Map<String, String> params = app();
        params.put("realName", realName);
        params.put("idNo", idNo);
        post(context, "/user/authRealName", params, callback);
    }

    public static void getUserInfo(Context context, ApiCallback<UserInfoResponse> callback) {
        post(context, "/user/info", app(), callback);
    }

    public static void createOrder(Context context, String payType, PayParams payParams, String xtBank,
                                   ApiCallback<PayResponse> callback) {
        // Every product field is copied from PayParams as a string, together with the pay type and
        // xtBank, on top of appId.
        Map<String, String> params = app();
        params.put("payType", payType);
        params.put("prodCode", payParams.getProdCode());
        params.put("prodName", payParams.getProdName());
        params.put("prodNum", payParams.getProdNum());
        params.put("payFee", payParams.getPayFee());
        params.put("xtBank", xtBank);
        post(context, "/pay/createOrder", params, callback);
    }

    public static void getKefuInfoConfig(Context context, ApiCallback<KefuInfoConfigResponse> callback) {
        post(context, "/config/kefu", app(), callback);
    }

    public static void getGiftConfig(Context context, ApiCallback<String> callback) {
        post(context, "/config/gift", app(), callback);
    }

    public static void dataProbe(Context context, DataProbeRequest request, ApiCallback<String> callback) {
        // Unlike post, this uses requestString, and the body is request.toParams with no appId
        // added here.
        HttpTaskRunner.requestString(XNConstant.sServerUrl + "/data/probe",
                holder(context, request.toParams(), callback), callback);
    }

    /**
     * Returns a new mutable map on each call, seeded with appId, so a caller can add fields
     * without affecting other requests.
     */
    private static Map<String, String> app() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", XNConstant.sAppId);
        return params;
    }

    /**
     * The URL is built by plain concatenation, so path must begin with "/".
     */
    private static <T> void post(Context context, String path, Map<String, String> params, ApiCallback<T> callback) {
        HttpTaskRunner.requestJson(XNConstant.sServerUrl + path, holder(context, params, callback), callback);
    }

    /**
     * Headers are read from SpUtil when the holder is built. Before login, or after
     * clearUserSession, both headers are "" (SpUtil's default), not null. The holder also carries
     * the context and callback for HttpTaskRunner.
     */
    private static <T> RequestHolder<T> holder(Context context, Map<String, String> params, ApiCallback<T> callback) {
        RequestHolder<T> holder = new RequestHolder<>();
        holder.context = context;
        holder.params = params;
        holder.headers = new HashMap<>();
        holder.headers.put("userId", AppSettings.getUserId(context));
        holder.headers.put("sessionId", AppSettings.getSessionId(context));
        holder.callback = callback;
        return holder;
    }
}
