// Stand-in for the xUtils3 library's HTTP client (x.http()), written from the app's calls.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs each request on a small shared pool of background threads and delivers the callbacks on
 * the main thread; onFinished always comes last. The result type is the callback's type
 * argument: File writes the body to the save file path, anything else gets the body as text.
 */
public final class HttpManager {

    private static final String TAG = "xUtils";
    private static final long PROGRESS_INTERVAL_NANOS = 100_000_000L;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-http");
            t.setDaemon(true);
            return t;
        }
    });

    /** Receives upload (isDownloading false) and download (true) progress on the worker thread. */
    interface Progress {
        void update(long total, long current, boolean isDownloading);
    }

    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        return start("GET", params, callback);
    }

    public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
        return start("POST", params, callback);
    }

    /** A cancelled request still runs, but its callback gets onCancelled and onFinished in place of its result. */
    private static <T> Callback.Cancelable start(final String method, final RequestParams params, final Callback.CommonCallback<T> callback) {
        final AtomicBoolean cancelled = new AtomicBoolean();
        final Callback.ProgressCallback<T> progressCallback = callback instanceof Callback.ProgressCallback
                ? (Callback.ProgressCallback<T>) callback : null;
        final boolean toFile = resultType(callback) == File.class;
        if (progressCallback != null) {
            onMain(progressCallback::onWaiting);
        }
        EXECUTOR.execute(() -> {
            Progress progress = null;
            if (progressCallback != null) {
                onMain(progressCallback::onStarted);
                progress = (total, current, isDownloading) ->
                        onMain(() -> progressCallback.onLoading(total, current, isDownloading));
            }
            final Object result;
            try {
                result = request(method, params, toFile, progress);
            } catch (final Exception ex) {
                if (x.Ext.isDebug()) {
                    Log.w(TAG, method + " " + params.uri + " failed", ex);
                }
                onMain(() -> {
                    if (cancelled.get()) {
                        cancelled(callback);
                        return;
                    }
                    try {
                        callback.onError(ex, false);
                    } finally {
                        callback.onFinished();
                    }
                });
                return;
            }
            onMain(() -> {
                if (cancelled.get()) {
                    cancelled(callback);
                    return;
                }
                try {
                    // Only String and File results exist here, whereas xUtils3 also parses bodies
                    // into types such as JSONObject; with such a type argument the erased cast
                    // passes, the callback's own onSuccess bridge throws ClassCastException on the
                    // String, and the callback gets onError with isOnCallback true.
                    @SuppressWarnings("unchecked") T value = (T) result;
                    callback.onSuccess(value);
                } catch (Throwable ex) {
                    callback.onError(ex, true);
                } finally {
                    callback.onFinished();
                }
            });
        });
        return () -> cancelled.set(true);
    }

    private static void cancelled(Callback.CommonCallback<?> callback) {
        try {
            callback.onCancelled(new Callback.CancelledException());
        } finally {
            callback.onFinished();
        }
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static Type resultType(Object callback) {
        for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() instanceof Class
                        && Callback.CommonCallback.class.isAssignableFrom((Class<?>) ((ParameterizedType) t).getRawType())) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
        }
        return String.class;
    }

    /**
     * Performs one request on the calling thread: the query string parameters (and, for GET,
     * the body parameters) go into the URL; a POST sends the body parameters as a form, or as
     * multipart/form-data when asked or when one of them is a file. Returns the body as text,
     * or the saved File when toFile is set.
     */
    static Object request(String method, RequestParams params, boolean toFile, Progress progress) throws IOException {
        boolean get = "GET".equals(method);
        StringBuilder query = new StringBuilder();
        appendForm(query, params.queryParams, params.charset);
        if (get) {
            appendForm(query, params.bodyParams, params.charset);
        }
        String url = params.uri;
        if (query.length() > 0) {
            if (url.indexOf('?') < 0) {
                url += "?";
            } else if (!url.endsWith("?") && !url.endsWith("&")) {
                url += "&";
            }
            url += query;
        }
        if (x.Ext.isDebug()) {
            Log.d(TAG, method + " " + url);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(asciiUrl(url)).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(params.connectTimeout);
            conn.setReadTimeout(params.readTimeout);
            if (!get) {
                writeBody(conn, params, progress);
            }
            int code = conn.getResponseCode();
            String charset = responseCharset(conn.getContentType(), params.charset);
            if (code >= 300) {
                InputStream err = conn.getErrorStream();
                String text = err == null ? "" : new String(readAll(err), charset);
                // A status of 300 or above fails here as a plain IOException holding the code, URL
                // and error body, whereas xUtils3 hands onError its own HttpException carrying the
                // code.
                throw new IOException("HTTP " + code + " from " + url + ": " + text);
            }
            try (InputStream in = conn.getInputStream()) {
                if (toFile) {
                    return download(in, conn.getContentLengthLong(), new File(params.saveFilePath), progress);
                }
                return new String(readAll(in), charset);
            }
        } finally {
            conn.disconnect();
        }
    }

    /** The URL with its non-ASCII characters percent-encoded in UTF-8, as the platform's connection sends it. */
    private static String asciiUrl(String url) throws IOException {
        StringBuilder out = new StringBuilder();
        for (int c : url.codePoints().toArray()) {
            out.append(c < 128 ? String.valueOf((char) c) : URLEncoder.encode(new String(Character.toChars(c)), "UTF-8"));
        }
        return out.toString();
    }

    /** Appends name=value pairs, URL-encoded in the charset; values that are not text are skipped. */
    private static void appendForm(StringBuilder sb, List<? extends Map.Entry<String, ?>> entries, String charset)
            throws IOException {
        for (Map.Entry<String, ?> e : entries) {
            if (!(e.getValue() instanceof String)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), charset)).append('=')
                    .append(URLEncoder.encode((String) e.getValue(), charset));
        }
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params, Progress progress) throws IOException {
        String charset = params.charset;
        boolean multipart = params.multipart;
        for (Map.Entry<String, Object> e : params.bodyParams) {
            multipart |= e.getValue() instanceof File;
        }
        List<Object> pieces = new ArrayList<>(); // byte[] or File, written in order
        String contentType;
        if (multipart) {
            String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
            contentType = "multipart/form-data; boundary=" + boundary;
            for (Map.Entry<String, Object> e : params.bodyParams) {
                Object value = e.getValue();
                StringBuilder head = new StringBuilder("--").append(boundary)
                        .append("\r\nContent-Disposition: form-data; name=\"").append(e.getKey()).append('"');
                if (value instanceof File) {
                    String name = ((File) value).getName();
                    String type = URLConnection.guessContentTypeFromName(name);
                    head.append("; filename=\"").append(name).append("\"\r\nContent-Type: ")
                            .append(type == null ? "application/octet-stream" : type);
                } else {
                    head.append("\r\nContent-Type: text/plain; charset=").append(charset);
                }
                pieces.add(head.append("\r\n\r\n").toString().getBytes(charset));
                pieces.add(value instanceof File ? value : ((String) value).getBytes(charset));
                pieces.add("\r\n".getBytes(charset));
            }
            pieces.add(("--" + boundary + "--\r\n").getBytes(charset));
        } else {
            contentType = "application/x-www-form-urlencoded; charset=" + charset;
            StringBuilder form = new StringBuilder();
            appendForm(form, params.bodyParams, charset);
            pieces.add(form.toString().getBytes(charset));
        }
        long total = 0;
        for (Object piece : pieces) {
            total += piece instanceof File ? ((File) piece).length() : ((byte[]) piece).length;
        }
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        conn.setFixedLengthStreamingMode(total);
        Meter meter = new Meter(progress, total, false);
        try (OutputStream out = conn.getOutputStream()) {
            for (Object piece : pieces) {
                if (piece instanceof File) {
                    try (InputStream in = new FileInputStream((File) piece)) {
                        copy(in, out, meter);
                    }
                } else {
                    out.write((byte[]) piece);
                    meter.add(((byte[]) piece).length);
                }
            }
        }
        meter.done();
    }

    /** Writes the body next to the target first, so a broken download never stands as the file. */
    private static File download(InputStream in, long total, File target, Progress progress) throws IOException {
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        File part = new File(target.getPath() + ".tmp");
        Meter meter = new Meter(progress, total, true);
        try (OutputStream out = new FileOutputStream(part)) {
            copy(in, out, meter);
        } catch (IOException e) {
            part.delete();
            throw e;
        }
        meter.done();
        target.delete();
        if (!part.renameTo(target)) {
            throw new IOException("cannot write " + target);
        }
        return target;
    }

    private static String responseCharset(String contentType, String fallback) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        return fallback;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out, new Meter(null, -1, true));
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out, Meter meter) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
            meter.add(n);
        }
    }

    /** Counts bytes and reports them at most every 100 ms, and once at the end. */
    private static final class Meter {
        private final Progress progress;
        private final long total;
        private final boolean isDownloading;
        private long current;
        private long lastReport = System.nanoTime();

        Meter(Progress progress, long total, boolean isDownloading) {
            this.progress = progress;
            this.total = total;
            this.isDownloading = isDownloading;
        }

        void add(int n) {
            current += n;
            long now = System.nanoTime();
            if (progress != null && now - lastReport >= PROGRESS_INTERVAL_NANOS) {
                lastReport = now;
                progress.update(total, current, isDownloading);
            }
        }

        void done() {
            if (progress != null) {
                progress.update(total, current, isDownloading);
            }
        }
    }
}
