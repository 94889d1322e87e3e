/*
 * Sends a file and two text fields to a server as a blocking multipart/form-data POST.
 * uploadImgFile builds the body by hand: field() writes each text part, the file part streams the
 * file's bytes, and a closing boundary ends it. The HTTP status and the body then decide the
 * returned string.
 */
package com.briverix.readingtea.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Blocking multipart uploads, for worker threads.
 */
public class UploadUtil {

    /**
     * Uploads one picture (part "file") with the news item's TID and column id (parts "TID" and
     * "ColumnID") to url. Returns the server's reply as text, or what went wrong (not JSON).
     */
    public static String uploadImgFile(String filePath, String url, String TID, String columnId) {
        // A null path, a missing file or a directory ends early with a message instead of an
        // exception.
        if (filePath == null || !new File(filePath).isFile()) {
            return "no file: " + filePath;
        }
        // A random boundary makes it unlikely that the file bytes contain the delimiter; with the
        // UUID's dashes removed, 32 hex digits follow the prefix.
        String boundary = "----upload" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Both streams close before getResponseCode, so the whole request body has been
            // written when the response is read.
            try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(filePath)) {
                out.write(field(boundary, "TID", TID));
                out.write(field(boundary, "ColumnID", columnId));
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + new File(filePath).getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
                // The closing "--" after the boundary marks the end of the multipart body.
                out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, returns a text such as "HTTP
            // 500".
            if (code != 200) {
                return "HTTP " + code;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            // Any network or I/O failure is returned as the exception's text and is not thrown.
            return e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] field(String boundary, String name, String value) throws Exception {
        // A null value is sent as an empty part and is still included.
        return ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
                + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + (value == null ? "" : value) + "\r\n").getBytes("UTF-8");
    }
}
