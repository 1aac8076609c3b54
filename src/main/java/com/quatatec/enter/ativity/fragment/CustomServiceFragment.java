/*
 * Builds a customer-service page. It inflates its layout once, greets the user by name and asks
 * the server for contact config. The success and failure callbacks both end in showContactHint,
 * which builds a hint text with two clickable spans that report back through onResult. The
 * qqNumber, qqGroupNumber and email fields are filled from the config response. They are shared by
 * the QQ view's click listener and by onResult, which open a QQ chat or group, or copy the email.
 */
package com.quatatec.enter.ativity.fragment;

import api.ApiCallback;
import api.ApiClient;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatatec.enter.Utils.MyUtil;
import com.quatatec.enter.Utils.ResourceUtil;
import com.quatatec.enter.Utils.AppSettings;
import com.quatatec.enter.http.response.KefuConfigItem;
import com.quatatec.enter.http.response.KefuInfoConfigResponse;
import com.quatatec.enter.im.ITextCallBackListener;
import com.quatatec.enter.viewmodel.others.CallbackClickSpan;

public class CustomServiceFragment extends BaseFragment implements ITextCallBackListener {
    private View rootView;
    private String email;
    private String qqNumber;
    private String qqGroupNumber;
    private TextView userNameView, kefuView;
    private TextView qqKfView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutResId = ResourceUtil.getLayoutId(getActivity(), "fragment_custom_service");
        // Keeping rootView across view re-creation means the layout is inflated and initViews runs
        // only once per fragment instance; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(layoutResId, container, false);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        kefuView = findViewByName(rootView, "kefu_tv");
        userNameView = findViewByName(rootView, "user_name");
        qqKfView = findViewByName(rootView, "tv_qq_kf");
        qqKfView.setText("联系客服\r\n24小时全天候为您服务");
        userNameView.setText(Html.fromHtml("亲爱的<font color=#ffa800><u>" + AppSettings.getUserName(getActivity()) + "</u></font>玩家:"));

        // The request is asynchronous, so the QQ fields stay null until its callback runs.
        requestKefuConfig();
        //点击加群入群
        qqKfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty group number takes priority; otherwise a single QQ chat is opened
                // with qqNumber.
                if (TextUtils.isEmpty(qqGroupNumber)) {
                    MyUtil.joinQQ(getActivity(), qqNumber);
                } else {
                    MyUtil.joinQQGroup(getActivity(), qqGroupNumber);
                }
            }
        });
    }

    /**
     * The span offsets come from the lengths of the fixed text pieces, so they must match the
     * concatenation in str exactly. The prefix is 19 chars, so the service label spans [19, 23).
     * The email then starts at 19 + 4 + 6 = 29 and ends at 29 + email.length().
     */
    public void showContactHint(TextView contactTv) {
        if (TextUtils.isEmpty(email)) {
            email = "support@mail.example";
        }
        String str = "您在游戏体验过程中如遇到问题，可以直接联系客服或发送邮件到" + email + "联系客服寻求帮助。";
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new CallbackClickSpan("联系客服", this),
                "您在游戏体验过程中如遇到问题，可以直接".length(),
                "您在游戏体验过程中如遇到问题，可以直接".length() + "联系客服".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new CallbackClickSpan(email, this),
                "您在游戏体验过程中如遇到问题，可以直接".length() + "联系客服".length() + "或发送邮件到".length(),
                "您在游戏体验过程中如遇到问题，可以直接".length() + "联系客服".length() + "或发送邮件到".length() + email.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contactTv.setText(spannableString);
        contactTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void requestKefuConfig() {
        ApiClient.getKefuInfoConfig(activity, new ApiCallback<KefuInfoConfigResponse>() {
            @Override
            public void onSuccess(Context context, KefuInfoConfigResponse response) {
                super.onSuccess(context, response);
                // On an empty or missing list, and on failure, the hint shows the default email.
                if (response != null && response.list != null && response.list.size() > 0) {
                    for (KefuConfigItem item : response.list) {
                        // Once qqNumber is non-empty, later QQ and QQ_Group entries are skipped,
                        // so the first such entry wins. A QQ_Group entry also stores extField as
                        // the group number.
                        if (MyUtil.isEmpty(qqNumber)) {
                            if (TextUtils.equals(item.type, "QQ")) {
                                qqNumber = item.account;
                            }
                            if (TextUtils.equals(item.type, "QQ_Group")) {
                                qqNumber = item.account;
                                qqGroupNumber = item.extField;
                            }
                        }
                        // Only the first "email" entry is kept, and only when no email is set yet.
                        if (MyUtil.isEmpty(email) && TextUtils.equals(item.type, "email")) {
                            email = item.account;
                        }
                    }
                }
                // The hint text and its links appear in kefuView only after the request finishes.
                showContactHint(kefuView);
            }

            @Override
            public void onFailure(Context context, String errorCode, String msg) {
                showContactHint(kefuView);
            }
        });
    }

    /**
     * Matches the reported text against the two labels given to the CallbackClickSpans. The
     * service label opens QQ just as the QQ view's click listener does, while a match on the email
     * copies it through MyUtil.onClickCopy.
     */
    @Override
    public void onResult(String text) {
        //点击了联系客服
        if (text.contains("联系客服")) {
            if (TextUtils.isEmpty(qqGroupNumber)) {
                MyUtil.joinQQ(getActivity(), qqNumber);
            } else {
                MyUtil.joinQQGroup(getActivity(), qqGroupNumber);
            }
        } else if (text.contains(email)) {
            MyUtil.onClickCopy(getActivity(), email);
        }
    }
}
