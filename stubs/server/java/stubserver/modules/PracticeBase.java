// Part of the stand-in school back end (stubs/server) for tests and local runs: what the two practice modules share.
package stubserver.modules;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Predicate;

import stubserver.Reply;
import stubserver.Request;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The helpers of PracticeModule (the teacher's side) and PracticeStuModule (the student's side),
 * which read and write the same stored lists (see PracticeModule).
 */
abstract class PracticeBase implements StubServer.Module {
    static final String P = "/practice";
    static final int PAGE_SIZE = 10;
    static final String GROUPS = "9603002";
    static final String VIDEO = "9606001";
    static final String AUDIO = "9606002";
    static final String PICTURE = "9606003";

    Store store;

    interface SubmitHandler {
        Reply handle(Request r, JsonObject submit);
    }

    static Reply ok(Object data) {
        return Reply.code("200", "msg", "成功", "data", data);
    }

    static Reply fail(String msg) {
        return Reply.code("201", "msg", msg);
    }

    Reply withSubmit(Request r, SubmitHandler handler) {
        JsonObject s = store.byId("practiceSubmits", r.param("submitId"));
        return s == null ? fail("作业不存在") : handler.handle(r, s);
    }

    static String text(JsonObject o, String field) {
        String v = Store.str(o, field);
        return v == null ? "" : v;
    }

    static List<String> strings(JsonObject o, String field) {
        List<String> out = new ArrayList<>();
        if (o != null && o.has(field) && o.get(field).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(field)) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    static JsonArray array(List<String> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }

    String name(String list, String id) {
        return Store.str(store.byId(list, id), "name");
    }

    static boolean done(JsonObject submit) {
        return !text(submit, "submitTime").isEmpty();
    }

    List<JsonObject> informs(JsonObject submit) {
        return store.where("practiceInforms", "submitId", Store.str(submit, "id"));
    }

    /** "1" while a submission is reported and not shown again (informState 9604004) by its teacher, else "0". */
    String informed(JsonObject submit) {
        return informs(submit).isEmpty() || "9604004".equals(text(submit, "informState")) ? "0" : "1";
    }

    /** The URLs of a work's, task's or submission's files of one type. */
    List<String> files(Request r, JsonObject o, String fileType) {
        List<String> urls = new ArrayList<>();
        for (JsonElement f : o != null && o.has("files") ? o.getAsJsonArray("files") : new JsonArray()) {
            if (fileType.equals(Store.str(f.getAsJsonObject(), "fileType"))) {
                urls.add(r.base() + Store.str(f.getAsJsonObject(), "path"));
            }
        }
        return urls;
    }

    String file(Request r, JsonObject o, String fileType) {
        List<String> urls = files(r, o, fileType);
        return urls.isEmpty() ? "" : urls.get(0);
    }

    /**
     * A homework's or task's blackboard (stored fields "work…"/"task…"): name and description under
     * the prefix name, voice, pictures and video under the prefix media, the forms under formsKey.
     */
    JsonObject board(Request r, JsonObject o, String stored, String name, String media, String formsKey) {
        JsonObject work = o.has("workId") ? store.byId("practiceWorks", Store.str(o, "workId")) : o;
        JsonObject b = Reply.obj(name + "Name", text(o, stored + "Name"), name + "Descrip", text(o, stored + "Descrip"),
                media + "Audio", file(r, o, AUDIO), media + "Video", file(r, o, VIDEO), "endTime", text(o, "endTime"),
                "teacherName", name("teachers", Store.str(work, "createPersonId")));
        b.add(media + "Images", array(files(r, o, PICTURE)));
        b.add(formsKey, array(strings(o, "forms")));
        return b;
    }

    /** A submission as a list row: who (under nameKey), when submitted, whether reported, what it holds ("0"/"1"). */
    JsonObject submitRow(Request r, JsonObject s, String nameKey, String name) {
        return Reply.obj("submitId", text(s, "id"), nameKey, name, "submitTime", text(s, "submitTime"),
                "isInformed", informed(s),
                "hasContent", text(s, "workContent").isEmpty() ? "0" : "1",
                "hasImage", files(r, s, PICTURE).isEmpty() ? "0" : "1",
                "hasVideo", files(r, s, VIDEO).isEmpty() ? "0" : "1",
                "hasAudio", files(r, s, AUDIO).isEmpty() ? "0" : "1");
    }

    /** Adds the teacher's stars and the students' average stars ("" while none) to a reply. */
    JsonObject stars(JsonObject into, JsonObject s) {
        String teacher = Store.str(store.byId("practiceWorks", Store.str(s, "workId")), "createPersonId");
        String teacherStars = "";
        double sum = 0;
        int count = 0;
        for (JsonObject v : store.where("practiceReviews", "submitId", text(s, "id"))) {
            if (text(v, "personId").equals(teacher)) {
                teacherStars = text(v, "evaluateStar");
            } else if (store.byId("students", text(v, "personId")) != null) {
                sum += Double.parseDouble(text(v, "evaluateStar"));
                count++;
            }
        }
        into.addProperty("teacherStars", teacherStars);
        into.addProperty("studentStars", count == 0 ? "" : String.format(Locale.ROOT, "%.1f", sum / count));
        return into;
    }

    /** The reviews of a submission; one may review once, and (ownWork) not one's own work. */
    Reply reviews(String submitId, String me, boolean ownWork) {
        boolean reviewed = false;
        JsonArray list = new JsonArray();
        for (JsonObject v : store.where("practiceReviews", "submitId", submitId)) {
            String by = text(v, "personId");
            JsonObject person = store.byId("teachers", by) != null ? store.byId("teachers", by) : store.byId("students", by);
            reviewed |= by.equals(me);
            list.add(Reply.obj("evaluateId", text(v, "id"), "name", text(person, "name"), "photoPath", text(person, "photoPath"),
                    "evaluateStar", text(v, "evaluateStar"), "evaluateContent", text(v, "evaluateContent"),
                    "evaluateTime", text(v, "evaluateTime"), "isMine", by.equals(me) ? "1" : "0"));
        }
        return ok(Reply.obj("hasEvaluate", reviewed ? "1" : "0", "canEvaluate", reviewed || ownWork ? 0 : 1, "evaluateList", list));
    }

    /** A page of the sorted rows: the first PAGE_SIZE not skipped (before the cursor), and whether it is the last. */
    static Reply page(List<JsonObject> rows, Predicate<JsonObject> skip, Function<JsonObject, JsonObject> row) {
        JsonArray content = new JsonArray();
        boolean last = true;
        for (JsonObject o : rows) {
            if (skip.test(o)) {
                continue;
            }
            if (content.size() == PAGE_SIZE) {
                last = false;
                break;
            }
            content.add(row.apply(o));
        }
        return ok(Reply.obj("content", content, "last", last));
    }
}
