package com.quatatec.enter.im;

/**
 * Callback for a two-button choice, with one method for confirm and one for cancel.
 */
public interface IClickListener {
    void clickOKBtn();
    void cancelBtn();
}
