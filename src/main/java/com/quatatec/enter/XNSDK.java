/*
 * Entry point for the game, run as one shared instance that keeps the host Activity and the user
 * and pay listeners. init must run first. It stores the Activity and copies the app identity into
 * the XNConstant fields that ApiClient reads. It then starts the config request, whose result goes
 * into preferences and ConfigManager. login either signs in again with a stored account or shows
 * the login type dialog. logout clears the session and reopens that dialog, and pay opens the pay
 * dialog.
 */
package com.quatatec.enter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.quatatec.enter.Utils.AppSettings;
import com.quatatec.enter.Utils.ConfigManager;
import com.quatatec.enter.Utils.MyUtil;
import com.quatatec.enter.Utils.SpUtil;
import com.quatatec.enter.ativity.dialog.ChooseLoginTypeDialog;
import com.quatatec.enter.ativity.dialog.PayDialog;
import com.quatatec.enter.ativity.widget.AccountLoginView;
import com.quatatec.enter.bean.LoginUserBean;
import com.quatatec.enter.bean.PayParams;
import com.quatatec.enter.bean.XNConstant;
import com.quatatec.enter.http.request.LoginRequest;
import com.quatatec.enter.http.response.ConfigResItem;
import com.quatatec.enter.im.IXNSDKPayListener;
import com.quatatec.enter.im.IXNSDKUserListener;
import com.quatatec.enter.provider.GsonProvider;
import com.quatatec.enter.provider.UserProvider;
import com.quatatec.enter.viewmodel.AccountManager;

import org.json.JSONObject;

import api.ApiCallback;
import api.ApiClient;

/** 游戏调用的入口，所有对话框都显示在 init 传入的 Activity 上 */
public class XNSDK {
    private static final XNSDK INSTANCE = new XNSDK();
    /**
     * The value getSDKVersion returns.
     */
    private static final String SDK_VERSION = "1.0.0";

    private Activity activity;
    private IXNSDKUserListener userListener;
    private IXNSDKPayListener payListener;

    public static XNSDK getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String appId, String appKey, String appName, String gameVersion) {
        this.activity = activity;
        XNConstant.sAppId = appId;
        XNConstant.sAppKey = appKey;
        XNConstant.sAppName = appName;
        XNConstant.sGameVersion = gameVersion;
        // The channel comes from manifest meta-data, and is "" when absent.
        XNConstant.sRegisterSource = getChannel(activity);
        XNConstant.sScreenOrientation = activity.getResources().getConfiguration().orientation;
        // This call is asynchronous. Until it succeeds, the pay-type flags read 0 and
        // ConfigManager returns null for every id.
        ApiClient.getSdkConfig(activity, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(Context context, JSONObject result) {
                // optInt gives 0 for a missing field, which reads the same as never set.
                SpUtil.putInt(context, AppSettings.KEY_WEIXIN_PAY_TYPE, result.optInt("weixinPayType"));
                SpUtil.putInt(context, AppSettings.KEY_ALI_PAY_TYPE, result.optInt("aliPayType"));
                ConfigManager.getInstance().setConfigs(GsonProvider.getInstance().getGson()
                        .fromJson(result.optString("configs", "[]"), ConfigResItem[].class));
            }
        });
    }

    public void setIXNSDKUserListener(IXNSDKUserListener userListener) {
        this.userListener = userListener;
    }

    public void setIXNSDKPayListener(IXNSDKPayListener payListener) {
        this.payListener = payListener;
    }

    public IXNSDKUserListener getIXNSDKUserListener() {
        return userListener;
    }

    public IXNSDKPayListener getIXNSDKPayListener() {
        return payListener;
    }

    public Activity getActivity() {
        return activity;
    }

    /** 宿主应用 meta-data 中的 XN_CHANNEL，没有时为空 */
    public String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Any meta-data value type is turned into text. For example, an integer channel 5
            // becomes "5".
            Object channel = info.metaData == null ? null : info.metaData.get("XN_CHANNEL");
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    /** auto 为 true 时用上次登录的账号和保存的密码登录，失败或没有账号时显示登录方式选择 */
    public void login(boolean auto) {
        // With auto false the lookup is skipped, so the login type dialog always opens. Otherwise
        // the account is found by the user name stored in preferences.
        final LoginUserBean user = auto ? UserProvider.getInstance().queryByUserName(AppSettings.getUserName(activity)) : null;
        if (user == null || MyUtil.isEmpty(user.password)) {
            ChooseLoginTypeDialog.launch(activity);
            return;
        }
        // "2" and the two empty strings are passed as they are. The password is the stored value,
        // not re-entered.
        ApiClient.login(activity, new LoginRequest(activity, "2", user.userName, user.password, "", ""),
                new ApiCallback<LoginUserBean>() {
                    @Override
                    public void onSuccess(Context context, LoginUserBean model) {
                        // The stored password is copied onto the server's result before it goes to
                        // AccountLoginView.onLoginSuccess with source "auto".
                        model.password = user.password;
                        AccountLoginView.onLoginSuccess(context, model, "auto");
                    }

                    @Override
                    public void onFailure(Context context, String code, String desc) {
                        // Clears the session before reopening the choice dialog, so the user
                        // continues logged out.
                        AppSettings.handleLoginError(code, desc);
                        ChooseLoginTypeDialog.launch(activity);
                    }
                });
    }

    public void logout() {
        // The session is cleared and the floating view hidden before login(false) opens the choice
        // dialog. The listener is told last, and only if one is set.
        AppSettings.clearUserSession(activity);
        AccountManager.getInstance().hideFloatView();
        login(false);
        if (userListener != null) {
            userListener.onLogout();
        }
    }

    public void pay(Activity activity, PayParams params, String xtBank) {
        // Uses the activity passed here, not the one saved by init.
        PayDialog.launch(activity, params, xtBank);
    }
}
