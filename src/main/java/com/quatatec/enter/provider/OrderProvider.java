/*
 * Keeps the current account's orders in memory and in preferences as JSON, under a key that ends
 * with the user name from AppSettings. refreshOrders replaces the map with what is stored for the
 * current name, so it must run after the current account changes, as
 * AccountLoginView.onLoginSuccess does. saveOrder adds one entry and rewrites the whole map. Both
 * methods are synchronized on the singleton.
 */
package com.quatatec.enter.provider;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quatatec.enter.Utils.AppSettings;
import com.quatatec.enter.Utils.MyUtil;
import com.quatatec.enter.Utils.SpUtil;
import com.quatatec.enter.XNSDK;

import java.util.LinkedHashMap;

/** 当前账号的本地订单记录：订单号 -> 金额 */
public class OrderProvider {
    private static final OrderProvider INSTANCE = new OrderProvider();
    /**
     * Public, and replaced rather than cleared by refreshOrders, so a held reference keeps the
     * previous account's map.
     */
    public LinkedHashMap<String, Float> orders = new LinkedHashMap<>();

    public static OrderProvider getInstance() {
        return INSTANCE;
    }

    private String key(Context context) {
        // For example user name "tom" gives "sp_key_orders_tom".
        return "sp_key_orders_" + AppSettings.getUserName(context);
    }

    public synchronized void refreshOrders() {
        Context context = XNSDK.getInstance().getActivity();
        String json = SpUtil.getString(context, key(context));
        orders = MyUtil.isEmpty(json) ? new LinkedHashMap<String, Float>()
                : GsonProvider.getInstance().getGson().<LinkedHashMap<String, Float>>fromJson(json,
                new TypeToken<LinkedHashMap<String, Float>>() { }.getType());
    }

    public synchronized void saveOrder(String transId, float price) {
        Context context = XNSDK.getInstance().getActivity();
        // Putting an existing transId again replaces its price but keeps its original position in
        // insertion order.
        orders.put(transId, price);
        SpUtil.putString(context, key(context), GsonProvider.getInstance().getGson().toJson(orders));
    }
}
