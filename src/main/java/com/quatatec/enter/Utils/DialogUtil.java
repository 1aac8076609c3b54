/*
 * Keeps at most one loading dialog, held in a static field so any screen can close it. Also builds
 * the confirm dialog for closing the floating ball, which reports the user's choice to an
 * IClickListener.
 */
package com.quatatec.enter.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quatatec.enter.im.IClickListener;

public class DialogUtil {
    /**
     * Static so that ToastCallback.onFinish can close a dialog that a view opened.
     */
    private static ProgressDialog loadingDialog;

    public static void showLoading(Context context) {
        showLoading(context, "", true);
    }

    public static void showLoading(Context context, String msg, boolean cancelable) {
        // Closes any previous dialog first, so the field never loses track of one that is still
        // showing.
        dismissLoading();
        // A null, empty or blank msg falls back to the default loading text.
        loadingDialog = ProgressDialog.show(context, null, MyUtil.isEmpty(msg) ? "加载中..." : msg, true, cancelable);
    }

    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The field is cleared even when the dialog was already hidden, so a repeated call does
        // nothing.
        loadingDialog = null;
    }

    public static void showConfirmDialog(Activity activity, final IClickListener listener) {
        // The builder's buttons close the dialog themselves. The listener only receives which
        // button was pressed.
        new AlertDialog.Builder(activity)
                .setMessage("确定关闭悬浮球吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.clickOKBtn();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.cancelBtn();
                    }
                })
                .show();
    }
}
