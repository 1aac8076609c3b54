package com.quatatec.enter.bean;

/**
 * Logged-in user record, stored by UserProvider as JSON per user name, with the password included.
 */
public class LoginUserBean {
    public String uuid;
    public String sessionId;
    public String userName;
    public String password;
    public String accountType;
}
