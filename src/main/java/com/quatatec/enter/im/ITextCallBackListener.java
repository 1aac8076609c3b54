package com.quatatec.enter.im;

/**
 * Receives one text value; CallbackClickSpan passes the span's text on click.
 */
public interface ITextCallBackListener {
    void onResult(String text);
}
