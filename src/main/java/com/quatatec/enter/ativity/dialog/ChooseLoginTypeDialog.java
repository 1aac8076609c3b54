/*
 * Offers three ways to sign in from one dialog. The one-tap route fetches a tourist account and
 * opens the register tab with it. The phone route opens PhoneLoginDialog, and the custom account
 * route opens the login tab. The phone and account routes dismiss this dialog before opening the
 * next one, while the one-tap route dismisses it only when its request finishes. launch keeps a
 * single static instance, so a second call while it is showing is ignored.
 */
package com.quatatec.enter.ativity.dialog;

import api.ApiCallback;
import api.ApiClient;
import toast.ToastUtil;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.quatatec.enter.Utils.DialogUtil;
import com.quatatec.enter.Utils.ResourceUtil;
import com.quatatec.enter.base.BaseDialog;
import com.quatatec.enter.viewmodel.SafeClickListener;

public class ChooseLoginTypeDialog extends BaseDialog {

    private static ChooseLoginTypeDialog instance;

    public static void launch(Context context) {
        if ((instance == null) || (!instance.isShowing())) {
            instance = new ChooseLoginTypeDialog(context);
            instance.show();
        }
    }

    public ChooseLoginTypeDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setDialogContent(ResourceUtil.getLayoutId(context, "dialog_choose_login_mode_new"));
        setCloseButton(false, null);

        findView("one_key_register_ly").setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View view) {
                oneKeyLogin(view.getContext());
            }
        });

        findView("phone_login_ly").setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View view) {
                dismiss();
                PhoneLoginDialog.launch(view.getContext(), "");
            }
        });

        findView("custom_account_login_ly").setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View view) {
                dismiss();
                AccountLoginRegisterDialog.launch(context, AccountLoginRegisterDialog.TAB_LOGIN, "", false);
            }
        });
    }

    /**
     * Shows a loading indicator, asks ApiClient for a tourist account, and opens the register tab
     * when the request finishes.
     */
    private void oneKeyLogin(Context context) {
        DialogUtil.showLoading(context);
        // A one-element array lets the anonymous callback store the result, because captured
        // locals must be effectively final. It keeps "" unless onSuccess runs before onFinish.
        final String[] token = {""};
        ApiClient.getTouristAccount(context, new ApiCallback<String>() {
            @Override
            public void onSuccess(Context context, String result) {
                super.onSuccess(context, result);
                token[0] = result;
            }

            @Override
            public void onFailure(Context context, String code, String desc) {
                super.onFailure(context, code, desc);
                ToastUtil.show(desc);
            }

            @Override
            public void onFinish(Context context) {
                super.onFinish(context);
                // onFinish opens the register tab with whatever token[0] holds. If it is still
                // empty, AccountLoginRegisterDialog skips setTouristAccount. Any exception from
                // dismissing or launching is logged under tag 777.
                try {
                    dismiss();
                    AccountLoginRegisterDialog.launch(context, AccountLoginRegisterDialog.TAB_REGISTER, token[0], false);
                    DialogUtil.dismissLoading();
                } catch (Exception e) {
                    Log.e("777", e.getMessage() + "");
                }
            }
        });
    }
}
