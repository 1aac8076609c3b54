package com.quatatec.enter.provider;

import com.google.gson.Gson;

/**
 * Eagerly created singleton holding one default Gson, which request building and the providers
 * share.
 */
public class GsonProvider {
    private static final GsonProvider INSTANCE = new GsonProvider();
    private final Gson gson = new Gson();

    public static GsonProvider getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
