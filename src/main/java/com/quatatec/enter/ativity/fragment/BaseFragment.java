/*
 * Base class for the fragments in this package. On creation it caches the host activity and that
 * display's metrics in public fields, which subclasses use directly. It also offers a helper that
 * finds child views by resource name rather than by generated id.
 */
package com.quatatec.enter.ativity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.quatatec.enter.Utils.ResourceUtil;

@SuppressLint("ValidFragment")
public class BaseFragment extends Fragment{

    public float scaledDensity;

    public float density;

    public int screenWidth;

    public int screenHeight;

    public Activity activity;

    public DisplayMetrics displayMetrics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must already be attached here, because getActivity() is dereferenced on the
        // next lines. Until onCreate runs, these fields stay null or zero.
        activity = getActivity();
        displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        scaledDensity = displayMetrics.scaledDensity;
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = displayMetrics.density;
    }

    /**
     * 通过view和资源名字获取组件
     */
    public <T extends View> T findViewByName(View parent, String resName) {
        return ResourceUtil.findView(getActivity(), parent, resName);
    }
}
