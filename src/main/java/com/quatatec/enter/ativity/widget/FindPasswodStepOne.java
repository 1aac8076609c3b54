/*
 * Password recovery dialog. The user requests an SMS code for an account, then enters the code and
 * a new password, and the reset goes through ApiClient.resetPassword. Both requests read the
 * account field through account(), and the field stays editable. After a successful reset, the
 * locally saved record for that account, if there is one, gets the new password. backToLogin then
 * stops the countdown, closes this dialog and opens the login tab.
 */
package com.quatatec.enter.ativity.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.quatatec.enter.Utils.DialogUtil;
import com.quatatec.enter.Utils.MyUtil;
import com.quatatec.enter.Utils.ResourceUtil;
import com.quatatec.enter.ativity.dialog.AccountLoginRegisterDialog;
import com.quatatec.enter.base.BaseDialog;
import com.quatatec.enter.bean.LoginUserBean;
import com.quatatec.enter.provider.UserProvider;
import com.quatatec.enter.viewmodel.SafeClickListener;
import com.quatatec.enter.viewmodel.others.CountDownTextView;

import api.ToastCallback;
import api.ApiClient;
import toast.ToastUtil;

/** 找回密码：验证码发到账号绑定的手机，验证后设置新密码 */
public class FindPasswodStepOne extends BaseDialog {

    /**
     * Builds and shows the dialog in one step; account only prefills the field and may be empty.
     */
    public static void launch(Context context, String account) {
        new FindPasswodStepOne(context, account).show();
    }

    private final EditText accountEdit;
    private final EditText codeEdit;
    private final EditText pwdEdit;
    private final CountDownTextView codeBtn;

    public FindPasswodStepOne(final Context context, String account) {
        super(context);
        setDialogContent(ResourceUtil.getLayoutId(context, "dialog_find_pwd"));
        setCloseButton(false, null);
        // The back icon goes through backToLogin, so leaving this way also stops the countdown and
        // reopens login.
        setBackIvClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View v) {
                backToLogin(context);
            }
        });
        accountEdit = findView("account_edit");
        codeEdit = findView("code_edit");
        pwdEdit = findView("pwd_edit");
        codeBtn = findView("code_btn");
        accountEdit.setText(account);

        codeBtn.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // The code is sent for whatever account is in the field at click time, under the
                // "findPass" scene that resetPassword also passes.
                ApiClient.sendSmsCode(context, "", account(), "findPass", new ToastCallback<Object>() {
                    @Override
                    public void onSuccess(Context context, Object result) {
                        ToastUtil.show("短信已发送，请注意查收");
                        // The countdown starts only after the server accepts the send, so a failed
                        // send leaves the button usable.
                        codeBtn.start();
                        codeEdit.requestFocus();
                    }
                });
            }
        });
        findView("to_sure_sb").setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View v) {
                resetPassword(context);
            }
        });
        // Closes this dialog and hands the current account text to AccountAppealDialog.
        findView("account_appeal").setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View v) {
                dismiss();
                AccountAppealDialog.show(context, account());
            }
        });
    }

    /**
     * Read and trimmed on each call, so sending the code and resetting each see the field as it is
     * at that moment.
     */
    private String account() {
        return accountEdit.getText().toString().trim();
    }

    private void backToLogin(Context context) {
        // Removing the pending tick first keeps the countdown from running on after the dialog is
        // dismissed.
        codeBtn.stop();
        dismiss();
        AccountLoginRegisterDialog.launch(context, AccountLoginRegisterDialog.TAB_LOGIN, "", false);
    }

    private void resetPassword(final Context context) {
        // Captured before the request, so edits to the field while waiting do not change which
        // stored record is updated.
        final String account = account();
        String code = codeEdit.getText().toString().trim();
        final String pwd = pwdEdit.getText().toString();
        // The code is checked before the password, so at most one error is shown per attempt.
        if (code.length() == 0) {
            codeEdit.setError("验证码不能为空");
            return;
        }
        // Same rule as registration: the trimmed length must be 6 to 20 and MyUtil.isInChinese
        // must be false, while the untrimmed value is sent.
        if (pwd.trim().length() < 6 || pwd.trim().length() > 20 || MyUtil.isInChinese(pwd)) {
            pwdEdit.setError("密码需为6~20位字符组合");
            return;
        }
        DialogUtil.showLoading(context, "", false);
        ApiClient.resetPassword(context, "2", account, code, pwd, "findPass", new ToastCallback<Object>() {
            @Override
            public void onSuccess(Context callbackContext, Object data) {
                LoginUserBean user = UserProvider.getInstance().queryByUserName(account);
                // Only an account that already has a stored record is updated; insert also makes
                // it the saved current user name.
                if (user != null) {
                    user.password = pwd;
                    UserProvider.getInstance().insert(context, user);
                }
                ToastUtil.show("密码重置成功，请重新登录");
                // Uses the dialog's own context rather than the callback's.
                backToLogin(context);
            }
        });
    }
}
