package com.quatatec.enter.im;

import com.quatatec.enter.bean.PayResult;

/**
 * Game-side payment listener: success gets a PayResult, failure gets a code and a message.
 */
public interface IXNSDKPayListener {
    void onPaySuccess(PayResult result);

    void onPayFail(String code, String msg);
}
