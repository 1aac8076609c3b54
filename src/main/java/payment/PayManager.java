/*
 * Keeps one lazily created instance, whose callback receives what PayApps.pay returns for a pay
 * type and pay string. setPayCallback must run before pay, because pay copies the callback at call
 * time and calls it directly. A later setPayCallback leaves a payment already running on the old
 * callback.
 */
package payment;

import android.app.Activity;

import com.quatatec.enter.http.threadpoll.BackgroundTask;
import com.quatatec.enter.pay.alipay.AlipayCallBack;

import stub.PayApps;

/** 把下单得到的支付串交给支付应用，结果在主线程回调 */
public class PayManager {
    private static PayManager instance;
    private AlipayCallBack payCallback;

    public static synchronized PayManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void setPayCallback(AlipayCallBack payCallback) {
        this.payCallback = payCallback;
    }

    public void pay(Activity activity, final int payType, final String payReturnStr, final String transId,
                    String prodNum, String payFee) {
        final AlipayCallBack callback = payCallback;
        new BackgroundTask() {
            @Override
            public Object doInBackground(Object... params) {
                return PayApps.pay(payType, payReturnStr);
            }

            @Override
            public void onPostExecute(Object result, String message) {
                if (result == null) {
                    callback.onPayException(message);
                    return;
                }
                // The result must be an Integer. 9000 counts as success, and any other code, such
                // as 6001, counts as not completed; the transId is passed back either way.
                int code = (Integer) result;
                callback.onPayResult(transId, code, code == 9000 ? "支付成功" : "支付未完成");
            }
        }.execute(new Object[0]);
    }
}
