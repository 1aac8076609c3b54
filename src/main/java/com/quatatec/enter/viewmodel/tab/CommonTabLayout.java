/*
 * Builds one TextView child per CustomTabEntity title and keeps one piece of shared state,
 * currentTab, which setCurrentTab writes and dispatchDraw reads. setTabData replaces every child
 * and then reapplies the remembered index, so a selection made before the data arrives is kept. A
 * tap recolors the children first and only then notifies the OnTabSelectListener. Each change
 * calls invalidate so the bar is redrawn under the new tab.
 */
package com.quatatec.enter.viewmodel.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatatec.enter.Utils.DensityUtil;

import java.util.ArrayList;

/** 一行等宽的标签，选中的标签文字变色并在下方画指示条 */
public class CommonTabLayout extends LinearLayout {
    /**
     * Paints only the indicator bar, in the same color the selected tab's text gets.
     */
    private final Paint indicatorPaint = new Paint();
    private int indicatorWidthPx;
    private int currentTab;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(Color.parseColor("#FF8F00"));
        indicatorWidthPx = DensityUtil.dip2px(context, 40);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        removeAllViews();
        for (int i = 0; i < tabEntities.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabEntities.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly, so three tabs in 900 px get 300 px
            // each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentTab(currentTab);
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(Color.parseColor(i == position ? "#FF8F00" : "#666666"));
        }
        invalidate();
    }

    public void setIndicatorWidth(float indicatorWidthDp) {
        indicatorWidthPx = DensityUtil.dip2px(getContext(), indicatorWidthDp);
        invalidate();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // getChildAt returns null when there are no tabs or currentTab is out of range, so no bar
        // is drawn then.
        View tab = getChildAt(currentTab);
        if (tab != null) {
            float center = (tab.getLeft() + tab.getRight()) / 2f;
            // Example: a tab spanning 300 to 600 px with a 120 px indicator gives center 450 and a
            // bar from 390 to 510. A tab narrower than the indicator caps the bar at the tab's own
            // width.
            float width = Math.min(indicatorWidthPx, tab.getWidth());
            canvas.drawRect(center - width / 2, getHeight() - DensityUtil.dip2px(getContext(), 2),
                    center + width / 2, getHeight(), indicatorPaint);
        }
    }
}
