/*
 * Implements a password-reset form as an embedded LinearLayout, with phone, SMS code and
 * new-password fields plus a success panel. The code button validates the phone and requests an
 * SMS, starting the countdown only on success. The next button validates all three inputs and
 * calls the reset API. On success it updates the stored login record, swaps to the success panel
 * and sets passwordReset, so the following click reports completion through callBackUserDone.
 * setHasBdPhone chooses between a typed phone and a bound one; a bound phone replaces the typed
 * value in both handlers.
 */
package com.quatatec.enter.ativity.widget;

import api.ApiCallback;
import api.ApiClient;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatatec.enter.Utils.AppSettings;
import com.quatatec.enter.Utils.DialogUtil;
import com.quatatec.enter.Utils.MyUtil;
import com.quatatec.enter.Utils.ResourceUtil;
import com.quatatec.enter.bean.LoginUserBean;
import com.quatatec.enter.im.ICallBackUserDone;
import com.quatatec.enter.provider.UserProvider;
import com.quatatec.enter.viewmodel.SafeClickListener;
import com.quatatec.enter.viewmodel.others.CountDownTextView;

import toast.ToastUtil;

public class ResetPassword extends LinearLayout {

	/**
	 * Must be set through setCallBackUserDone before the button is pressed after a successful
	 * reset, because the click handler calls it without a null check.
	 */
	ICallBackUserDone callBackUserDone;
	/**
	 * When non-empty it overrides the phone edit text in both click handlers.
	 */
	private String bdPhone;
	private View contentView, successView;
	private View editPhoneView;
	private Button nextButton;

	private TextView pwdTipText;
	/**
	 * Stays false until a reset succeeds; after that the next button only reports completion.
	 */
	private boolean passwordReset = false;

	public ResetPassword(Context context) {
		this(context, null);
	}

	public void setCallBackUserDone(ICallBackUserDone callBackUserDone) {
		this.callBackUserDone = callBackUserDone;
	}

