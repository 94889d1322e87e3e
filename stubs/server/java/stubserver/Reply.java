// Part of the stand-in school back end (stubs/server) for tests and local runs: an HTTP reply.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/** A reply: status, content type and body bytes. JSON and HTML go out in UTF-8. */
public class Reply {
    public static final Gson GSON = new Gson();

    final int status;
    final String contentType;
    final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** JSON of a JsonElement, a Map, a List or any bean. */
    public static Reply json(Object value) {
        String text = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
        return new Reply(200, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** {"code": code} plus the given name/value pairs, e.g. code("01", "content", list). */
    public static Reply code(String code, Object... nameValues) {
        JsonObject o = obj(nameValues);
        JsonObject r = obj("code", code);
        for (String k : o.keySet()) {
            r.add(k, o.get(k));
        }
        return json(r);
    }

    /** {"code":"01"}, the success reply the app reads. */
    public static Reply ok() {
        return code("01");
    }

    public static Reply html(String page) {
        return new Reply(200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String fileName, byte[] data) {
        String type = URLConnection.guessContentTypeFromName(fileName);
        return new Reply(200, type == null ? "application/octet-stream" : type, data);
    }

    public static Reply status(int status, String text) {
        return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** A JsonObject from name/value pairs; values go through Gson (null values are left out). */
    public static JsonObject obj(Object... nameValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            Object v = nameValues[i + 1];
            if (v != null) {
                o.add((String) nameValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
            }
        }
        return o;
    }

    /** Escapes text for an HTML page. */
    public static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
