/*
 * Parses a JSON object into the given class through the shared Gson, after first turning each
 * nested object or array into a string field.
 */
package com.quatatec.enter.Utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.quatatec.enter.provider.GsonProvider;

import java.util.Map;

public class JsonUtil {

    /** 对象或数组类型的值以其 JSON 文本写入字符串字段，由调用方再次解析 */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // The input must be a JSON object, or getAsJsonObject throws. Only top-level values are
        // rewritten. For example, {"a":{"b":1}} gives field a the text {"b":1}.
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonObject() || value.isJsonArray()) {
                entry.setValue(new JsonPrimitive(value.toString()));
            }
        }
        return GsonProvider.getInstance().getGson().fromJson(object, clazz);
    }
}
