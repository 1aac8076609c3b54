/*
 * Signs a user in with a phone number and an SMS code. Tapping the countdown view validates the
 * number and requests a code, and the timer starts only when that request succeeds. The confirm
 * button validates both fields and then calls login with type "3". On success, the returned user
 * is stored with a locally generated random value as its password, the session is saved, orders
 * are refreshed, the login is reported, and a WelcomeUserDialog replaces this one. Back and "login
 * by password" both switch to the account login tab, and dismissing stops the countdown.
 */
package com.quatatec.enter.ativity.dialog;

import api.ApiCallback;
import api.ApiClient;
import toast.ToastUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quatatec.enter.Utils.AppSettings;
import com.quatatec.enter.Utils.DialogUtil;
import com.quatatec.enter.Utils.MyUtil;
import com.quatatec.enter.Utils.ResourceUtil;
import com.quatatec.enter.base.BaseDialog;
import com.quatatec.enter.bean.LoginUserBean;
import com.quatatec.enter.http.request.LoginRequest;
import com.quatatec.enter.provider.LoginStateProvider;
import com.quatatec.enter.provider.OrderProvider;
import com.quatatec.enter.provider.UserProvider;
import com.quatatec.enter.viewmodel.SafeClickListener;
import com.quatatec.enter.viewmodel.others.CountDownTextView;

public class PhoneLoginDialog extends BaseDialog {

    private static PhoneLoginDialog instance;

    public static void launch(Context context, String phone) {
        // A call made while a phone dialog is showing is ignored, along with its phone argument.
        if ((instance == null) || (!instance.isShowing())) {
            instance = new PhoneLoginDialog(context, phone);
            instance.show();
        }
    }

    private EditText phoneEdit;
    private EditText codeEdit;
    private CountDownTextView countDownView;

    public PhoneLoginDialog(@NonNull Context context, String phone) {
        super(context);
        initView(context, phone);
    }

    private void initView(final Context context, String phone) {
        setDialogContent(ResourceUtil.getLayoutId(context, "dialog_phone_login"));
        setCloseButton(false, null);

        setBackIvClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View view) {
                dismiss();
                AccountLoginRegisterDialog.launch(context, AccountLoginRegisterDialog.TAB_LOGIN, "", false);
            }
        });

        phoneEdit = findView("phone_unm_edit");
        // Only a number that MyUtil.isMobileNO accepts is filled in, with the cursor placed at its
        // end.
        if (!TextUtils.isEmpty(phone) && MyUtil.isMobileNO(phone)) {
            phoneEdit.setText(phone);
            phoneEdit.setSelection(phone.length());
        }
        codeEdit = findView("phone_code_edit");
        countDownView = findView("count_down_tv");
        countDownView.setPhoneEditText(phoneEdit);
        View phoneLineView = findView("phone_line_view");
        View codeLineView = findView("code_line_view");
        MyUtil.editFocusListener(phoneEdit, phoneLineView);
        MyUtil.editFocusListener(codeEdit, codeLineView);
        MyUtil.editTextListener(phoneEdit);

        findView("to_sure_sb").setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View view) {
                login(view.getContext());
            }
        });

        findView("login_by_pwd").setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View view) {
                dismiss();
                AccountLoginRegisterDialog.launch(context, AccountLoginRegisterDialog.TAB_LOGIN, "", false);
            }
        });

        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every space is removed before checking, so "12 34 56" becomes "123456".
                String phoneStr = phoneEdit.getText().toString().replaceAll(" ", "");
                if (!(phoneStr.length() > 0 && MyUtil.isMobileNO(phoneStr))) {
                    ToastUtil.show("手机号格式不正确");
                    return;
                }

                DialogUtil.showLoading(context);
                // Requests a code for the "loginOrReg" purpose and leaves the third argument
                // empty.
                ApiClient.sendSmsCode(context, phoneStr, "", "loginOrReg",
                        new ApiCallback<Object>() {
                            @Override
                            public void onSuccess(Context callbackContext, Object result) {
                                // Passes the dialog's own context to super rather than
                                // callbackContext.
                                super.onSuccess(context, result);
                                ToastUtil.show("短信已发送，请注意查收");
                                // The countdown starts only after the server accepts the request,
                                // and focus then moves to the code field.
                                countDownView.start();
                                codeEdit.requestFocus();
                            }

                            @Override
                            public void onFailure(Context context, String code, String desc) {
                                super.onFailure(context, code, desc);
                                ToastUtil.show(desc);
                            }

                            @Override
                            public void onFinish(Context context) {
                                super.onFinish(context);
                                DialogUtil.dismissLoading();
                            }
                        });
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The stop listener is cleared first, so stopping the countdown when the dialog
                // closes notifies no listener.
                if (countDownView != null) {
                    countDownView.setOnCountDownStopListeners(null);
                    countDownView.stop();
                }
            }
        });
    }

    private void login(final Context context) {
        // Uses the same space removal and mobile number check as the send-code click.
        String phoneStr = phoneEdit.getText().toString().replaceAll(" ", "");
        if (!(phoneStr.length() != 0 && MyUtil.isMobileNO(phoneStr))) {
            ToastUtil.show("手机号格式不正确");
            return;
        }

        // The code is trimmed only at its ends, and any non-empty text is sent as it is.
        String codeStr = codeEdit.getText().toString().trim();
        if (codeStr.length() == 0) {
            ToastUtil.show("验证码不能为空");
            return;
        }
        DialogUtil.showLoading(context, "", false);
        // The random value is generated before the request, sent inside LoginRequest, and captured
        // so onSuccess can store it as model.password.
        final String randomCode = MyUtil.genRandomNum(6);
        ApiClient.login(context,
                new LoginRequest(context, "3", phoneStr,
                        randomCode, codeStr, ""),
                new ApiCallback<LoginUserBean>() {
                    @Override
                    public void onSuccess(Context context, LoginUserBean model) {
                        super.onSuccess(context, model);
                        model.password = randomCode;
                        UserProvider.getInstance().insert(context, model);
                        // The session is saved from the returned uuid and sessionId after the user
                        // is inserted.
                        AppSettings.saveSession(model.uuid, model.sessionId);

                        OrderProvider.getInstance().refreshOrders();

                        LoginStateProvider.getInstance().reportLogin("mobile",true);
                        dismiss();
                        // phoneStr is the number that was checked, so the welcome dialog shows it
                        // in place of the stored user name.
                        WelcomeUserDialog.launch(context, phoneStr);
                    }

                    @Override
                    public void onFailure(Context context, String code, String desc) {
                        super.onFailure(context, code, desc);
                        // The failure code and message go to AppSettings.handleLoginError before
                        // the toast.
                        AppSettings.handleLoginError(code, desc);
                        ToastUtil.show(desc);
                    }

                    @Override
                    public void onFinish(Context context) {
                        super.onFinish(context);
                        DialogUtil.dismissLoading();
                    }
                });
    }
}
