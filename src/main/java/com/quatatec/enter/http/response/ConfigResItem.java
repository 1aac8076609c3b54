package com.quatatec.enter.http.response;

/**
 * One configuration entry from the server, with every field kept as a string.
 */
public class ConfigResItem {
    public String id;
    public String state;
    public String url;
    public String pageName;
}
