/*
 * Shows the signed-in user's account screen: a header with the user name and VIP progress, rows
 * for phone binding, real-name verification and password, and optional order and upgrade links.
 * The layout is inflated once and cached in rootView. Each onResume and each return to the main
 * panel fetches user info through ApiClient and refreshes the texts and the hasBdPhone/hasRealName
 * flags. A row click hides the header and main content and shows one of three embedded sub-panels,
 * which report completion back through ICallBackUserDone.
 */
package com.quatatec.enter.ativity.fragment;

import api.ApiCallback;
import api.ApiClient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import ai.ImageLoader;
import toast.ToastUtil;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quatatec.enter.Utils.ConfigManager;
import com.quatatec.enter.Utils.DensityUtil;
import com.quatatec.enter.Utils.DialogUtil;
import com.quatatec.enter.Utils.MyUtil;
import com.quatatec.enter.Utils.ResourceUtil;
import com.quatatec.enter.Utils.SpUtil;
import com.quatatec.enter.XNSDK;
import com.quatatec.enter.ativity.XNOrderListH5Activity;
import com.quatatec.enter.ativity.widget.AccountBdPhone;
import com.quatatec.enter.ativity.widget.AuthenRealName;
import com.quatatec.enter.ativity.widget.ResetPassword;
import com.quatatec.enter.http.response.ConfigResItem;
import com.quatatec.enter.http.response.UserInfoResponse;
import com.quatatec.enter.im.ICallBackUserDone;
import com.quatatec.enter.im.IClickListener;
import com.quatatec.enter.viewmodel.AccountManager;
import com.quatatec.enter.viewmodel.SafeClickListener;

@SuppressLint("ValidFragment")
public class UserAccountFragment extends BaseFragment implements View.OnClickListener, ICallBackUserDone {

    private View rootView;

    private ImageView bdPhoneArrow;
    private TextView phoneView, nameView, pwdView;
    private ImageView nameArrow;
    private ImageView changePwdArrow;
    private View contentView;
    private ToggleButton toggleButton;
    private AccountBdPhone bdPhoneContent;
    private AuthenRealName authenContent;
    private ResetPassword resetPwdContent;

    private TextView userNameView;
    private View closeFloView;
    private View backView;
    private View headView;

