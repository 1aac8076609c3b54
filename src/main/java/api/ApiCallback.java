/*
 * Gives every JsonCallback hook an empty body, so a caller overrides only the success, failure or
 * finish hooks it needs.
 */
package api;

import android.content.Context;

import netclient.JsonCallback;

public class ApiCallback<T> extends JsonCallback<T> {
    @Override
    public void onSuccess(Context context, T result) {
    }

    @Override
    public void onFailure(Context context, String code, String desc) {
    }

    @Override
    public void onFinish(Context context) {
    }
}
