package com.quatatec.enter.pay.alipay;

/**
 * Payment outcome callback: a transaction id with an int code and description, or an exception
 * message.
 */
public interface AlipayCallBack {
    void onPayResult(String transID, int code, String desc);

    void onPayException(String message);
}