    private View bdPhoneRow, nameRow, pwdRow;
    private TextView lookOrderView, gotoUpView;
    private TextView logOutView;
    private String userName, bindPhoneNum, accountType, isAuthRealName;
    /**
     * Set only by the success handler in loadUserInfo, so both stay false until the first response
     * arrives. Until then, the password row shows the bind-phone toast and the name row opens
     * verification.
     */
    private boolean hasBdPhone, hasRealName;
    public double currentExp, targetExp;
    public String nextVipName;
    public int vipLevel;
    public String vipImageUrl;
    private ImageView vipIcon;
    private TextView experienceValue;
    private TextView experienceTotal;
    private TextView experienceUpText;
    private ProgressBar vipProgressBar;
    public String omitRealName;
    private ConfigResItem orderConfig;
    private ConfigResItem vipUpConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are resolved by resource name at runtime through ResourceUtil and
        // findViewByName, so these names must match the resources packaged with the host app.
        int rootLayout = ResourceUtil.getLayoutId(getActivity(), "user_account_fragment");
        // The view tree is built only on the first call, and later calls return the same rootView.
        // Listeners and config-driven visibility are therefore set once per fragment instance.
        if (rootView == null){
            rootView = inflater.inflate(rootLayout, container, false);
            closeFloView = findViewByName(rootView, "close_floview");
            backView = findViewByName(rootView, "back_view");

            vipIcon = findViewByName(rootView, "icon_vip");
            experienceValue = findViewByName(rootView, "experience_val");
            experienceTotal = findViewByName(rootView, "experience_val_total");
            experienceUpText = findViewByName(rootView, "experience_up_txt");
            gotoUpView = findViewByName(rootView, "goto_up");
            vipProgressBar = findViewByName(rootView, "progressBar_vip");

            headView = findViewByName(rootView, "ll_head_view");
            userNameView = findViewByName(rootView, "user_name");
            phoneView = findViewByName(rootView, "phone_view");
            nameView = findViewByName(rootView, "name_view");
            pwdView = findViewByName(rootView, "pws_view");
            lookOrderView = findViewByName(rootView, "look_order");
            // Makes the user name fill the remaining row width and truncate with an ellipsis. If
            // the parent's params are not LinearLayout params the cast throws, and the empty catch
            // keeps the layout's own settings.
            try {
                LinearLayout.LayoutParams userNameParams = (LinearLayout.LayoutParams) userNameView.getLayoutParams();
                userNameParams.weight = 1.0f;
                userNameView.setEllipsize(TextUtils.TruncateAt.END);
                userNameView.setSingleLine(true);
                userNameView.setLayoutParams(userNameParams);
            } catch (Exception e){

            }

            logOutView = findViewByName(rootView, "log_out");
            logOutView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            bdPhoneRow = findViewByName(rootView, "ll_bdphone");
            bdPhoneArrow = findViewByName(rootView, "to_bd_phone");

            nameRow = findViewByName(rootView, "ll_vername");
            nameArrow = findViewByName(rootView, "name_ver");

            changePwdArrow = findViewByName(rootView, "fl_change_pwd");

            pwdRow = findViewByName(rootView, "ll_pwd");
            contentView = findViewByName(rootView, "view_content");

            toggleButton = findViewByName(rootView, "togBtn");

            bdPhoneContent = findViewByName(rootView, "bd_phone_content");
            authenContent = findViewByName(rootView, "authen_name_content");
            resetPwdContent = findViewByName(rootView, "reset_pwd_content");

            // The fragment receives the done callbacks from all three sub-panels, which return to
            // the main panel or log out.
            bdPhoneContent.setCallBackUserDone(this);
            authenContent.setCallBackUserDone(this);
            resetPwdContent.setCallBackUserDone(this);


            closeFloView.setOnClickListener(this);
            logOutView.setOnClickListener(this);
            bdPhoneRow.setOnClickListener(this);
            nameRow.setOnClickListener(this);
            pwdRow.setOnClickListener(this);
            backView.setOnClickListener(this);
            lookOrderView.setOnClickListener(this);
            gotoUpView.setOnClickListener(this);

            // This replaces the listener set on logOutView above, so logout clicks go through
            // SafeClickListener.onSingleClick and never reach onClick.
            logOutView.setOnClickListener(new SafeClickListener(){
                @Override
                protected void onSingleClick(View v) {
                    logoutAndExit();
                }
            });
            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked hides the floating view. Unchecked shows it again on the SDK's
                    // current activity.
                    if (isChecked) {
                        AccountManager.getInstance().hideFloatView();
                    } else {
                        AccountManager.getInstance().showFloatView(XNSDK.getInstance().getActivity());
                    }
                }
            });
            // The order link becomes visible only when this config entry exists and its state
            // equals "1". onClick later reads the entry's url and pageName.
            orderConfig = ConfigManager.getInstance().getConfig("A0001");
            if (orderConfig != null && TextUtils.equals("1", orderConfig.state)){
                lookOrderView.setVisibility(View.VISIBLE);
            }
            vipUpConfig = ConfigManager.getInstance().getConfig("A0002");
            if (vipUpConfig != null && TextUtils.equals("1", vipUpConfig.state)){
                gotoUpView.setVisibility(View.VISIBLE);
            }
            // The main panel starts with the close button shown and the back button hidden.
            updateTopButtons(false);
        }
        return rootView;
    }

    private void openMiniProgram(){
        // Creates a WeChat open SDK API object and sends a launch request for the named mini
        // program. Type 0 is the SDK's release type.
        final IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName =  "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.miniprogramType = 0;//可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    @Override
    public void userBdPhoneDone() {
        // After phone binding finishes, the screen returns to the main panel, which refetches info
        // so the new number appears.
        showAccountPanel();
    }

    @Override
    public void userAuthDone() {
        showAccountPanel();
    }

    @Override
    public void userResetPwdDone() {
        // A password reset ends the session: the activity closes and the SDK logs out.
        logoutAndExit();
    }

    /**
     * Hides all three sub-panels, switches the top button back to close, and refetches user info
     * so any change made in a sub-panel is shown.
     */
    public void showAccountPanel(){
        headView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        bdPhoneContent.setVisibility(View.GONE);
        authenContent.setVisibility(View.GONE);
        resetPwdContent.setVisibility(View.GONE);

        updateTopButtons(false);

        loadUserInfo();
    }

    private void updateTopButtons(boolean showBackView){
        if (showBackView){
            closeFloView.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
        } else {
            closeFloView.setVisibility(View.VISIBLE);
            backView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refetches each time the fragment resumes, so data changed elsewhere is picked up.
        loadUserInfo();
    }

    private void loadUserInfo(){
        // Only the success path is overridden here. Fields and views change only when a response
        // arrives, and otherwise keep their earlier values.
        ApiClient.getUserInfo(activity, new ApiCallback<UserInfoResponse>(){
            @Override
            public void onSuccess(Context context, UserInfoResponse response) {
                super.onSuccess(context, response);
                // One try covers every update. An exception at any step stops the remaining steps,
                // leaving earlier fields and views updated and later ones as they were.
                try {
                    userName = response.userName;
                    bindPhoneNum = response.bindPhoneNum;
                    accountType = response.accountType;
                    isAuthRealName = response.isAuthRealName;
                    omitRealName = response.omitRealName;

                    currentExp = response.currentExp;
                    targetExp = response.targetExp;
                    // Progress is a percentage truncated to int. For example, currentExp 30 and
                    // targetExp 120 give 30/120*100 = 25.
                    vipProgressBar.setProgress((int)(currentExp/targetExp*100));
                    nextVipName = response.nextVipName;
                    experienceValue.setText(""+(int)currentExp);
                    experienceTotal.setText("/"+(int)targetExp);
                    if (!MyUtil.isEmpty(nextVipName)){
                        // Shows the points still needed. With the numbers above, the text reads
                        // "再获取90积分升级为" followed by the next level name. An empty next level name
                        // means the top level is reached, and a congratulation text is shown
                        // instead.
                        experienceUpText.setText("再获取"+(int)(targetExp - currentExp)+"积分升级为"+nextVipName);
                    } else {
                        experienceUpText.setText("恭喜您已到达最高等级，享受最高荣誉");
                    }
                    vipImageUrl = response.vipImageUrl;
                    vipLevel = response.vipLevel;
                    // The badge is 58 by 20 dp, converted to pixels for the current screen
                    // density.
                    final int width = DensityUtil.dip2px(context, 58.0f);
                    final int height = DensityUtil.dip2px(context, 20.0f);
                    // A server-supplied badge image takes priority. Without one, MyUtil.vipLevel
                    // picks the badge from the numeric vipLevel.
                    if (!MyUtil.isEmpty(vipImageUrl)){
                        ImageLoader.getInstance(getActivity()).loadImage(vipIcon, vipImageUrl, width, height);
                    } else {
                        MyUtil.vipLevel(context, vipLevel, vipIcon, width, height);
                    }

                    if (!MyUtil.isEmpty(userName)){
                        userNameView.setText("账号:"+userName);
                        // The name is stored through SpUtil only when it is non-empty. An empty
                        // name leaves both the displayed text and the stored value unchanged.
                        SpUtil.putString(context, "sp_key_user_name", userName);
                    }

                    // A non-empty bound number both sets hasBdPhone and is displayed after MyUtil
                    // formatting. An empty one clears the text and the flag.
                    if (!MyUtil.isEmpty(bindPhoneNum)){
                        hasBdPhone = true;
                        phoneView.setText(":  "+MyUtil.fomartPhoneNumber(bindPhoneNum));
                    } else {
                        hasBdPhone = false;
                        phoneView.setText("");
                    }

                    // Verification counts as missing only for an empty value or the exact string
                    // "false". Any other value, such as "true", is treated as verified.
                    if (MyUtil.isEmpty(isAuthRealName) || "false".equals(isAuthRealName)){
                        hasRealName = false;
                        nameView.setText("");

                    } else {
                        hasRealName = true;
                        // Shows only the first character of omitRealName followed by two
                        // asterisks, so "Abc" becomes ":  A**".
                        nameView.setText(":  "+omitRealName.substring(0, 1)+"**");

                    }

                    // The password row always shows a fixed mask, whatever the server returned.
                    pwdView.setText(":  **********");

                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Closes the host activity first, then asks the SDK to log the user out.
     */
    public void logoutAndExit(){
        this.activity.finish();
        XNSDK.getInstance().logout();
    }

    @Override
    public void onClick(View v){
        int resId = v.getId();

        // Each branch compares the clicked view's id with an id looked up by name on every click.
        if (resId == ResourceUtil.getId(v.getContext(), "close_view")){
            this.activity.finish();
        } else if (resId == ResourceUtil.getId(v.getContext(), "close_floview")){
            // Closing asks for confirmation. OK hides the floating view and finishes the activity;
            // cancel does nothing.
            DialogUtil.showConfirmDialog(activity, new IClickListener(){
                @Override
                public void clickOKBtn() {
                    AccountManager.getInstance().hideFloatView();
                    activity.finish();
                }

                @Override
                public void cancelBtn() {

                }
            });
        } else if (resId == ResourceUtil.getId(v.getContext(), "back_view")){
            updateTopButtons(false);
            showAccountPanel();
        } else if (resId == ResourceUtil.getId(v.getContext(), "ll_bdphone")){
            //点击了绑定手机
            updateTopButtons(true);
            // Hands the bind panel the flag and number from the last successful fetch before
            // showing it.
            bdPhoneContent.setIsBdPhone(hasBdPhone, bindPhoneNum);
            headView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            bdPhoneContent.setVisibility(View.VISIBLE);
            authenContent.setVisibility(View.GONE);
            resetPwdContent.setVisibility(View.GONE);
        } else if (resId == ResourceUtil.getId(v.getContext(), "ll_vername")){
            //点击了实名认证
            if (!hasRealName) {
                // The verification panel opens only for unverified users. For verified users,
                // clicking this row does nothing.
                updateTopButtons(true);
                headView.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                bdPhoneContent.setVisibility(View.GONE);
                authenContent.setVisibility(View.VISIBLE);
                resetPwdContent.setVisibility(View.GONE);
            }
        } else if (resId == ResourceUtil.getId(v.getContext(), "ll_pwd")){
            //点击了修改密码
            if (hasBdPhone) {
                // Password reset is allowed only with a bound phone, which is handed to the reset
                // panel. Otherwise a toast asks the user to bind a phone first.
                updateTopButtons(true);
                headView.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                bdPhoneContent.setVisibility(View.GONE);
                authenContent.setVisibility(View.GONE);
                resetPwdContent.setVisibility(View.VISIBLE);
                resetPwdContent.setHasBdPhone(bindPhoneNum);
            } else {
                ToastUtil.show("请先绑定手机号");
            }

        } else if (resId == ResourceUtil.getId(v.getContext(), "look_order")){
            //查看订单
            final Intent intent = new Intent(this.activity, XNOrderListH5Activity.class);
            // Opens the H5 activity with the order entry's url and page name under the "webUrl"
            // and "web_title" extras.
            intent.putExtra("webUrl", orderConfig.url);
            intent.putExtra("web_title", orderConfig.pageName);
            this.activity.startActivity(intent);

        } else if (resId == ResourceUtil.getId(v.getContext(), "goto_up")){
            //进入升级说明
            final Intent intent = new Intent(this.activity, XNOrderListH5Activity.class);
            // Same H5 activity as the order link, driven by the upgrade config entry loaded in
            // onCreateView.
            intent.putExtra("webUrl", vipUpConfig.url);
            intent.putExtra("web_title", vipUpConfig.pageName);
            this.activity.startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
