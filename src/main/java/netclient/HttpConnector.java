/*
 * Sends blocking HTTP requests through HttpURLConnection and returns the response body as a UTF-8
 * string. post form-encodes params into the body and applies the headers, while get sends the
 * default request. Both go through open, which sets the 15-second timeouts, and through read,
 * which drains the body and disconnects.
 */
package netclient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpConnector {
    private static final int TIMEOUT = 15000;

    public static String post(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // '&' is added only between pairs. Each pair appends at least '=', so this length
                // test works even for an empty key. Example: a=1 and b=x y give a=1&b=x+y, in the
                // map's iteration order.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection conn = open(new URL(url));
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // These run after the Content-Type line, so a header of that name replaces it.
                // Null values are sent as empty strings.
                conn.setRequestProperty(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // A null or empty params map still writes a zero-length body.
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return read(conn);
    }

    public static String get(URL url) throws IOException {
        return read(open(url));
    }

    private static HttpURLConnection open(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static String read(HttpURLConnection conn) throws IOException {
        // getInputStream throws for error statuses, so a 4xx or 5xx reply surfaces as IOException.
        // The finally block disconnects on both paths.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