	public ResetPassword(final Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as the root attaches the layout here, so every findView call below
		// searches the inflated children.
		LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "view_reset_pwd"), this);
		contentView = findView("view_content");
		successView = findView( "reset_pwd_content_succ");
		editPhoneView = findView( "edit_phone_view");
		pwdTipText = findView( "find_pwd_code");

		final EditText phoneEdit = findView( "phone_unm_edit");
		View accLine = findView( "acc_line");
		MyUtil.editFocusListener(phoneEdit, accLine);
		MyUtil.editTextListener(phoneEdit);

		final EditText codeEdit = findView( "code_edit");
		View codeLine = findView( "code_line");
		final CountDownTextView codeBtn = findView( "code_btn");
		MyUtil.editFocusListener(codeEdit, codeLine);

		final EditText pwdEdit = findView( "pwd_unm_edit");
		nextButton = findView( "to_next_btn");
		View pwdLine = findView( "pwd_line");
		MyUtil.editFocusListener(pwdEdit, pwdLine);

		// 获取验证码
		codeBtn.setOnClickListener(new SafeClickListener() {

			@Override
			protected void onSingleClick(View view) {

				/**
				 * 获取手机号
				 */
				String phoneNumber = MyUtil.isEmpty(bdPhone) ? phoneEdit.getText().toString().replaceAll(" ", "") : bdPhone;

				if (phoneNumber.length() > 0 && MyUtil.isMobileNO(phoneNumber)) {
					// The current user name and the purpose "findPass" go with the phone;
					// resetPassword below sends the same purpose value.
					ApiClient.sendSmsCode(context, phoneNumber, AppSettings.getUserName(getContext()),
							"findPass", new ApiCallback<Object>() {

						@Override
						public void onFailure(Context context, String code, String message) {
							super.onFailure(context, code, message);
							ToastUtil.show(message);
						}

						@Override
						public void onSuccess(Context callbackContext, Object data) {
							super.onSuccess(context, data);
							ToastUtil.show("短信已发送，请注意查收");
							// 开始倒计时
							codeBtn.start();
							codeEdit.requestFocus();

						}
					});

				} else {
					phoneEdit.requestFocus();
					ToastUtil.show("手机号格式不正确");
				}

			}
		});

		// 完成
		nextButton.setOnClickListener(new SafeClickListener() {

			@Override
			protected void onSingleClick(View view) {

				// After a reset the same button skips all validation and just notifies the host.
				if(passwordReset){
					callBackUserDone.userResetPwdDone();
					return;
				}

				/**
				 * 获取手机号
				 */
				String phoneNumber = MyUtil.isEmpty(bdPhone) ? phoneEdit.getText().toString().replaceAll(" ", "") : bdPhone;
				if (phoneNumber.length() == 0 || !MyUtil.isMobileNO(phoneNumber)) {
					ToastUtil.show("手机号格式不正确");
					return;
				}

				String code = codeEdit.getText().toString().trim();
				final String pwd = pwdEdit.getText().toString();

				if (code.length() == 0) {
					codeEdit.requestFocus();
					codeEdit.setError("验证码不能为空");
					return;
				}


				// The length is checked on trimmed text, but the untrimmed pwd is sent and stored.
				// For example, " abcde " trims to 5 characters and is rejected, while surrounding
				// spaces in an accepted password are kept.
				if (pwd.trim().length() < 6 || pwd.trim().length() > 20 || MyUtil.isInChinese(pwd)) {
					pwdEdit.requestFocus();
					pwdEdit.setError("密码需为6~20位字符组合");
					return;
				}

				// The loading dialog is closed only in onFinish below.
				DialogUtil.showLoading(context, "",false);

				// The same "2" is written as accountType on the stored record after success.
				ApiClient.resetPassword(context, "2",
						AppSettings.getUserName(context), code, pwd, "findPass", new ApiCallback<Object>() {
							@Override
							public void onFailure(Context context, String code, String message) {
								super.onFailure(context, code, message);
								ToastUtil.show(message);
							}

							@Override
							public void onSuccess(Context callbackContext, Object data) {
								super.onSuccess(context, data);

								// Keeps the locally saved credentials in step with the new
								// password. If no record exists for the current user name, nothing
								// is stored.
								LoginUserBean loginUserBean = UserProvider.getInstance().queryByUserName(AppSettings.getUserName(context));
								if(loginUserBean!=null){
									loginUserBean.accountType = "2";
									loginUserBean.password = pwd;
									UserProvider.getInstance().insert(context, loginUserBean);
								}
								contentView.setVisibility(View.GONE);
								successView.setVisibility(View.VISIBLE);
								// 按钮文字改成返回
								nextButton.setText("返     回");
								// Set last, so the next click takes the early-return path at the
								// top of the handler.
								passwordReset = true;
							}

							@Override
							public void onFinish(Context context) {
								super.onFinish(context);
								DialogUtil.dismissLoading();
							}
						});

			}
		});

	}

	/**
	 * Null or empty shows the phone input and hides the tip. Otherwise the input is hidden and the
	 * tip shows the number as formatted by MyUtil.fomartPhoneNumber, highlighted in colour.
	 */
	public void setHasBdPhone(String bindPhone) {
		this.bdPhone = bindPhone;

		if (MyUtil.isEmpty(bdPhone)) {
			editPhoneView.setVisibility(View.VISIBLE);
			pwdTipText.setVisibility(View.GONE);
		} else {
		/* 已绑定手机号 */
			editPhoneView.setVisibility(View.GONE);
			pwdTipText.setVisibility(View.VISIBLE);

			pwdTipText.setText(Html.fromHtml("您的密保手机号:"
					+ "<font color=#ffa800>"
					+ MyUtil.fomartPhoneNumber(bindPhone) + "</font>"));
		}
	}
	/**
	 * Looks up a child of this layout by resource name; the generic return type lets callers
	 * assign the result without a cast.
	 */
	public <T extends View> T findView(String name) {
		return ResourceUtil.findView(getContext(),ResetPassword.this, name);
	}

}
