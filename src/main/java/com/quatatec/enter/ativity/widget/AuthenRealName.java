/*
 * Real-name verification form. It checks the name and ID number locally, sends them with
 * ApiClient.authRealName, and on success tells the registered ICallBackUserDone through
 * userAuthDone. setCallBackUserDone has to be called before a successful reply arrives, because
 * the success path calls the listener directly.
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
import com.quatatec.enter.im.ICallBackUserDone;
import com.quatatec.enter.viewmodel.SafeClickListener;

import api.ToastCallback;
import api.ApiClient;
import toast.ToastUtil;

/** 实名认证：姓名 + 身份证号 */
public class AuthenRealName extends LinearLayout {
    /**
     * Set by setCallBackUserDone; only userAuthDone is called from this view.
     */
    private ICallBackUserDone callBackUserDone;

    public AuthenRealName(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "view_authen_name"), this);
        final EditText nameEdit = ResourceUtil.findView(context, this, "real_name_edit");
        final EditText idNoEdit = ResourceUtil.findView(context, this, "id_no_edit");

        ResourceUtil.findView(context, this, "auth_btn").setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View v) {
                String name = nameEdit.getText().toString().trim();
                String idNo = idNoEdit.getText().toString().trim();
                // Both values are trimmed first, so input made only of spaces counts as empty.
                if (MyUtil.isEmpty(name) || MyUtil.isEmpty(idNo)) {
                    ToastUtil.show("姓名和身份证号不能为空");
                    return;
                }
                // Accepts exactly 18 characters: 17 digits, then a digit or X or x. For example
                // "11010519491231002X" passes, while a 15-digit number or one with an inner space
                // fails. Only the format is checked here.
                if (!idNo.matches("^\\d{17}[\\dXx]$")) {
                    ToastUtil.show("身份证号格式不正确");
                    return;
                }
                // Loading is shown only after both local checks pass.
                DialogUtil.showLoading(context, "", false);
                ApiClient.authRealName(context, name, idNo, new ToastCallback<Object>() {
                    @Override
                    public void onSuccess(Context context, Object result) {
                        ToastUtil.show("实名认证成功");
                        callBackUserDone.userAuthDone();
                    }
                });
            }
        });
    }

    public void setCallBackUserDone(ICallBackUserDone callBackUserDone) {
        this.callBackUserDone = callBackUserDone;
    }
}
