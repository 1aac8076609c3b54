/*
 * Builds a two-tab dialog that switches between a register view and a login view. launch keeps one
 * static instance and makes a new dialog only when none is showing. initView loads the layout,
 * links both child views back to this dialog, and passes them an optional tourist account and an
 * upgrade flag. It then shows the view for the requested tab, and the tab listener swaps
 * visibility on each later switch.
 */
package com.quatatec.enter.ativity.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.quatatec.enter.Utils.AppSettings;
import com.quatatec.enter.Utils.DensityUtil;
import com.quatatec.enter.Utils.ResourceUtil;
import com.quatatec.enter.ativity.widget.AccountLoginView;
import com.quatatec.enter.ativity.widget.AccountRegisterView;
import com.quatatec.enter.base.BaseDialog;
import com.quatatec.enter.viewmodel.tab.CommonTabLayout;
import com.quatatec.enter.viewmodel.tab.CustomTabEntity;
import com.quatatec.enter.viewmodel.tab.OnTabSelectListener;
import com.quatatec.enter.viewmodel.tab.SimpleTabEntity;

import java.util.ArrayList;

public class AccountLoginRegisterDialog extends BaseDialog {
    /**
     * These indices follow the order the tabs are added in initView: register first, login second.
     */
    public static final int TAB_REGISTER = 0;
    public static final int TAB_LOGIN = 1;

    private static AccountLoginRegisterDialog instance;

    public static void launch(Context context, int position, String touristAccount,
                              boolean isUpgradeLogin) {
        // A new dialog is built only if there is none or the last one is no longer showing. A call
        // made while one is visible does nothing, and its tab, account and flag are dropped.
        if ((instance == null) || (!instance.isShowing())) {
            instance = new AccountLoginRegisterDialog(context, position, touristAccount,
                    isUpgradeLogin);
            instance.show();
        }
    }

    private AccountRegisterView registerView;
    private AccountLoginView loginView;

    public AccountLoginRegisterDialog(@NonNull Context context, int position,
                                      String touristAccount, boolean isUpgradeLogin) {
        super(context);
        initView(context, position, touristAccount, isUpgradeLogin);
    }

    private void initView(Context context, int position, String touristAccount,
                          boolean isUpgradeLogin) {
        setDialogContent(ResourceUtil.getLayoutId(context, "dialog_account_login_register"));
        showBackOnly();

        // Touching outside closes the dialog only when a user is already logged in.
        if (!AppSettings.isLoggedIn(getContext())) {
            setCanceledOnTouchOutside(false);
        } else {
            setCanceledOnTouchOutside(true);
        }

        registerView = findView("account_register_view");
        loginView = findView("account_login_view");
        CommonTabLayout typeTabLayout = findView("common_tab_layout");
        // The screen width goes through px2dp, is cut to an int, then scaled by 0.225 and cut
        // again. For example, 360 becomes 360 * 0.225 = 81.
        typeTabLayout.setIndicatorWidth((int) ((int) DensityUtil.px2dp(getContext(),
                DensityUtil.getScreenWidth(getContext())) * 0.225f));
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new SimpleTabEntity("注册"));
        tabEntities.add(new SimpleTabEntity("登录"));
        typeTabLayout.setTabData(tabEntities);
        typeTabLayout.setCurrentTab(position);

        registerView.setDialog(this);

        loginView.setDialog(this, isUpgradeLogin);

        // A null or empty tourist account leaves the register view as it is.
        if (!TextUtils.isEmpty(touristAccount)) {
            registerView.setTouristAccount(touristAccount);
        }
        // Initial visibility is set here from position. Any value other than TAB_REGISTER shows
        // the login view.
        boolean isRegister = position == TAB_REGISTER;
        registerView.setVisibility(isRegister ? View.VISIBLE : View.GONE);
        loginView.setVisibility(isRegister ? View.GONE : View.VISIBLE);

        typeTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                boolean isRegister = position == TAB_REGISTER;
                registerView.setVisibility(isRegister ? View.VISIBLE : View.GONE);
                loginView.setVisibility(isRegister ? View.GONE : View.VISIBLE);
                // Only the register view is refreshed when its tab is chosen. Choosing login just
                // swaps visibility.
                if (isRegister) {
                    registerView.refresh();
                }
            }
        });
    }
}
