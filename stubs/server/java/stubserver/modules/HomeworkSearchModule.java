// Part of the stand-in school back end (stubs/server) for tests and local runs: the teacher's homework search and delete over the modules' stored homework.
package stubserver.modules;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Reply;
import stubserver.Request;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The homework a teacher (id) has set whose name contains homeWorkName, newest first, 20 a page,
 * each with its class, how many of its students have done it and how many it has: arithmetic
 * (arithWorks, ArithmeticModule) and analysis (analysisWorks, AnalysisModule); the reading
 * (type 1/2) and dictation searches are StudyReadModule's and DictationModule's.
 * WorkAction.a?delHomeWork deletes a dictation, arithmetic or analysis homework (workType "2",
 * "3", "4") while no student has done it, and hands workType "1" to the reading module's handler
 * (so this module comes after those). Codes as there: "21" no such homework of the teacher, "24" a
 * student has done it.
 */
public class HomeworkSearchModule implements StubServer.Module {
    private static final String P = "/study/";
    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store();
        server.route(P + "ArithmeticAction.a?doSearchListToPageThree", r -> {
            boolean[] last = new boolean[1];
            JsonArray rows = search(r, "arithWorks", "name", "arithDisposes", "workId", last);
            for (JsonElement row : rows) {
                JsonObject o = row.getAsJsonObject();
                o.add("workdesc", o.remove("worktitle"));
            }
            return Reply.code("01", "lastPage", last[0], "content", Reply.obj("Resources", rows));
        });
        server.route(P + "AnalysisMathAction.a?searchHomeWorkListToPage", r -> {
            boolean[] last = new boolean[1];
            JsonArray rows = search(r, "analysisWorks", "title", "analysisDisposes", "workid", last);
            return Reply.code("01", "lastPage", last[0], "content", rows);
        });
        StubServer.Handler reading = server.handler(P + "WorkAction.a?delHomeWork");
        server.route(P + "WorkAction.a?delHomeWork", r -> "2".equals(r.param("workType")) ? delete(r, "dictationWorks", "workid", "dictationDisposes")
                : "3".equals(r.param("workType")) ? delete(r, "arithWorks", "workId", "arithDisposes", "arithWorkEquations")
                : "4".equals(r.param("workType")) ? delete(r, "analysisWorks", "workid", "analysisDisposes")
                : reading != null ? reading.handle(r) : Reply.code("21"));
    }

    /** Done: a dictation or arithmetic row submitted, an analysis row with a recording. */
    private boolean done(JsonObject row) {
        return "1".equals(Store.str(row, "finished")) || !store.where("analysisRecords", "disposeId", Store.str(row, "id")).isEmpty();
    }

    /** The class names of a work: its classId, or its list of cids. */
    private String classNames(JsonObject work) {
        List<String> names = new ArrayList<>();
        for (JsonElement cid : work.has("cids") ? work.getAsJsonArray("cids") : Reply.GSON.toJsonTree(new String[]{Store.str(work, "classId")}).getAsJsonArray()) {
            names.add(Store.str(store.find("classes", "cid", cid.getAsString()), "cname"));
        }
        return String.join(",", names);
    }

    private JsonArray search(Request r, String works, String titleField, String rows, String workField, boolean[] last) {
        String name = r.param("homeWorkName") == null ? "" : r.param("homeWorkName").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject work : store.where(works, "teacherId", r.param("id"))) {
            if (Store.str(work, titleField).contains(name)) {
                found.add(0, work);
            }
        }
        JsonArray content = new JsonArray();
        for (JsonObject work : r.page(found, last)) {
            List<JsonObject> students = store.where(rows, workField, Store.str(work, "id"));
            content.add(Reply.obj("id", Store.str(work, "id"), "classname", classNames(work), "worktitle", Store.str(work, titleField),
                    "completed", String.valueOf(students.stream().filter(this::done).count()), "total", String.valueOf(students.size()),
                    "personId", Store.str(work, "teacherId")));
        }
        return content;
    }

    /** Deletes a work of the teacher (teacherId, workid) with its rows in lists (the first: its students'), unless one is done. */
    private Reply delete(Request r, String works, String workField, String... lists) {
        JsonObject work = store.byId(works, r.param("workid"));
        if (work == null || !Store.str(work, "teacherId").equals(r.param("teacherId"))) {
            return Reply.code("21");
        }
        if (store.where(lists[0], workField, Store.str(work, "id")).stream().anyMatch(this::done)) {
            return Reply.code("24");
        }
        store.list(works).remove(work);
        for (String list : lists) {
            for (JsonObject row : store.where(list, workField, Store.str(work, "id"))) {
                store.list(list).remove(row);
            }
        }
        return Reply.ok();
    }
}
