/*
 * Hashes text to lowercase hex MD5, and signs a parameter map by hashing its sorted key=value
 * text.
 */
package com.quatatec.enter.Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class MD5Utils {

    public static String encode32(String text) {
        try {
            // String.valueOf turns null into the text "null", which is then hashed instead of
            // throwing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes at two hex digits. For example, byte -1
                // becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
    }

    /** 按键排序后以 key=value&key=value 拼接再取 MD5 */
    public static String sign(TreeMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // TreeMap iterates in key order, and values are not escaped. For example, {b=2, a=1}
            // hashes "a=1&b=2".
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return encode32(builder.toString());
    }
}
