// Part of the stand-in school back end (stubs/server) for tests and local runs: analysis (解题分析) homework under /study.
package stubserver.modules;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.Reply;
import stubserver.Request;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Analysis homework ({study}/AnalysisMathAction.a): the teacher sets a problem for classes; every
 * student of them gets a row ("dispose") and hands in recordings of how he solves it (the first
 * finishes the homework, later ones are redos); the teacher answers a recording by a voice reply,
 * unread until the student plays it. Stored lists: analysisWorks {id, teacherId, title, content,
 * cids, deploytime}, analysisDisposes {id, workid, personId}, analysisRecords {id, disposeId,
 * stuRecordUrl, stuFileLength, stuSubmitTime, teaReplyUrl, teaFileLength, isReaded 0/1}. Setting a
 * homework and a first hand-in earn points of type 4000 ({@link IntegrationModule#award}).
 * Codes: "01" done, "03" no such user, "21" no such homework, "22" no such row or recording,
 * "23" something missing.
 *
 * Flags the app's present code does not name (for the missing screens): saveHomeWork (teacherId,
 * title, content, cid…), teacherWorkList (teacherId), workStudents (workid), myWorkDetail
 * (disposeid, personId), doSubmit and teaReply (multipart: disposeid, personId / id; file,
 * fileLength), redoWorkList and setReadState (id; the APIUtils getters).
 */
public class AnalysisModule implements StubServer.Module {
    private static final String P = "/study/AnalysisMathAction.a?";
    private static final String POINTS_TYPE = "4000";

    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store();
        for (JsonElement e : store.list("analysisRecords")) {
            JsonObject rec = e.getAsJsonObject();
            if (!rec.has("stuRecordUrl")) {
                rec.addProperty("stuRecordUrl", store.saveFile("record.mp3", StudyReadModule.silentMp3(Integer.parseInt(Store.str(rec, "stuFileLength")))));
            }
            if (!rec.has("teaReplyUrl")) {
                boolean replied = !"".equals(Store.str(rec, "teaFileLength"));
                rec.addProperty("teaReplyUrl", replied ? store.saveFile("reply.mp3", StudyReadModule.silentMp3(Integer.parseInt(Store.str(rec, "teaFileLength")))) : "");
            }
        }
        server.route(P + "saveHomeWork", this::save);
        server.route(P + "teacherWorkList", this::teacherWorks);
        server.route(P + "workStudents", this::workStudents);
        server.route(P + "myUnfinishedWork", r -> studentWorks(r, false));
        server.route(P + "myFinishedWork", r -> studentWorks(r, true));
        server.route(P + "myWorkDetail", this::detail);
        server.route(P + "doSubmit", this::submit);
        server.route(P + "teaReply", this::reply);
        server.route(P + "redoWorkList", this::redoList);
        server.route(P + "setReadState", this::setRead);
    }

    private static String text(String value) {
        return value == null ? "" : value.trim();
    }

    private List<JsonObject> records(JsonObject dispose) {
        return store.where("analysisRecords", "disposeId", Store.str(dispose, "id"));
    }

    private static boolean replied(JsonObject record) {
        return !"".equals(Store.str(record, "teaReplyUrl"));
    }

    private int unreadReplies(JsonObject dispose) {
        int n = 0;
        for (JsonObject rec : records(dispose)) {
            n += replied(rec) && "0".equals(Store.str(rec, "isReaded")) ? 1 : 0;
        }
        return n;
    }

    /** The student's latest recording waits for a reply. */
    private boolean unreplied(JsonObject dispose) {
        List<JsonObject> recs = records(dispose);
        return !recs.isEmpty() && !replied(recs.get(recs.size() - 1));
    }

    private String name(String list, String id) {
        return Store.str(store.byId(list, id), "name");
    }

    private Reply save(Request r) {
        JsonObject teacher = store.byId("teachers", r.param("teacherId"));
        if (teacher == null) {
            return Reply.code("03");
        }
        JsonArray cids = new JsonArray();
        for (String cid : r.params("cid")) {
            if (store.find("classes", "cid", cid) == null) {
                return Reply.code("23");
            }
            cids.add(cid);
        }
        if (cids.size() == 0 || text(r.param("title")).isEmpty() || text(r.param("content")).isEmpty()) {
            return Reply.code("23");
        }
        JsonObject work = store.add("analysisWorks", Reply.obj("teacherId", r.param("teacherId"), "title", text(r.param("title")),
                "content", text(r.param("content")), "cids", cids, "deploytime", store.now()));
        for (JsonElement cid : cids) {
            for (JsonObject student : store.where("students", "classId", cid.getAsString())) {
                store.add("analysisDisposes", Reply.obj("workid", Store.str(work, "id"), "personId", Store.str(student, "id")));
            }
        }
        IntegrationModule.award(store, teacher, POINTS_TYPE);
        return Reply.ok();
    }

    /** The teacher's homework, newest first, with hand-ins and recordings waiting for a reply. */
    private Reply teacherWorks(Request r) {
        JsonArray content = new JsonArray();
        List<JsonObject> works = store.where("analysisWorks", "teacherId", r.param("teacherId"));
        Collections.reverse(works);
        for (JsonObject work : works) {
            int finished = 0, unreplied = 0;
            List<JsonObject> rows = store.where("analysisDisposes", "workid", Store.str(work, "id"));
            for (JsonObject row : rows) {
                finished += records(row).isEmpty() ? 0 : 1;
                unreplied += unreplied(row) ? 1 : 0;
            }
            content.add(Reply.obj("workid", Store.str(work, "id"), "title", Store.str(work, "title"), "deploytime", Store.str(work, "deploytime"),
                    "finishedCount", String.valueOf(finished), "totalCount", String.valueOf(rows.size()), "unreplied", unreplied));
        }
        return Reply.code("01", "content", content);
    }

    private Reply workStudents(Request r) {
        if (store.byId("analysisWorks", r.param("workid")) == null) {
            return Reply.code("21");
        }
        JsonArray content = new JsonArray();
        for (JsonObject row : store.where("analysisDisposes", "workid", r.param("workid"))) {
            List<JsonObject> recs = records(row);
            JsonObject last = recs.isEmpty() ? null : recs.get(recs.size() - 1);
            content.add(Reply.obj("disposeId", Store.str(row, "id"), "personId", Store.str(row, "personId"),
                    "name", name("students", Store.str(row, "personId")), "records", recs.size(), "unreplied", unreplied(row),
                    "lastRecordId", Store.str(last, "id"), "lastRecordUrl", Store.str(last, "stuRecordUrl")));
        }
        return Reply.code("01", "content", content);
    }

    /** A student's unfinished (no recording yet) or finished homework, newest first, paged. */
    private Reply studentWorks(Request r, boolean finished) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.where("analysisDisposes", "personId", r.param("id"))) {
            if (records(row).isEmpty() != finished) {
                rows.add(0, row);
            }
        }
        boolean[] last = new boolean[1];
        JsonArray elements = new JsonArray();
        for (JsonObject row : r.page(rows, last)) {
            JsonObject work = store.byId("analysisWorks", Store.str(row, "workid"));
            List<JsonObject> recs = records(row);
            elements.add(Reply.obj("id", Store.str(row, "id"), "disposeId", Store.str(row, "id"), "workid", Store.str(work, "id"),
                    "worktitle", Store.str(work, "title"), "homeWorkName", Store.str(work, "title"), "timestamp", Store.str(work, "deploytime"),
                    "name", name("teachers", Store.str(work, "teacherId")), "isfinished", finished ? "1" : "0",
                    "up", recs.isEmpty() ? "" : Store.str(recs.get(recs.size() - 1), "stuSubmitTime"), "replyUnreadNum", unreadReplies(row)));
        }
        return StudyReadModule.homeworkList(r, finished, elements, rows.size(), last[0]);
    }

    /** The student's own row, or null. */
    private JsonObject ownRow(Request r) {
        JsonObject row = store.byId("analysisDisposes", r.param("disposeid"));
        return row != null && Store.str(row, "personId").equals(r.param("personId")) ? row : null;
    }

    private Reply detail(Request r) {
        JsonObject row = ownRow(r);
        if (row == null) {
            return Reply.code("22");
        }
        JsonObject work = store.byId("analysisWorks", Store.str(row, "workid"));
        return Reply.code("01", "content", Reply.obj("worktitle", Store.str(work, "title"), "work", Store.str(work, "content"),
                "teacherName", name("teachers", Store.str(work, "teacherId")), "deploytime", Store.str(work, "deploytime"),
                "records", records(row).size(), "replyUnreadNum", unreadReplies(row)));
    }

    /** A hand-in, or a redo once the homework is finished; the first earns the points. */
    private Reply submit(Request r) {
        JsonObject row = ownRow(r);
        Request.Part file = r.file("file");
        if (row == null) {
            return Reply.code("22");
        }
        if (file == null) {
            return Reply.code("23");
        }
        if (records(row).isEmpty()) {
            IntegrationModule.award(store, store.byId("students", r.param("personId")), POINTS_TYPE);
        }
        store.add("analysisRecords", Reply.obj("disposeId", Store.str(row, "id"), "stuRecordUrl", store.saveFile(file.fileName, file.data),
                "stuFileLength", text(r.param("fileLength")), "stuSubmitTime", store.now(), "teaReplyUrl", "", "teaFileLength", "", "isReaded", 0));
        return Reply.ok();
    }

    private Reply reply(Request r) {
        JsonObject rec = store.byId("analysisRecords", r.param("id"));
        Request.Part file = r.file("file");
        if (rec == null) {
            return Reply.code("22");
        }
        if (file == null) {
            return Reply.code("23");
        }
        rec.addProperty("teaReplyUrl", store.saveFile(file.fileName, file.data));
        rec.addProperty("teaFileLength", text(r.param("fileLength")));
        rec.addProperty("isReaded", 0);
        return Reply.ok();
    }

    /** The recordings of one student's homework row, first hand-in first, with the replies. */
    private Reply redoList(Request r) {
        JsonObject row = store.byId("analysisDisposes", r.param("id"));
        if (row == null) {
            return Reply.code("22", "msg", "记录不存在");
        }
        JsonArray content = new JsonArray();
        records(row).forEach(content::add);
        return Reply.code("01", "msg", "", "content", content);
    }

    private Reply setRead(Request r) {
        JsonObject rec = store.byId("analysisRecords", r.param("id"));
        if (rec == null) {
            return Reply.code("22");
        }
        rec.addProperty("isReaded", 1);
        return Reply.ok();
    }
}
