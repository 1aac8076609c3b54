/*
 * Shows an account-and-password login form inside a dialog, prefilled from the account stored on
 * this device. setDialog must be called before any button is used, because every click handler and
 * the success callback dismiss the stored dialog. A login click sends a LoginRequest through
 * ApiClient. On success the typed password is put onto the returned user, the dialog is closed,
 * and the shared onLoginSuccess finishes the login. onLoginSuccess is static so that
 * AccountRegisterView runs the same steps after a registration.
 */
package com.quatatec.enter.ativity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quatatec.enter.Utils.AppSettings;
import com.quatatec.enter.Utils.DialogUtil;
import com.quatatec.enter.Utils.ResourceUtil;
import com.quatatec.enter.ativity.dialog.PhoneLoginDialog;
import com.quatatec.enter.ativity.dialog.WelcomeUserDialog;
import com.quatatec.enter.base.BaseDialog;
import com.quatatec.enter.bean.LoginUserBean;
import com.quatatec.enter.http.request.LoginRequest;
import com.quatatec.enter.provider.LoginStateProvider;
import com.quatatec.enter.provider.OrderProvider;
import com.quatatec.enter.provider.UserProvider;
import com.quatatec.enter.viewmodel.SafeClickListener;

import api.ToastCallback;
import api.ApiClient;

/** 账号密码登录，默认填入当前账号及其保存的密码 */
public class AccountLoginView extends LinearLayout {
    /**
     * Set only by setDialog and null until then, while all three click handlers and the login
     * success path call dismiss on it.
     */
    private BaseDialog dialog;
    private final EditText accountEdit;
    private final EditText pwdEdit;

    public AccountLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Layout and view ids are looked up by name through ResourceUtil, so the names used here
        // must match the inflated layout.
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "view_account_login"), this);
        accountEdit = ResourceUtil.findView(context, this, "account_edit");
        pwdEdit = ResourceUtil.findView(context, this, "pwd_edit");

        ResourceUtil.findView(context, this, "login_btn").setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View v) {
                login(v.getContext());
            }
        });
        ResourceUtil.findView(context, this, "forget_pwd_tv").setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View v) {
                dialog.dismiss();
                // The trimmed account text is handed over so the recovery dialog opens with the
                // same account already filled in.
                FindPasswodStepOne.launch(v.getContext(), accountEdit.getText().toString().trim());
            }
        });
        ResourceUtil.findView(context, this, "phone_login_tv").setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View v) {
                dialog.dismiss();
                PhoneLoginDialog.launch(v.getContext(), "");
            }
        });
    }

    /**
     * Fills both fields from the user name saved in AppSettings and that name's record in
     * UserProvider; with no stored record the password field is cleared.
     */
    public void setDialog(BaseDialog dialog, boolean isUpgradeLogin) {
        this.dialog = dialog;
        String userName = AppSettings.getUserName(getContext());
        LoginUserBean user = UserProvider.getInstance().queryByUserName(userName);
        accountEdit.setText(userName);
        pwdEdit.setText(user == null ? "" : user.password);
    }

    private void login(Context context) {
        final String userName = accountEdit.getText().toString().trim();
        // Unlike the account, the password is not trimmed, so any spaces are sent as typed.
        final String password = pwdEdit.getText().toString();
        DialogUtil.showLoading(context, "", false);
        ApiClient.login(context, new LoginRequest(context, "2", userName, password, "", ""),
                new ToastCallback<LoginUserBean>() {
                    @Override
                    public void onSuccess(Context context, LoginUserBean model) {
                        // The server reply is stored by onLoginSuccess, so the typed password is
                        // copied onto it here; setDialog later reads it back to prefill the form.
                        model.password = password;
                        dialog.dismiss();
                        onLoginSuccess(context, model, "account");
                    }

                    @Override
                    public void onFailure(Context context, String code, String desc) {
                        // AppSettings gets the error code first, then the parent callback does its
                        // default failure handling.
                        AppSettings.handleLoginError(code, desc);
                        super.onFailure(context, code, desc);
                    }
                });
    }

    /** 登录或注册成功后：保存账号和登录态，刷新订单，通知游戏，显示欢迎框 */
    public static void onLoginSuccess(Context context, LoginUserBean model, String loginType) {
        // insert stores the record under its user name and marks that name as the current one.
        // saveSession then stores the uuid and session id before reportLogin reads the user id and
        // session id from AppSettings for the game listener.
        UserProvider.getInstance().insert(context, model);
        AppSettings.saveSession(model.uuid, model.sessionId);
        // Reloads the order list for the account that is now current.
        OrderProvider.getInstance().refreshOrders();
        LoginStateProvider.getInstance().reportLogin(loginType, true);
        WelcomeUserDialog.launch(context, "");
    }
}
