/*
 * Lets the user bind or replace a phone number. The view inflates its layout, formats phone input
 * with spaces, sends an SMS code, then submits phone and code. Both buttons check the number with
 * spaces removed, and server errors show as toasts through ToastCallback. The bind request opens a
 * loading dialog that cannot be cancelled, which ToastCallback closes when the request finishes.
 * On a successful bind, the view calls ICallBackUserDone, which setCallBackUserDone must have set
 * before the bind button is pressed.
 */
package com.quatatec.enter.ativity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatatec.enter.Utils.DialogUtil;
import com.quatatec.enter.Utils.MyUtil;
import com.quatatec.enter.Utils.ResourceUtil;
import com.quatatec.enter.im.ICallBackUserDone;
import com.quatatec.enter.viewmodel.SafeClickListener;
import com.quatatec.enter.viewmodel.others.CountDownTextView;

import api.ToastCallback;
import api.ApiClient;
import toast.ToastUtil;

/** 绑定或更换手机号：手机号 + 短信验证码 */
public class AccountBdPhone extends LinearLayout {
    /**
     * Set after construction, and read only when a bind succeeds.
     */
    private ICallBackUserDone callBackUserDone;
    private final TextView tipsView;
    private final EditText phoneEdit;
    private final EditText codeEdit;
    private final CountDownTextView codeBtn;

    public AccountBdPhone(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "view_bd_phone"), this);
        tipsView = ResourceUtil.findView(context, this, "bd_phone_tips");
        phoneEdit = ResourceUtil.findView(context, this, "phone_edit");
        codeEdit = ResourceUtil.findView(context, this, "code_edit");
        codeBtn = ResourceUtil.findView(context, this, "code_btn");
        codeBtn.setPhoneEditText(phoneEdit);
        // Spaces are added while typing, and phone() strips them again.
        MyUtil.editTextListener(phoneEdit);

        codeBtn.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View v) {
                String phone = phone();
                if (!MyUtil.isMobileNO(phone)) {
                    ToastUtil.show("手机号格式不正确");
                    return;
                }
                // This request opens no loading dialog. The countdown starts only after the server
                // confirms the SMS was sent.
                ApiClient.sendSmsCode(context, phone, "", "bindPhone", new ToastCallback<Object>() {
                    @Override
                    public void onSuccess(Context context, Object result) {
                        ToastUtil.show("短信已发送，请注意查收");
                        // Because the countdown starts only here, the user can retry at once after
                        // a failed send.
                        codeBtn.start();
                        codeEdit.requestFocus();
                    }
                });
            }
        });

        ResourceUtil.findView(context, this, "bind_btn").setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View v) {
                String phone = phone();
                String code = codeEdit.getText().toString().trim();
                if (!MyUtil.isMobileNO(phone)) {
                    ToastUtil.show("手机号格式不正确");
                    return;
                }
                if (code.length() == 0) {
                    ToastUtil.show("验证码不能为空");
                    return;
                }
                // Not cancelable, so the user cannot act until ToastCallback.onFinish closes it.
                DialogUtil.showLoading(context, "", false);
                ApiClient.bindPhone(context, phone, code, new ToastCallback<Object>() {
                    @Override
                    public void onSuccess(Context context, Object result) {
                        ToastUtil.show("手机号绑定成功");
                        // Stops the countdown so the code button is usable again right away.
                        codeBtn.stop();
                        callBackUserDone.userBdPhoneDone();
                    }
                });
            }
        });
    }

    private String phone() {
        // Undoes the spaces added by editTextListener. For example, "138 0000 0000" becomes
        // "13800000000".
        return phoneEdit.getText().toString().replaceAll(" ", "");
    }

    public void setCallBackUserDone(ICallBackUserDone callBackUserDone) {
        this.callBackUserDone = callBackUserDone;
    }

    public void setIsBdPhone(boolean isBdPhone, String phone) {
        // The current number is masked by fomartPhoneNumber. Both fields are cleared so input from
        // an earlier attempt does not carry over.
        tipsView.setText(isBdPhone ? "当前绑定手机号：" + MyUtil.fomartPhoneNumber(phone) + "，可更换为新手机号" : "绑定手机号，保护账号安全");
        phoneEdit.setText("");
        codeEdit.setText("");
    }
}
