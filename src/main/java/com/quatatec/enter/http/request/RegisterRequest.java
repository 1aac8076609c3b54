/*
 * Builds a registration request. The device type is fixed to "1" and the login type to "2". It
 * also carries device and app identifiers from shared constants, the username, an MD5 hash of the
 * caller's password, and a millisecond timestamp taken at construction. Unlike LoginRequest, the
 * hash here always comes from the caller's password.
 */
package com.quatatec.enter.http.request;

import android.content.Context;
import android.os.Build;

import com.quatatec.enter.Utils.MD5Utils;
import com.quatatec.enter.Utils.MyUtil;
import com.quatatec.enter.bean.XNConstant;

import java.util.Date;

public class RegisterRequest extends BaseRequestModel {
    public String loginType;
    public String deviceNo;
    public String gameVersion;
    public String deviceType ;
    public String deviceInfo;
    public String userName;
    public String password;
    public String registerSource;
    public String appId;
    public String appName;
    public String timeStamp;

    public RegisterRequest(Context context, String userName , String password) {

        this.deviceType = "1";
        this.loginType = "2";

        this.deviceNo = MyUtil.getUniqueId(context);
        this.gameVersion = XNConstant.sGameVersion;
        this.deviceInfo = Build.MODEL;
        this.userName = userName;

        // The plain password is never kept on the object, only its 32-character MD5 string.
        this.password = MD5Utils.encode32( password);
        this.registerSource = XNConstant.sRegisterSource;

        this.appId = XNConstant.sAppId;
        this.appName = XNConstant.sAppName;

        // Milliseconds since the epoch, written as a decimal string.
        this.timeStamp = new Date().getTime()+"";

    }

}
