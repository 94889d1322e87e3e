// Part of the stand-in school back end (stubs/server) for tests and local runs: a parsed HTTP request.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Method, path, the first bare query token ("action"), the parameters of the query string and
 * of an url-encoded or multipart body (repeated names kept in order), the uploaded file parts,
 * and the raw body. Values are decoded with the charset named by the Content-Type (UTF-8 if none).
 */
public class Request {

    /** An uploaded file part. */
    public static class Part {
        public final String name;
        public final String fileName;
        public final byte[] data;

        Part(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }
    }

    private static final Pattern CHARSET = Pattern.compile("(?i)charset=\"?([^\";\\s]+)");
    private static final Pattern NAME = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)");
    private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:([^\r\n]*)");

    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final List<Part> files = new ArrayList<>();
    private String method;
    private String path;
    private String action;
    private String contentType;
    private String host;
    private Charset charset = StandardCharsets.UTF_8;
    private byte[] body;

    static Request parse(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        r.host = ex.getRequestHeaders().getFirst("Host");
        if (r.host == null) {
            r.host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        r.charset = charsetOf(r.contentType, StandardCharsets.UTF_8);
        try (InputStream in = ex.getRequestBody()) {
            r.body = in.readAllBytes();
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            r.addEncoded(query, true);
        }
        String type = r.contentType == null ? "" : r.contentType.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            r.addEncoded(new String(r.body, StandardCharsets.ISO_8859_1), false);
        } else if (type.startsWith("multipart/form-data")) {
            Matcher m = BOUNDARY.matcher(r.contentType);
            if (m.find()) {
                r.addMultipart(m.group(1).trim());
            }
        }
        return r;
    }

    private static Charset charsetOf(String contentType, Charset fallback) {
        Matcher m = contentType == null ? null : CHARSET.matcher(contentType);
        try {
            return m != null && m.find() ? Charset.forName(m.group(1)) : fallback;
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private void addEncoded(String text, boolean query) throws UnsupportedEncodingException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                if (query && action == null) {
                    action = URLDecoder.decode(pair, charset.name());
                }
                continue;
            }
            add(URLDecoder.decode(pair.substring(0, eq), charset.name()),
                    URLDecoder.decode(pair.substring(eq + 1), charset.name()));
        }
    }

    private void addMultipart(String boundary) {
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
        if (pos < 0) {
            return;
        }
        pos += delim.length - 2;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int start = pos + 2; // past the CRLF after the delimiter
            int end = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (end < 0 || headEnd < 0 || headEnd > end) {
                return;
            }
            String head = new String(body, start, headEnd - start, charset);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
            Matcher name = NAME.matcher(head);
            Matcher fileName = FILE_NAME.matcher(head);
            if (name.find()) {
                if (fileName.find()) {
                    files.add(new Part(name.group(1), fileName.group(1), data));
                } else {
                    Matcher type = PART_TYPE.matcher(head);
                    add(name.group(1), new String(data, type.find() ? charsetOf(type.group(1), charset) : charset));
                }
            }
            pos = end + delim.length;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void add(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    /** The first query token without '=', e.g. "seekMyWork" in "?seekMyWork&id=3"; null if none. */
    public String action() {
        return action;
    }

    /** The first value of a parameter, or null. */
    public String param(String name) {
        List<String> v = params.get(name);
        return v == null ? null : v.get(0);
    }

    /** Every value of a parameter, in order (empty if none). */
    public List<String> params(String name) {
        List<String> v = params.get(name);
        return v == null ? Collections.<String>emptyList() : v;
    }

    /** A parameter the app URL-encoded itself before sending, decoded once more as UTF-8. */
    public String decoded(String name) {
        String v = param(name);
        try {
            return v == null ? null : URLDecoder.decode(v, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return v;
        }
    }

    /** A number parameter (pageNo, pageSize …), or the fallback when absent or not a number. */
    public int num(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** One page (pageNo from 1, pageSize, 15 by default) of a list; last[0] tells whether it is the last one. */
    public <T> List<T> page(List<T> all, boolean[] last) {
        int size = Math.max(1, num("pageSize", 15));
        int from = Math.min(all.size(), (Math.max(1, num("pageNo", 1)) - 1) * size);
        int to = Math.min(all.size(), from + size);
        last[0] = to >= all.size();
        return all.subList(from, to);
    }

    /** The first uploaded file part of that name, or null. */
    public Part file(String name) {
        for (Part p : files) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    /** Every uploaded file part, in order. */
    public List<Part> files() {
        return files;
    }

    /** The raw body (also kept for url-encoded and multipart bodies). */
    public byte[] body() {
        return body;
    }

    public String contentType() {
        return contentType;
    }

    /** This server's base URL as the client reached it, "http://" + Host, e.g. for absolute file URLs. */
    public String base() {
        return "http://" + host;
    }
}
