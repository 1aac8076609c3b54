/*
 * Subclasses declare their request values as public fields and call toParams to get them as string
 * parameters.
 */
package com.quatatec.enter.http.request;

import com.quatatec.enter.provider.GsonProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

/** 把请求的公有字段转成提交的参数，Map 字段以 JSON 文本提交 */
public class BaseRequestModel {

    public Map<String, String> toParams() {
        // A TreeMap keeps keys in alphabetical order, so the same fields always produce the same
        // parameter order.
        Map<String, String> params = new TreeMap<>();
        // getFields returns public fields only, inherited ones included. Static fields are skipped
        // and null values are left out, so a field set to null is absent from the map rather than
        // sent as "null".
        for (Field field : getClass().getFields()) {
            try {
                Object value = field.get(this);
                if (value == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                params.put(field.getName(), value instanceof Map
                        ? GsonProvider.getInstance().getGson().toJson(value) : String.valueOf(value));
            } catch (IllegalAccessException e) {
                // 公有字段总能读取
            }
        }
        return params;
    }
}
