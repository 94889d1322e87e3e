package com.briverix.readingtea.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain blocking HTTP requests, for worker threads.
 */
public class HttpConnManager {
    private static final int TIMEOUT = 15000;

    /**
     * GETs the url. The map holds "status" ("1" when the server answered 200, else "0") and
     * "result" (the body as text in the charset the server names, UTF-8 by default; or what went
     * wrong).
     */
    public Map<String, String> httpGetConn(String url) {
        Map<String, String> map = new HashMap<String, String>();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            int code = conn.getResponseCode();
            InputStream in = code == 200 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            String type = conn.getContentType();
            int at = type == null ? -1 : type.toLowerCase().indexOf("charset=");
            map.put("status", code == 200 ? "1" : "0");
            map.put("result", body.toString(at < 0 ? "UTF-8" : type.substring(at + 8).replace("\"", "").trim()));
        } catch (Exception e) {
            map.put("status", "0");
            map.put("result", e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return map;
    }
}
