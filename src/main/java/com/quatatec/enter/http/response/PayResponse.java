package com.quatatec.enter.http.response;

/**
 * Payment reply holding the transaction id and a returned string, both kept as text.
 */
public class PayResponse {
    public String transId;
    public String payReturnStr;
}
