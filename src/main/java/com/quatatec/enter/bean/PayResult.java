package com.quatatec.enter.bean;

/**
 * Result of a successful payment passed to IXNSDKPayListener.onPaySuccess, holding transaction id
 * and product.
 */
public class PayResult {
    public String transId;
    public String prodCode;
    public String prodName;

    public PayResult(String transId, String prodCode, String prodName) {
        this.transId = transId;
        this.prodCode = prodCode;
        this.prodName = prodName;
    }
}
