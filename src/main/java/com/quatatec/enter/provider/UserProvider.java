/*
 * Stores one JSON record per account in preferences under "sp_key_account_" plus the user name,
 * and keeps the last inserted name as the current one. insert is also the update path: a bean with
 * the same user name overwrites the earlier record.
 */
package com.quatatec.enter.provider;

import android.content.Context;

import com.quatatec.enter.Utils.MyUtil;
import com.quatatec.enter.Utils.SpUtil;
import com.quatatec.enter.XNSDK;
import com.quatatec.enter.bean.LoginUserBean;

/** 本机登录过的账号及其密码，最后保存的账号为当前账号 */
public class UserProvider {
    private static final UserProvider INSTANCE = new UserProvider();

    public static UserProvider getInstance() {
        return INSTANCE;
    }

    public void insert(Context context, LoginUserBean bean) {
        SpUtil.putString(context, "sp_key_account_" + bean.userName, GsonProvider.getInstance().getGson().toJson(bean));
        SpUtil.putString(context, "sp_key_user_name", bean.userName);
    }

    public LoginUserBean queryByUserName(String userName) {
        String json = SpUtil.getString(XNSDK.getInstance().getActivity(), "sp_key_account_" + userName);
        // Returns null when nothing is stored for the name; reads go through the SDK activity
        // rather than a passed context.
        return MyUtil.isEmpty(json) ? null : GsonProvider.getInstance().getGson().fromJson(json, LoginUserBean.class);
    }
}
