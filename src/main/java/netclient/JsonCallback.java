/*
 * Defines the success, failure and finish callbacks for a request, each given a Context.
 */
package netclient;

import android.content.Context;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** 请求回调，responseType 取自子类写明的泛型参数 */
public abstract class JsonCallback<T> {
    public Type responseType;

    public JsonCallback() {
        // Only the direct superclass is read. new JsonCallback<Foo>(){} yields Foo, but a raw
        // subclass or a subclass of a subclass yields Object.class.
        Type superType = getClass().getGenericSuperclass();
        responseType = superType instanceof ParameterizedType
                ? ((ParameterizedType) superType).getActualTypeArguments()[0] : Object.class;
    }

    public abstract void onSuccess(Context context, T result);

    public abstract void onFailure(Context context, String code, String desc);

    public abstract void onFinish(Context context);
}
