/*
 * Serves as the base for the SDK's dialogs. It wraps a content layout, and optionally a bottom
 * layout, inside a shared frame whose top bar holds back and close controls. It also sizes the
 * window as a fraction of screen width, chosen by orientation. setDialogContent or
 * setDialogContentWithBottom must run before findView, setCloseButton or setBackIvClickListener,
 * because all of them search baseLayout, which is null until then. Content setup applies these
 * defaults: close button shown, back area hidden, not cancelable, and a centred width ratio.
 */
package com.quatatec.enter.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quatatec.enter.Utils.DensityUtil;
import com.quatatec.enter.Utils.ResourceUtil;
import com.quatatec.enter.bean.XNConstant;
import com.quatatec.enter.viewmodel.SafeClickListener;

public class BaseDialog extends Dialog {

	protected int dialogWidth;//dialog的宽度,默认为设置的比例宽度
	/**
	 * A sentinel meaning "no bottom layout"; passing it as bottomId skips the bottom container.
	 */
	private static final int NO_LAYOUT = 999999999;
	private View baseLayout;

	public BaseDialog(@NonNull Context context) {
		super(context, ResourceUtil.getStyleId(context, "base_dialog_style"));
	}

	public void setDialogContentWithBottom(int contentId, int bottomId) {

		try {
			// Inflating with a null parent drops the root's layout params, so explicit
			// MATCH_PARENT and WRAP_CONTENT params are supplied on addView.
			View contentView = LayoutInflater.from(getContext()).inflate(contentId, null);
			// baseLayout must be assigned before the findView on the next line.
			baseLayout = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "dialog_base_layout"), null);
			LinearLayout containerLy = findView("dialog_container_layout");
			containerLy.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if (bottomId != NO_LAYOUT) {
				View bottomView = LayoutInflater.from(getContext()).inflate(bottomId, null);
				RelativeLayout containerBottomLy = findView("dialog_bottom_ly");
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				containerBottomLy.addView(bottomView, params);
			}

			setContentView(baseLayout);
			// Defaults are applied here; subclasses change them afterwards, as AccountAppealDialog
			// does by hiding the close button.
			setCloseButton(true, null);
			// A null listener hides the back area. The close icon was just made visible, so the
			// top bar stays.
			setBackIvClickListener(null);
			setCancelable(false);
			setCanceledOnTouchOutside(false);

			//设置竖屏和横屏时的宽度比例
			setSizeRatio(0.793f, 0.555f);
		} catch (Exception e) {
			// An exception is printed and swallowed, and the remaining setup steps are skipped.
			System.out.print(e.getMessage());
		}


	}

	public void setDialogContent(int contentId) {
		setDialogContentWithBottom(contentId, NO_LAYOUT);
	}

	/**
	 * A non-null listener replaces the default dismiss, and any exception it throws is ignored.
	 */
	public void setCloseButton(boolean isShow, final DialogCloseListener listener) {
		ImageView imageView = findView("close_dialog_iv");
		imageView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		imageView.setOnClickListener(new SafeClickListener() {
			@Override
			protected void onSingleClick(View v) {
				try {
					if (listener != null) listener.listener();
					else if (isShowing()) dismiss();
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Shows the back container, replaces its arrow with dialog_icon_xu and hides the close icon.
	 */
	public void showBackOnly() {
		findView("back_ly").setVisibility(View.VISIBLE);
		findView("dialog_back_iv").setVisibility(View.GONE);
		findView("dialog_icon_xu").setVisibility(View.VISIBLE);
		findView("close_dialog_iv").setVisibility(View.GONE);
	}

	public <T extends View> T findView(String name) {
		return ResourceUtil.findView(getContext(), baseLayout, name);
	}

	/**
	 * A null listener hides the back area and clears its handlers. If the close icon is already
	 * gone, the whole top bar is hidden, so call setCloseButton first. A later non-null listener
	 * does not reshow that bar.
	 */
	public void setBackIvClickListener(SafeClickListener listener) {
		LinearLayout backLy = findView("back_ly");
		ImageView backIv = findView("dialog_back_iv");
		backLy.setVisibility(listener != null ? View.VISIBLE : View.GONE);
		backIv.setOnClickListener(listener);
		backLy.setOnClickListener(listener);

		if (listener == null) {
			ImageView closeIv = findView("close_dialog_iv");
			if (closeIv.getVisibility() == View.GONE) {
				//返回和叉号都不想显示时
				findView("top_operate_ly").setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 99999999 is the sentinel the three-argument overload treats as "centred, no status bar
	 * padding".
	 */
	public void setSizeRatio(float portraitRatio, float landscapeRatio) {
		// 99999999 表示使用默认的居中显示
		setSizeRatio(portraitRatio, landscapeRatio, 99999999);
	}

	/**
	 * Ratio of the screen width.
	 *
	 * @param portraitRatio  竖屏时候的比例
	 * @param landscapeRatio  平屏时候的比例
	 * @param gravity center ,left, right .....
	 */
	public void setSizeRatio(float portraitRatio, float landscapeRatio, int gravity) {
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		int width = DensityUtil.getScreenWidth(getContext());
		int height = DensityUtil.getScreenHeight(getContext());
		Log.e("777", "screenWidth:" + width + "screenHeight:" + height);
		// Orientation comes from the static XNConstant.sScreenOrientation rather than from the
		// dialog's own configuration.
		if (XNConstant.sScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {//平屏
			dialogWidth = (int) (width * landscapeRatio);
		} else {
			dialogWidth = (int) (width * portraitRatio);

		}

		attributes.width = dialogWidth;
		attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// A custom gravity pads the decor view's top by the status bar height; the centred path
		// resets the padding to zero.
		if (gravity != 99999999) {
			attributes.gravity = gravity;
			int statusBarHeight = DensityUtil.getStatusBarHeight(getContext());
			getWindow().getDecorView().setPadding(0, statusBarHeight, 0, 0);
		} else {
			attributes.gravity = Gravity.CENTER;
			getWindow().getDecorView().setPadding(0, 0, 0, 0);
		}

		getWindow().setAttributes(attributes);
	}

	public interface DialogCloseListener {
		void listener();
	}
}
