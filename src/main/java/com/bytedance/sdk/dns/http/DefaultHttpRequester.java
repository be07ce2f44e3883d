/*
 * Performs a plain GET with HttpURLConnection, with a fixed timeout and optional headers. Any
 * response outside 2xx is an IOException, and the body is returned as a UTF-8 string. The stream
 * and the connection are released even when a step throws.
 */
package com.bytedance.sdk.dns.http;

import com.bytedance.sdk.dns.depend.api.DnsDepend;
import com.bytedance.sdk.dns.depend.api.HttpRequester;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 描述：默认请求实现，使用 HttpURLConnection，不经过以本 SDK 做解析的网络库
 */
public class DefaultHttpRequester implements HttpRequester {

    /**
     * The same 10-second limit applies to connecting and to each read, so a slow server can still
     * take longer in total.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    @Override
    public String request(DnsDepend depend, String url, Map<String, String> headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            int code = connection.getResponseCode();
            // Only 2xx is accepted, and the body is not read otherwise. A 304 or 500 both throw
            // with the code in the message.
            if (code < 200 || code >= 300) {
                throw new IOException("http code " + code);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // The bytes are decoded as UTF-8 whatever charset the response declares.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Disconnect runs in the outer finally, so the connection is released on success, on a
            // bad status and on read errors.
            connection.disconnect();
        }
    }
}
