/*
 * Shows a short welcome message naming the user, then closes itself when a timer runs out. The
 * name is the phone passed in, or the stored user name when the phone is null or empty. Whether it
 * closes by the timer or by a touch outside, dismissal attaches AccountManager to the SDK's
 * current activity.
 */
package com.quatatec.enter.ativity.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.quatatec.enter.Utils.AppSettings;
import com.quatatec.enter.Utils.MyUtil;
import com.quatatec.enter.Utils.ResourceUtil;
import com.quatatec.enter.XNSDK;
import com.quatatec.enter.base.BaseDialog;
import com.quatatec.enter.im.ITimerState;
import com.quatatec.enter.viewmodel.AccountManager;

public class WelcomeUserDialog extends BaseDialog {

    /**
     * Unlike the other dialogs, there is no single-instance guard, so each call shows a new
     * dialog.
     */
    public static void launch(Context context, String phone) {
        new WelcomeUserDialog(context, phone).show();
    }

    public WelcomeUserDialog(@NonNull Context context, String phone) {
        super(context);
        initView(context, phone);
    }

    private void initView(Context context, String phone) {
        setDialogContent(ResourceUtil.getLayoutId(context, "dialog_welcome_user"));
        setCloseButton(false, null);
        setCanceledOnTouchOutside(true);
        setBackIvClickListener(null);

        final TextView tipsView = findView("welcome_tips_tv");
        String username = TextUtils.isEmpty(phone) ?
                AppSettings.getUserName(context) : phone;
        // Sizes the dialog by ratios of 0.699 and 0.393 and pins it to the top centre.
        setSizeRatio(0.699f, 0.393f, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Fills username into the first format argument of the "welcom_tips2" string resource.
        tipsView.setText(String.format(context.getString(ResourceUtil.getStringId(context, "welcom_tips2")), username));

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal path, including the timer's.
                AccountManager.getInstance().attach(XNSDK.getInstance().getActivity());
            }
        });

        // closes the dialog automatically after the timer runs out
        MyUtil.timerRun(context, 2, new ITimerState() {
            @Override
            public void timeOver() {
                // Posting through the text view runs dismiss on that view's UI thread, whatever
                // thread timeOver is called on.
                tipsView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        });
    }
}
