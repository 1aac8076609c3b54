/*
 * Shows an account-appeal dialog that tells the player how to reach support and offers routes back
 * to login or password recovery. The constructor builds the views first and then requests the
 * support contact configuration. Its callback fills the shared fields qqNumber, qqGroup and email,
 * then renders a sentence with two tappable spans. Both the success and the failure callbacks
 * render that sentence. Taps come back through onResult, which reads the same fields to open a
 * chat, join a group or copy the email address.
 */
package com.quatatec.enter.ativity.widget;

import api.ApiCallback;
import api.ApiClient;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.quatatec.enter.Utils.MyUtil;
import com.quatatec.enter.Utils.ResourceUtil;
import com.quatatec.enter.XNSDK;
import com.quatatec.enter.ativity.dialog.AccountLoginRegisterDialog;
import com.quatatec.enter.base.BaseDialog;
import com.quatatec.enter.http.response.KefuConfigItem;
import com.quatatec.enter.http.response.KefuInfoConfigResponse;
import com.quatatec.enter.im.ITextCallBackListener;
import com.quatatec.enter.viewmodel.SafeClickListener;
import com.quatatec.enter.viewmodel.others.CallbackClickSpan;

/**
 * Implements ITextCallBackListener so the dialog itself can be handed to each CallbackClickSpan as
 * the tap listener.
 */
public class AccountAppealDialog extends BaseDialog implements ITextCallBackListener {

    private TextView appealNumTips;
    /**
     * Support chat account, taken from the first config item that fills it; it stays null when no
     * matching item exists, and onResult then passes null along.
     */
    private String qqNumber;
    private String email;

    /**
     * Taken from the extField of a "QQ_Group" item; when non-empty it takes precedence over
     * qqNumber in onResult.
     */
    private String qqGroup;

    public static void show(Context context,String account) {
        new AccountAppealDialog(context,account).show();
    }

    public AccountAppealDialog(Context context,String account) {
        super(context);
        // initViews runs first because the request callback binds into appealNumTips, which
        // initViews looks up.
        initViews(context,account);
        loadKefuInfo();
    }

    public void initViews(final Context context,final String account) {
        setDialogContent(ResourceUtil.getLayoutId(context, "dialog_account_appeal"));
        setCloseButton(false, null);

        TextView userName = findView("user_name");
        appealNumTips = findView("appeal_num_tips");
        userName.setText("亲爱的玩家:");

        findView("dialog_back_im").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A null or empty account leaves nothing to recover, so back goes to the login
                // tab; otherwise the first password-recovery step opens with that account.
                if(TextUtils.isEmpty(account)){
                    AccountLoginRegisterDialog.launch(context,AccountLoginRegisterDialog.TAB_LOGIN,"",false);
                }else{
                    FindPasswodStepOne.launch(context,account);
                }
            }
        });

        //返回登录
        findView("login_by_pwd").setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View v) {
                dismiss();
                AccountLoginRegisterDialog.launch(context,AccountLoginRegisterDialog.TAB_LOGIN,"",false);
            }
        });
    }

    private void loadKefuInfo(){
        ApiClient.getKefuInfoConfig(getContext(), new ApiCallback<KefuInfoConfigResponse>(){

            @Override
            public void onSuccess(Context context, KefuInfoConfigResponse data) {
                super.onSuccess(context, data);
                if (data != null && data.list != null && data.list.size() > 0) {
                    for (KefuConfigItem item : data.list) {
                        // Both "QQ" and "QQ_Group" items write qqNumber, and once it is non-empty
                        // later items are ignored, so list order decides: [QQ a, QQ_Group b]
                        // yields qqNumber a and no group, while the reverse order yields qqNumber
                        // b plus b's extField as the group.
                        if (TextUtils.isEmpty(qqNumber)) {
                            if (TextUtils.equals(item.type, "QQ")) {
                                qqNumber = item.account;
                            }
                            if (TextUtils.equals(item.type, "QQ_Group")) {
                                qqNumber = item.account;
                                qqGroup = item.extField;
                            }
                        }
                        // Only the first "email" item with a non-empty account is kept.
                        if (TextUtils.isEmpty(email)) {
                            if (TextUtils.equals(item.type, "email")) {
                                email = item.account;
                            }
                        }
                    }
                }
                bindContactText(appealNumTips);
            }

            @Override
            public void onFailure(Context context, String code, String message) {
                // On failure the sentence is still shown, using the fallback address, and the chat
                // fields stay unset.
                bindContactText(appealNumTips);
            }
        });
    }

    public void bindContactText(TextView textView) {
        // The fallback gives the spans and the email.length() arithmetic below a value to work
        // with.
        if (TextUtils.isEmpty(email)) {
            email = "service@support.example";
        }
        String landInfo = "您在游戏体验过程中如遇到问题，可以直接"+"联系客服"+"或发送邮件到"+email+"联系客服需求帮助";
        SpannableString spannableString = new SpannableString(landInfo);
        // Offsets come from the lengths of the same literal pieces that build landInfo, so any
        // wording change must be made in both places. The prefix is 19 characters, so this span
        // covers [19, 23).
        spannableString.setSpan(new CallbackClickSpan("联系客服", this),
                "您在游戏体验过程中如遇到问题，可以直接".length(),
                ("您在游戏体验过程中如遇到问题，可以直接".length() + "联系客服".length()),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Starts at 19 + 4 + 6 = 29 and ends at 29 + email.length(); its key is the address, which
        // onResult recognizes by "@".
        spannableString.setSpan(new CallbackClickSpan(email, this),
                ("您在游戏体验过程中如遇到问题，可以直接".length() + "联系客服".length() + "或发送邮件到".length()),
                ("您在游戏体验过程中如遇到问题，可以直接".length() + "联系客服".length() + "或发送邮件到".length() + email.length()),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Without a movement method a TextView does not dispatch taps to clickable spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onResult(String key) {
        // The key is the text given to the span. The "联系客服" check runs first, so a key containing
        // both it and "@" goes to the chat branch. A tap on an address without "@" does nothing.
        if (key.contains("联系客服")) {
            // A configured group key wins; otherwise chat with qqNumber, which may still be null.
            if (TextUtils.isEmpty(qqGroup)) {
                MyUtil.joinQQ(XNSDK.getInstance().getActivity(), qqNumber);
            } else {
                MyUtil.joinQQGroup(XNSDK.getInstance().getActivity(), qqGroup);
            }
        } else if (key.contains("@")) {
            MyUtil.onClickCopy(XNSDK.getInstance().getActivity(), email);
        }
    }
}
