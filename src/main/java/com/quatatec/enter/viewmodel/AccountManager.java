/*
 * Singleton that places one floating icon on an activity's window, at the start edge and
 * vertically centered; tapping it opens XNUserCenterActivity. showFloatView removes the previous
 * icon first, so repeated calls, even with another activity, leave at most one icon attached.
 */
package com.quatatec.enter.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quatatec.enter.Utils.DensityUtil;
import com.quatatec.enter.Utils.ResourceUtil;
import com.quatatec.enter.ativity.XNUserCenterActivity;

/** 游戏界面上的悬浮球，点击打开用户中心 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();
    /**
     * The icon currently attached, or null after hideFloatView.
     */
    private ImageView floatView;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        showFloatView(activity);
    }

    public void showFloatView(final Activity activity) {
        hideFloatView();
        floatView = new ImageView(activity);
        floatView.setImageResource(ResourceUtil.getDrawableId(activity, "xn_float"));
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, XNUserCenterActivity.class));
            }
        });
        // 48 dp converted to pixels, so the icon keeps the same physical size across screen
        // densities.
        int size = DensityUtil.dip2px(activity, 48);
        // The icon is added to the window's decor view, so it sits over the activity's own
        // content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(floatView, params);
    }

    /**
     * Does nothing to the view tree when no icon is attached; the reference is cleared either way
     * so the old activity's view is not held.
     */
    public void hideFloatView() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
