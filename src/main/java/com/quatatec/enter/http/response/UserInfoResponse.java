package com.quatatec.enter.http.response;

/**
 * User profile from the server: flags such as isAuthRealName and omitRealName are strings,
 * experience values are doubles and the VIP level is an int.
 */
public class UserInfoResponse {
    public String userName;
    public String bindPhoneNum;
    public String accountType;
    public String isAuthRealName;
    public String omitRealName;
    public double currentExp;
    public double targetExp;
    public String nextVipName;
    public String vipImageUrl;
    public int vipLevel;
}
