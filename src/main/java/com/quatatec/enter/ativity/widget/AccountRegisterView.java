/*
 * Registration form inside a dialog. A register click checks the password locally and sends a
 * RegisterRequest. On success it reuses AccountLoginView.onLoginSuccess with type "register", so a
 * new account ends in the same saved, logged-in state as a normal login. setDialog must be called
 * before the button is used, since the success path dismisses that dialog.
 */
package com.quatatec.enter.ativity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quatatec.enter.Utils.DialogUtil;
import com.quatatec.enter.Utils.MyUtil;
import com.quatatec.enter.Utils.ResourceUtil;
import com.quatatec.enter.base.BaseDialog;
import com.quatatec.enter.bean.LoginUserBean;
import com.quatatec.enter.http.request.RegisterRequest;
import com.quatatec.enter.viewmodel.SafeClickListener;

import api.ToastCallback;
import api.ApiClient;

/** 账号注册，注册成功即登录 */
public class AccountRegisterView extends LinearLayout {
    /**
     * Null until setDialog is called; only the register success path uses it.
     */
    private BaseDialog dialog;
    private final EditText accountEdit;
    private final EditText pwdEdit;

    public AccountRegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "view_account_register"), this);
        accountEdit = ResourceUtil.findView(context, this, "account_edit");
        pwdEdit = ResourceUtil.findView(context, this, "pwd_edit");
        ResourceUtil.findView(context, this, "register_btn").setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View v) {
                register(v.getContext());
            }
        });
    }

    public void setDialog(BaseDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Prefills only the account field; the password field is left unchanged.
     */
    public void setTouristAccount(String account) {
        accountEdit.setText(account);
    }

    /** 切换到注册页时清除密码和错误提示 */
    public void refresh() {
        pwdEdit.setText("");
        // Passing null removes any error left by a failed password check.
        pwdEdit.setError(null);
    }

    private void register(Context context) {
        String userName = accountEdit.getText().toString().trim();
        final String password = pwdEdit.getText().toString();
        // Length is measured after trimming, but the untrimmed password is sent. For example "
        // abcde " trims to 5 characters and is rejected, while " abcdef" passes and is sent with
        // its leading space. The password is also rejected when MyUtil.isInChinese returns true.
        if (password.trim().length() < 6 || password.trim().length() > 20 || MyUtil.isInChinese(password)) {
            pwdEdit.requestFocus();
            pwdEdit.setError("密码需为6~20位字符组合");
            return;
        }
        // No request is sent when the check fails, so the loading dialog appears only for input
        // that passed.
        DialogUtil.showLoading(context, "", false);
        ApiClient.register(context, new RegisterRequest(context, userName, password),
                new ToastCallback<LoginUserBean>() {
                    @Override
                    public void onSuccess(Context context, LoginUserBean model) {
                        // As in login, the typed password is kept on the returned user so the
                        // login form can prefill it later.
                        model.password = password;
                        dialog.dismiss();
                        AccountLoginView.onLoginSuccess(context, model, "register");
                    }
                });
    }
}
