package com.quatatec.enter.bean;

/**
 * Purchase description given by the game. Every value, the fee included, is kept as a string and
 * set only in the constructor. LoginStateProvider.reportPay copies all four values into its
 * report.
 */
public class PayParams {
    private String prodCode;
    private String prodName;
    private String prodNum;
    private String payFee;

    public PayParams(String prodCode, String prodName, String prodNum, String payFee) {
        this.prodCode = prodCode;
        this.prodName = prodName;
        this.prodNum = prodNum;
        this.payFee = payFee;
    }

    public String getProdCode() {
        return prodCode;
    }

    public String getProdName() {
        return prodName;
    }

    public String getProdNum() {
        return prodNum;
    }

    public String getPayFee() {
        return payFee;
    }
}
