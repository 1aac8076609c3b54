/*
 * Shows an order summary with one button for each enabled payment channel. A tap creates an order
 * on the server and passes the returned pay string to PayManager. The result comes back through
 * the AlipayCallBack registered first: code 9000 goes to the SDK pay listener as success and any
 * other code as failure, and both outcomes are reported to LoginStateProvider. The activity lives
 * in a static field that launch updates, and startPay uses that field. Closing the dialog reports
 * a cancel to the pay listener as a failure.
 */
package com.quatatec.enter.ativity.dialog;

import api.ApiCallback;
import api.ApiClient;
import payment.PayManager;
import toast.ToastUtil;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatatec.enter.Utils.AppSettings;
import com.quatatec.enter.Utils.DialogUtil;
import com.quatatec.enter.Utils.ResourceUtil;
import com.quatatec.enter.XNSDK;
import com.quatatec.enter.base.BaseDialog;
import com.quatatec.enter.bean.PayParams;
import com.quatatec.enter.bean.PayResult;
import com.quatatec.enter.http.response.PayResponse;
import com.quatatec.enter.pay.alipay.AlipayCallBack;
import com.quatatec.enter.provider.LoginStateProvider;
import com.quatatec.enter.provider.OrderProvider;
import com.quatatec.enter.viewmodel.SafeClickListener;

public class PayDialog extends BaseDialog {

    /**
     * This field is shared by every PayDialog. launch replaces it only with a non-null activity,
     * so a null argument reuses the one from an earlier call.
     */
    private static Activity currentActivity;

    public static void launch(Activity activity, PayParams params, String xtBank) {
        if (activity != null) {
            currentActivity = activity;
        }
        new PayDialog(currentActivity, params, xtBank).show();
    }

    private LinearLayout weixinPayLayout;
    private LinearLayout aliPayLayout;

    public PayDialog(@NonNull Activity activity, PayParams params, String xtBank) {
        super(activity);
        initView(activity, params, xtBank);
    }

    private void initView(final Activity activity, final PayParams params, final String xtBank) {
        // With null params the dialog gets no content, no close handler and no channel listeners.
        if (params == null) {
            return;
        }

        setDialogContent(ResourceUtil.getLayoutId(activity, "dialog_pay"));

        setBackIvClickListener(null);
        // Closing reports a cancel as a pay failure, when a pay listener is set, before dismissing.
        setCloseButton(true, new DialogCloseListener() {
            @Override
            public void listener() {
                try {
                    if (XNSDK.getInstance().getIXNSDKPayListener() != null) {
                        XNSDK.getInstance().getIXNSDKPayListener().onPayFail("999999", "订单:支付取消");
                    }
                    dismiss();
                } catch (Exception e) {
                }
            }
        });

        TextView prodNameTv = findView("product_name_tv");
        TextView prodPriceTv = findView("pay_fee_tv");

        // An empty name or fee leaves the layout's own text in place.
        if (!TextUtils.isEmpty(params.getProdName())) {
            prodNameTv.setText(params.getProdName());
        }
        if (!TextUtils.isEmpty(params.getPayFee())) {
            prodPriceTv.setText(params.getPayFee());
        }

        weixinPayLayout = findView("weixin_pay_ly");
        aliPayLayout = findView("ali_pay_ly");
        // A stored pay type of 0 hides that channel. Any other value becomes the payType that
        // startPay sends for that channel.
        if (AppSettings.getWeixinPayType(activity) == 0) {
            weixinPayLayout.setVisibility(View.GONE);
        }
        if (AppSettings.getAliPayType(activity) == 0) {
            aliPayLayout.setVisibility(View.GONE);
        }

        weixinPayLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // The pay type is read again at click time instead of reusing the value checked
                // when the view was built.
                startPay(AppSettings.getWeixinPayType(activity), params, xtBank);
            }
        });
        aliPayLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSingleClick(View view) {
                startPay(AppSettings.getAliPayType(activity), params, xtBank);
            }
        });
    }

    private void startPay(final int payType, final PayParams params, String xtBank) {
        if (currentActivity == null) {
            return;
        }

        // The callback is registered before the order request, so it is in place by the time
        // PayManager.pay can report.
        PayManager.getInstance(currentActivity).setPayCallback(new AlipayCallBack() {
            @Override
            public void onPayResult(String transID, int code, String desc) {
                // Only code 9000 counts as success. Every other code is turned into text and
                // passed to onPayFail along with desc.
                if (code == 9000) {
                    if (XNSDK.getInstance().getIXNSDKPayListener() != null) {
                        XNSDK.getInstance().getIXNSDKPayListener().onPaySuccess(new PayResult(transID,
                                params.getProdCode(), params.getProdName()));
                    }

                    LoginStateProvider.getInstance().reportPay(params,true);
                } else {
                    if (XNSDK.getInstance().getIXNSDKPayListener() != null) {
                        XNSDK.getInstance().getIXNSDKPayListener().onPayFail(code + "", desc);
                    }

                    LoginStateProvider.getInstance().reportPay(params,false);
                }
            }

            @Override
            public void onPayException(String message) {

            }
        });

        // The loading indicator is shown as non-cancellable, and the onFinish handler below hides
        // it.
        DialogUtil.showLoading(currentActivity, "", false);
        // 下单操作
        ApiClient.createOrder(currentActivity, payType + "", params, xtBank, new ApiCallback<PayResponse>() {
            @Override
            public void onSuccess(Context context, PayResponse result) {
                super.onSuccess(context, result);
                // PayManager receives the channel type, the server's pay string, the transaction
                // id, the product count and the fee.
                PayManager.getInstance(currentActivity).pay(currentActivity,
                        payType, result.payReturnStr,
                        result.transId, params.getProdNum(),
                        params.getPayFee());

                //订单本地记录
                String payPriceStr = params.getPayFee();
                // The fee is parsed as a float for the local order record, so "6.00" is saved as
                // 6.0 under result.transId. An empty fee skips the record, and an unparsable one
                // is logged. In both cases the dialog still dismisses.
                try {
                    if (!TextUtils.isEmpty(payPriceStr)) {
                        float payPrice = Float.valueOf(payPriceStr);
                        OrderProvider.getInstance().saveOrder(result.transId, payPrice);
                    }
                } catch (Exception e) {
                    Log.e("777", "exception : " + e.getMessage());
                }
                dismiss();
            }

            @Override
            public void onFailure(Context context, String code, String desc) {
                // If creating the order fails, the server's code and message go to the pay
                // listener and a toast, and the dialog closes without calling PayManager.
                super.onFailure(context, code, desc);
                if (XNSDK.getInstance().getIXNSDKPayListener() != null) {
                    XNSDK.getInstance().getIXNSDKPayListener().onPayFail(code, desc);
                }

                ToastUtil.show(desc);
                dismiss();
            }

            @Override
            public void onFinish(Context context) {
                super.onFinish(context);
                // Hides the loading indicator shown before createOrder.
                DialogUtil.dismissLoading();
            }
        });
    }
}
