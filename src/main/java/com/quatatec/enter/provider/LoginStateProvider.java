/*
 * Singleton that tells the game about logins and sends login and payment events to the data-probe
 * endpoint. Both report paths take the activity from XNSDK and send through ApiClient.dataProbe
 * with a plain ApiCallback, so nothing here acts on the upload's result.
 */
package com.quatatec.enter.provider;

import android.app.Activity;

import com.quatatec.enter.Utils.AppSettings;
import com.quatatec.enter.XNSDK;
import com.quatatec.enter.bean.PayParams;
import com.quatatec.enter.http.request.DataProbeEvent;
import com.quatatec.enter.http.request.DataProbeRequest;

import java.util.TreeMap;

import api.ApiCallback;
import api.ApiClient;

/** 登录、支付结果的通知与数据上报 */
public class LoginStateProvider {
    private static final LoginStateProvider INSTANCE = new LoginStateProvider();

    public static LoginStateProvider getInstance() {
        return INSTANCE;
    }

    public void reportLogin(String type, boolean success) {
        Activity activity = XNSDK.getInstance().getActivity();
        // The game listener is called only on success and only when one is set; the data report
        // below is sent either way.
        if (success && XNSDK.getInstance().getIXNSDKUserListener() != null) {
            // The ids are read from AppSettings, so they are whatever was saved before this call,
            // as AccountLoginView.onLoginSuccess does with saveSession.
            XNSDK.getInstance().getIXNSDKUserListener().onLoginSuccess(AppSettings.getUserId(activity),
                    AppSettings.getSessionId(activity));
        }
        // Login events carry no extra info.
        report(new DataProbeEvent("login", type, success ? "success" : "fail"), null);
    }

    public void reportPay(PayParams params, boolean success) {
        // Sorted map of the four product values, sent as the event's extra info; null values are
        // put in as given.
        TreeMap<String, String> info = new TreeMap<>();
        info.put("prodCode", params.getProdCode());
        info.put("prodName", params.getProdName());
        info.put("prodNum", params.getProdNum());
        info.put("payFee", params.getPayFee());
        report(new DataProbeEvent("pay", "pay", success ? "success" : "fail"), info);
    }

    private void report(DataProbeEvent event, TreeMap<String, String> info) {
        Activity activity = XNSDK.getInstance().getActivity();
        ApiClient.dataProbe(activity, new DataProbeRequest(activity, event, info), new ApiCallback<String>());
    }
}
