/*
 * On failure, shows the server's description text as a toast. On finish, closes the loading dialog
 * opened by DialogUtil. onSuccess is left for subclasses.
 */
package api;

import android.content.Context;

import com.quatatec.enter.Utils.DialogUtil;

import toast.ToastUtil;

/** 失败时提示服务器的信息，结束时关闭加载框 */
public class ToastCallback<T> extends ApiCallback<T> {
    @Override
    public void onFailure(Context context, String code, String desc) {
        ToastUtil.show(desc);
    }

    @Override
    public void onFinish(Context context) {
        DialogUtil.dismissLoading();
    }
}
