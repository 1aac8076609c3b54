package com.quatatec.enter.im;

/**
 * Game-side account listener; LoginStateProvider.reportLogin calls onLoginSuccess with the stored
 * user id and session id.
 */
public interface IXNSDKUserListener {
    void onLoginSuccess(String userId, String sessionId);
    void onLogout();
}
