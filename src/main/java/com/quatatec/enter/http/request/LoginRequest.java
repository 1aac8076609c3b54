/*
 * Assembles login parameters from device and app identifiers held in shared constants, the
 * caller's credentials, and a millisecond timestamp taken at construction. The password field
 * always holds an MD5 hash. For loginType "1" it is the hash of the timestamp instead of the
 * caller's password, and getUnEncryTouristPassWord returns that plain timestamp.
 */
package com.quatatec.enter.http.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.quatatec.enter.Utils.MD5Utils;
import com.quatatec.enter.Utils.MyUtil;
import com.quatatec.enter.bean.XNConstant;

import java.util.Date;

public class LoginRequest extends BaseRequestModel {
    public String loginType;
    public String deviceNo;
    public String gameVersion;
    /**
     * Fixed device type, which the constructor leaves as it is.
     */
    public String deviceType ="1";
    public String deviceInfo;
    public String userName;
    public String password;
    public String code;
    public String registerSource;
    public String appId;
    public String appName;
    public String timeStamp;
    public String autoCode;
    public String msgcodeBizKey;

    public LoginRequest(Context context, String loginType , String userName, String password, String code, String autoCode) {

        this.loginType = loginType;
        this.deviceNo = MyUtil.getUniqueId(context);
        this.gameVersion = XNConstant.sGameVersion;
        this.deviceInfo = Build.MODEL;
        this.userName = userName;

        this.code = code;
        this.registerSource = XNConstant.sRegisterSource;

        this.appId = XNConstant.sAppId;
        this.appName = XNConstant.sAppName;

        // Set before the password branch, because type "1" hashes this exact string, for example
        // "1700000000000".
        this.timeStamp = new Date().getTime()+"";

        // TextUtils.equals treats a null loginType as not equal, so null falls through to hashing
        // the password argument.
        if(TextUtils.equals("1",loginType)){
            this.password = MD5Utils.encode32( timeStamp);
        }else{
            this.password = MD5Utils.encode32( password);
        }

        this.autoCode = autoCode;
        this.msgcodeBizKey = "loginOrReg";
    }

    /**
     * Returns the unhashed timestamp behind the stored hash only for loginType "1", and an empty
     * string for every other type.
     */
    public String getUnEncryTouristPassWord() {

        return TextUtils.equals("1",loginType) ? timeStamp : "";
    }
}
