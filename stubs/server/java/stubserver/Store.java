// Part of the stand-in school back end (stubs/server) for tests and local runs: the in-memory store.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state of one server: the seed (stubs/server/seed.json, or the file named by the system
 * property "stubserver.seed") as a Gson tree of named lists of objects, plus the files: the
 * seed's pictures (the folder "files" beside it, e.g. the My tab's row icons) and the uploads.
 * Ids made here are numeric strings from 100001 up (seed ids stay below that).
 */
public class Store {
    private final JsonObject data;
    private final Map<String, byte[]> files = new HashMap<>();
    private long lastId = 100000;

    private Store(JsonObject data) {
        this.data = data;
    }

    static Store load() throws IOException {
        File seed = new File(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
        if (!seed.isFile()) {
            throw new IOException("seed not found: " + seed.getAbsolutePath()
                    + " (run from the project root or set -Dstubserver.seed=<path>)");
        }
        String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
        Store store = new Store(JsonParser.parseString(text).getAsJsonObject());
        File[] pictures = new File(seed.getAbsoluteFile().getParentFile(), "files").listFiles();
        for (File f : pictures == null ? new File[0] : pictures) {
            store.files.put(f.getName(), Files.readAllBytes(f.toPath()));
        }
        return store;
    }

    /** The whole tree (top-level keys of seed.json). */
    public JsonObject data() {
        return data;
    }

    /** A top-level list, created empty when missing (e.g. "homeworks" made by a module). */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The objects of a list whose field, read as text, equals value. */
    public List<JsonObject> where(String list, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list(list)) {
            if (e.isJsonObject() && value != null && value.equals(str(e.getAsJsonObject(), field))) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** The first object of a list whose field equals value, or null. */
    public JsonObject find(String list, String field, String value) {
        List<JsonObject> found = where(list, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The object of a list with that "id", or null. */
    public JsonObject byId(String list, String id) {
        return find(list, "id", id);
    }

    /** Appends an object to a list, giving it a fresh "id" if it has none; returns it. */
    public JsonObject add(String list, JsonObject item) {
        if (!item.has("id")) {
            item.addProperty("id", nextId());
        }
        list(list).add(item);
        return item;
    }

    public String nextId() {
        return String.valueOf(++lastId);
    }

    /** The current time as the app shows it, "yyyy-MM-dd HH:mm:ss". */
    public String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A field as text (numbers too), or null when absent or JSON null. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Keeps an uploaded file; returns its path "/files/<id>_<name>", served back by CoreModule. */
    public String saveFile(String name, byte[] bytes) {
        String base = name == null ? "" : name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        String key = nextId() + "_" + base.replaceAll("[\\s?#%&]", "_");
        files.put(key, bytes);
        return "/files/" + key;
    }

    /** A stored file by its path (anything ending in "/files/<id>_<name>") or key, or null. */
    public byte[] file(String path) {
        int at = path.lastIndexOf("/files/");
        return files.get(at < 0 ? path : path.substring(at + "/files/".length()));
    }
}
