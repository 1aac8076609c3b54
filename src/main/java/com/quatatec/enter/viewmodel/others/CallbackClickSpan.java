/*
 * ClickableSpan bound to one fixed text and listener; any click on it reports that text.
 */
package com.quatatec.enter.viewmodel.others;

import android.view.View;
import android.text.style.ClickableSpan;

import com.quatatec.enter.im.ITextCallBackListener;

/** 点击时把自己的文字交给回调 */
public class CallbackClickSpan extends ClickableSpan {
    private final String text;
    private final ITextCallBackListener listener;

    public CallbackClickSpan(String text, ITextCallBackListener listener) {
        this.text = text;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // listener is used without a check, so it must be non-null when the span is clicked.
        listener.onResult(text);
    }
}
