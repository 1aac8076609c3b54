/*
 * Hosts four tab fragments under a CommonTabLayout and swaps the selected one into a single
 * container. The tab position indexes both the title list and the fragments array, so the two must
 * stay in the same order.
 */
package com.quatatec.enter.ativity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.quatatec.enter.Utils.ResourceUtil;
import com.quatatec.enter.ativity.fragment.CustomServiceFragment;
import com.quatatec.enter.ativity.fragment.GiftBagFragment;
import com.quatatec.enter.ativity.fragment.TabMoreFragment;
import com.quatatec.enter.ativity.fragment.UserAccountFragment;
import com.quatatec.enter.viewmodel.tab.CommonTabLayout;
import com.quatatec.enter.viewmodel.tab.CustomTabEntity;
import com.quatatec.enter.viewmodel.tab.OnTabSelectListener;
import com.quatatec.enter.viewmodel.tab.SimpleTabEntity;

import java.util.ArrayList;

/** 用户中心：账号、礼包、客服、更多四个标签页 */
public class XNUserCenterActivity extends Activity {
    /**
     * One instance of each fragment is created with the activity and reused on every switch.
     */
    private final Fragment[] fragments = {new UserAccountFragment(), new GiftBagFragment(),
            new CustomServiceFragment(), new TabMoreFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_user_center"));
        CommonTabLayout tabLayout = findViewById(ResourceUtil.getId(this, "common_tab_layout"));
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        // The titles match the fragments array in order: account, gift bag, customer service,
        // more.
        for (String title : new String[]{"账号", "礼包", "客服", "更多"}) {
            tabs.add(new SimpleTabEntity(title));
        }
        tabLayout.setTabData(tabs);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                showFragment(position);
            }
        });
        // The account tab is shown when the activity is first created.
        showFragment(0);
    }

    private void showFragment(int position) {
        // replace takes the current fragment out of the container before adding the chosen one.
        // commit applies the change later, not immediately.
        getFragmentManager().beginTransaction()
                .replace(ResourceUtil.getId(this, "fragment_container"), fragments[position]).commit();
    }
}
