package com.quatatec.enter.im;

/**
 * Completion callbacks for account tasks; AuthenRealName calls userAuthDone after a successful
 * verification.
 */
public interface ICallBackUserDone {
    void userBdPhoneDone();
    void userAuthDone();
    void userResetPwdDone();
}
