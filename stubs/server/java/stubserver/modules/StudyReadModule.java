// Part of the stand-in school back end (stubs/server) for tests and local runs: reading (朗读) homework under /study.
package stubserver.modules;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import stubserver.Reply;
import stubserver.Request;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Reading homework ({study} = /study): the textbook tree with its model recordings, homework set
 * for classes, one row per student ("dispose" row) with the student's recording, the teacher's
 * voice reply and likes, and the points it earns. Stored lists: readRecordings {id, lessonId,
 * name, url, fileLength}, readWorks {id, teacherId, type "1" in class / "2" out of class, cids,
 * rid, remark, deploytime}, readDisposes {id, workid, personId, url, fileLength, fileReplyUrl,
 * fileReplyLength}, readPraises {disposeId, personId, time}; points rows go to "points" by the
 * rules in "pointRules". Codes: "01" done, "34" a like taken back, "21" no such homework, "22"
 * no such row, recording or lesson, "23" something missing, "24" a homework already done by a
 * student cannot be deleted, "03" no such user.
 *
 * Paths the app's present code does not name (for the missing screens):
 * - WorkAction.a?myWorkDetail (disposeid, personId) → content {worktitle, work, teacherName,
 *   deploytime, records [{name, url, fileLength}], url, fileLength, up, fileReplyUrl, fileReplyLength}.
 * - RecordingAction.a?doSubmit (multipart: disposeid, personId, file, fileLength) hands a reading in.
 * - WorkAction.a?praiseMembers (disposeid) → content [{name, time}], newest first.
 * - ListeningAction.a?getWrongNameByParameter (parameter = "<workid>,<wordid>") → content [names of
 *   the students whose mark for that word in "dictationMarks" {disposeId, personId, wordid, right "2"}
 *   of that dictation homework is wrong].
 */
public class StudyReadModule implements StubServer.Module {
    private static final String P = "/study";
    private static final String POINTS_TYPE = "1000";

    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store();
        for (JsonElement e : store.list("readRecordings")) {
            JsonObject rec = e.getAsJsonObject();
            if (!rec.has("url")) {
                rec.addProperty("url", store.saveFile(Store.str(rec, "id") + ".mp3", silentMp3(num(rec, "fileLength"))));
            }
        }
        server.route(P + "/IntegralRankingAction.a?oneTeacherIntegralRanking", r -> ranking(r, "teachers"));
        server.route(P + "/IntegralRankingAction.a?oneStudentIntegralRanking", r -> ranking(r, "students"));
        server.route(P + "/ResourceAction.a?showTree", this::showTree);
        server.route(P + "/RecordingAction.a?doSave", this::doSave);
        server.route(P + "/WorkAction.a?searchWorkListToPageThree", this::teacherWorks);
        server.route(P + "/WorkAction.a?delHomeWork", this::delHomeWork);
        server.route(P + "/WorkAction.a?myUnfinishedWork", r -> studentWorks(r, false));
        server.route(P + "/WorkAction.a?myFinishedWork", r -> studentWorks(r, true));
        server.route(P + "/WorkAction.a?myWorkDetail", this::workDetail);
        server.route(P + "/RecordingAction.a?doSubmit", this::submit);
        server.route(P + "/WorkAction.a?searchDetailNew", this::searchDetail);
        server.route(P + "/WorkAction.a?doPraise", this::praise);
        server.route(P + "/Recording.a?doBatchUpvote", this::batchPraise);
        server.route(P + "/WorkAction.a?praiseMembers", this::praiseMembers);
        server.route(P + "/Recording.a?deleteMyRecordInfo", r -> clear(r.param("id"), "url", "fileLength"));
        server.route(P + "/WorkAction.a?delReadReply", r -> clear(r.param("disposeid"), "fileReplyUrl", "fileReplyLength"));
        server.route(P + "/ReadReplyAction.a", this::reply);
        server.route(P + "/Recording.a", this::upload);
        server.route(P + "/Recording.a?saveLib", this::saveLib);
        server.route(P + "/FriendProcessAction.a?findMyNoticeGroups", this::noticeGroups);
        server.route(P + "/ListeningAction.a?getWrongNameByParameter", this::wrongNames);
    }

    /** A silent mono MPEG-2 Layer III file (16 kHz, 16 kbit/s) of about that many seconds. */
    static byte[] silentMp3(int seconds) {
        int frames = Math.max(1, seconds * 16000 / 576);
        byte[] mp3 = new byte[frames * 72];
        for (int i = 0; i < mp3.length; i += 72) {
            mp3[i] = (byte) 0xFF;
            mp3[i + 1] = (byte) 0xF3;
            mp3[i + 2] = 0x28;
            mp3[i + 3] = (byte) 0xC0;
        }
        return mp3;
    }

    static int num(JsonObject o, String field) {
        try {
            return Integer.parseInt(Store.str(o, field));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String text(String value) {
        return value == null ? "" : value;
    }

    private JsonObject person(String id) {
        JsonObject p = store.byId("teachers", id);
        return p != null ? p : store.byId("students", id);
    }

    /** Adds the points the rule of that person type gives for the module's event. */
    private void award(JsonObject person) {
        IntegrationModule.award(store, person, POINTS_TYPE);
    }

    /** My points of one module and my place among the teachers, or among my classmates. */
    private Reply ranking(Request r, String people) {
        JsonObject me = store.byId(people, r.param("personId"));
        String type = text(r.param("type"));
        if (me == null) {
            return Reply.code("03");
        }
        int mine = IntegrationModule.score(store, Store.str(me, "id"), type);
        int rank = 1;
        for (JsonElement e : store.list(people)) {
            JsonObject other = e.getAsJsonObject();
            boolean peer = "teachers".equals(people) || Store.str(other, "classId").equals(Store.str(me, "classId"));
            if (peer && IntegrationModule.score(store, Store.str(other, "id"), type) > mine) {
                rank++;
            }
        }
        return Reply.code("01", "myRank", String.valueOf(rank), "myScore", String.valueOf(mine));
    }

    /** The textbook named by "subject(publisher)" and grade, or null. */
    private JsonObject textbook(String subjectAndPublisher, String grade) {
        int open = subjectAndPublisher.indexOf('(');
        if (open < 0 || !subjectAndPublisher.endsWith(")")) {
            return null;
        }
        for (JsonElement e : store.list("textbooks")) {
            JsonObject book = e.getAsJsonObject();
            if (subjectAndPublisher.substring(0, open).equals(Store.str(book, "subject"))
                    && subjectAndPublisher.substring(open + 1, subjectAndPublisher.length() - 1).equals(Store.str(book, "publisher"))
                    && grade.equals(Store.str(book, "grade"))) {
                return book;
            }
        }
        return null;
    }

    private static JsonObject node(String id, String pid, String name, boolean parent, String url) {
        return Reply.obj("id", id, "pid", pid, "name", name, "isparent", parent ? "1" : "0", "url", url);
    }

    /**
     * Units, lessons and their recordings, parents first. Type 1/5 (recordings to set as
     * homework) keeps only lessons with recordings; type 6/7 (lessons to file an upload under)
     * keeps every lesson.
     */
    private Reply showTree(Request r) {
        String type = text(r.param("type"));
        if (!type.matches("[1567]")) {
            return Reply.code("23");
        }
        JsonObject book = textbook(text(r.decoded("publisher")), text(r.decoded("grade")));
        JsonArray rows = new JsonArray();
        for (JsonElement u : book == null ? new JsonArray() : book.getAsJsonArray("units")) {
            JsonObject unit = u.getAsJsonObject();
            JsonArray lessons = new JsonArray();
            for (JsonElement l : unit.has("lessons") ? unit.getAsJsonArray("lessons") : new JsonArray()) {
                JsonObject lesson = l.getAsJsonObject();
                List<JsonObject> recordings = store.where("readRecordings", "lessonId", Store.str(lesson, "id"));
                if (recordings.isEmpty() && type.matches("[15]")) {
                    continue;
                }
                lessons.add(node(Store.str(lesson, "id"), Store.str(unit, "id"), Store.str(lesson, "name"), true, ""));
                for (JsonObject rec : recordings) {
                    lessons.add(node(Store.str(rec, "id"), Store.str(lesson, "id"), Store.str(rec, "name"), false, Store.str(rec, "url")));
                }
            }
            if (lessons.size() > 0) {
                rows.add(node(Store.str(unit, "id"), Store.str(book, "id"), Store.str(unit, "name"), true, ""));
                rows.addAll(lessons);
            }
        }
        return Reply.code("01", "content", rows);
    }

    private JsonObject lesson(String id) {
        for (JsonElement b : store.list("textbooks")) {
            for (JsonElement u : b.getAsJsonObject().getAsJsonArray("units")) {
                JsonObject unit = u.getAsJsonObject();
                for (JsonElement l : unit.has("lessons") ? unit.getAsJsonArray("lessons") : new JsonArray()) {
                    if (id != null && id.equals(Store.str(l.getAsJsonObject(), "id"))) {
                        return l.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** Sets a homework for the classes: one row for every student of each. */
    private Reply doSave(Request r) {
        JsonObject teacher = store.byId("teachers", r.param("id"));
        String type = text(r.param("type"));
        String rid = text(r.param("rid"));
        if (teacher == null) {
            return Reply.code("03");
        }
        if (text(r.param("cid")).isEmpty() || !type.matches("[12]") || ("1".equals(type) && rid.isEmpty())) {
            return Reply.code("23");
        }
        for (String id : rid.isEmpty() ? new String[0] : rid.split(",")) {
            if (store.byId("readRecordings", id) == null) {
                return Reply.code("22");
            }
        }
        JsonArray cids = new JsonArray();
        for (String cid : r.param("cid").split(",")) {
            cids.add(cid);
        }
        JsonObject work = store.add("readWorks", Reply.obj("teacherId", r.param("id"), "type", type, "cids", cids,
                "rid", rid, "remark", text(r.decoded("remark")), "deploytime", store.now()));
        for (JsonElement cid : cids) {
            for (JsonObject student : store.where("students", "classId", cid.getAsString())) {
                store.add("readDisposes", Reply.obj("workid", Store.str(work, "id"), "personId", Store.str(student, "id"),
                        "url", "", "fileLength", "", "fileReplyUrl", "", "fileReplyLength", ""));
            }
        }
        award(teacher);
        return Reply.ok();
    }

    /** In class: the model recordings' names; out of class: the teacher's note. */
    private String title(JsonObject work) {
        if ("2".equals(Store.str(work, "type"))) {
            return Store.str(work, "remark");
        }
        List<String> names = new ArrayList<>();
        for (String id : Store.str(work, "rid").split(",")) {
            names.add(Store.str(store.byId("readRecordings", id), "name"));
        }
        return String.join("、", names);
    }

    private String classNames(JsonObject work) {
        List<String> names = new ArrayList<>();
        for (JsonElement cid : work.getAsJsonArray("cids")) {
            names.add(Store.str(store.find("classes", "cid", cid.getAsString()), "cname"));
        }
        return String.join(",", names);
    }

    private static boolean done(JsonObject row) {
        return !text(Store.str(row, "url")).isEmpty();
    }

    /** A page object of the app's lists: the items of the page asked for, which page it is, whether it is the last. */
    static JsonObject pageOf(Request r, JsonArray items, boolean last) {
        return Reply.obj("pageElements", items, "currPageNumber", String.valueOf(r.num("pageNo", 1)), "firstPageNumber", "1",
                "firstPage", r.num("pageNo", 1) <= 1, "lastPage", last);
    }

    /** A student's homework list (reading, dictation, analysis): one page of it under finish or unfinish, with the count. */
    static Reply homeworkList(Request r, boolean finished, JsonArray items, int total, boolean last) {
        return Reply.code("01", "content", Reply.obj(finished ? "finish" : "unfinish", pageOf(r, items, last),
                "unfinishSize", finished ? null : String.valueOf(total), "totalCount", String.valueOf(total),
                "pageSize", String.valueOf(r.num("pageSize", 15)), "previousPageNumber", String.valueOf(Math.max(1, r.num("pageNo", 1) - 1))));
    }

    /** The teacher's homework of one type, newest first, filtered by title. */
    private Reply teacherWorks(Request r) {
        List<JsonObject> works = new ArrayList<>();
        for (JsonObject work : store.where("readWorks", "teacherId", r.param("id"))) {
            if (Store.str(work, "type").equals(r.param("type")) && title(work).contains(text(r.param("homeWorkName")))) {
                works.add(0, work);
            }
        }
        boolean[] last = new boolean[1];
        JsonArray content = new JsonArray();
        for (JsonObject work : r.page(works, last)) {
            List<JsonObject> rows = store.where("readDisposes", "workid", Store.str(work, "id"));
            int completed = 0;
            for (JsonObject row : rows) {
                completed += done(row) ? 1 : 0;
            }
            content.add(Reply.obj("id", Store.str(work, "id"), "classname", classNames(work), "worktitle", title(work),
                    "completed", String.valueOf(completed), "total", String.valueOf(rows.size()), "personId", Store.str(work, "teacherId")));
        }
        return Reply.code("01", "lastPage", last[0], "content", content);
    }

    private Reply delHomeWork(Request r) {
        JsonObject work = store.byId("readWorks", r.param("workid"));
        if (!"1".equals(r.param("workType")) || work == null || !Store.str(work, "teacherId").equals(r.param("teacherId"))) {
            return Reply.code("21");
        }
        List<JsonObject> rows = store.where("readDisposes", "workid", Store.str(work, "id"));
        for (JsonObject row : rows) {
            if (done(row)) {
                return Reply.code("24");
            }
        }
        store.list("readWorks").remove(work);
        for (JsonObject row : rows) {
            store.list("readDisposes").remove(row);
        }
        return Reply.ok();
    }

    private int likes(JsonObject row) {
        return store.where("readPraises", "disposeId", Store.str(row, "id")).size();
    }

    /** A student's homework of one type, newest first: handed in (finished) or not. */
    private Reply studentWorks(Request r, boolean finished) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.where("readDisposes", "personId", r.param("id"))) {
            JsonObject work = store.byId("readWorks", Store.str(row, "workid"));
            if (Store.str(work, "type").equals(r.param("type")) && done(row) == finished) {
                rows.add(0, row);
            }
        }
        boolean[] last = new boolean[1];
        JsonArray elements = new JsonArray();
        for (JsonObject row : r.page(rows, last)) {
            JsonObject work = store.byId("readWorks", Store.str(row, "workid"));
            elements.add(Reply.obj("id", Store.str(row, "id"), "disposeId", Store.str(row, "id"), "workid", Store.str(work, "id"),
                    "worktitle", title(work), "homeWorkName", title(work), "timestamp", Store.str(work, "deploytime"),
                    "name", Store.str(person(Store.str(work, "teacherId")), "name"), "up", String.valueOf(likes(row)),
                    "isfinished", finished ? "1" : "0", "subType", Store.str(work, "type")));
        }
        return homeworkList(r, finished, elements, rows.size(), last[0]);
    }

    private Reply workDetail(Request r) {
        JsonObject row = store.byId("readDisposes", r.param("disposeid"));
        if (row == null || !Store.str(row, "personId").equals(r.param("personId"))) {
            return Reply.code("22");
        }
        JsonObject work = store.byId("readWorks", Store.str(row, "workid"));
        JsonArray records = new JsonArray();
        for (String id : Store.str(work, "rid").isEmpty() ? new String[0] : Store.str(work, "rid").split(",")) {
            JsonObject rec = store.byId("readRecordings", id);
            records.add(Reply.obj("name", Store.str(rec, "name"), "url", Store.str(rec, "url"), "fileLength", Store.str(rec, "fileLength")));
        }
        return Reply.code("01", "content", Reply.obj("worktitle", title(work), "work", Store.str(work, "remark"),
                "teacherName", Store.str(person(Store.str(work, "teacherId")), "name"), "deploytime", Store.str(work, "deploytime"),
                "records", records, "url", Store.str(row, "url"), "fileLength", Store.str(row, "fileLength"),
                "up", String.valueOf(likes(row)), "fileReplyUrl", Store.str(row, "fileReplyUrl"),
                "fileReplyLength", Store.str(row, "fileReplyLength")));
    }

    /** Hands a student's reading in; the first hand-in of a row earns the points. */
    private Reply submit(Request r) {
        JsonObject row = store.byId("readDisposes", r.param("disposeid"));
        Request.Part file = r.file("file");
        if (row == null || !Store.str(row, "personId").equals(r.param("personId"))) {
            return Reply.code("22");
        }
        if (file == null) {
            return Reply.code("23");
        }
        row.addProperty("url", store.saveFile(file.fileName, file.data));
        row.addProperty("fileLength", text(r.param("fileLength")));
        if (!row.has("scored")) {
            row.addProperty("scored", "1");
            award(person(r.param("personId")));
        }
        return Reply.ok();
    }

    /** A homework with one line per student, as the teacher checks it. */
    private Reply searchDetail(Request r) {
        JsonObject work = store.byId("readWorks", r.param("workid"));
        if (work == null) {
            return Reply.code("21");
        }
        JsonArray students = new JsonArray();
        for (JsonObject row : store.where("readDisposes", "workid", Store.str(work, "id"))) {
            boolean liked = false;
            for (JsonObject praise : store.where("readPraises", "disposeId", Store.str(row, "id"))) {
                liked |= Store.str(praise, "personId").equals(r.param("id"));
            }
            students.add(Reply.obj("name", Store.str(person(Store.str(row, "personId")), "name"), "id", Store.str(row, "id"),
                    "up", String.valueOf(likes(row)), "url", Store.str(row, "url"), "flag", liked ? "1" : "0",
                    "fileLength", Store.str(row, "fileLength"), "fileReplyUrl", Store.str(row, "fileReplyUrl"),
                    "fileReplyLength", Store.str(row, "fileReplyLength"), "personId", Store.str(row, "personId")));
        }
        return Reply.code("01", "content", Reply.obj("classname", classNames(work),
                "teacherName", Store.str(person(Store.str(work, "teacherId")), "name"), "deploytime", Store.str(work, "deploytime"),
                "work", Store.str(work, "remark"), "students", students));
    }

    private JsonObject praiseOf(String disposeId, String personId) {
        for (JsonObject praise : store.where("readPraises", "disposeId", disposeId)) {
            if (Store.str(praise, "personId").equals(personId)) {
                return praise;
            }
        }
        return null;
    }

    /** Likes a handed-in reading, or takes the like back ("34"). */
    private Reply praise(Request r) {
        JsonObject row = store.byId("readDisposes", r.param("disposeid"));
        if (row == null || !done(row) || person(r.param("id")) == null) {
            return Reply.code("22");
        }
        JsonObject mine = praiseOf(Store.str(row, "id"), r.param("id"));
        if (mine != null) {
            store.list("readPraises").remove(mine);
            return Reply.code("34");
        }
        store.add("readPraises", Reply.obj("disposeId", Store.str(row, "id"), "personId", r.param("id"), "time", store.now()));
        return Reply.ok();
    }

    /** Likes every handed-in reading of a homework that this person has not liked yet. */
    private Reply batchPraise(Request r) {
        if (store.byId("readWorks", r.param("workid")) == null || person(r.param("personId")) == null) {
            return Reply.code("21");
        }
        for (JsonObject row : store.where("readDisposes", "workid", r.param("workid"))) {
            if (done(row) && praiseOf(Store.str(row, "id"), r.param("personId")) == null) {
                store.add("readPraises", Reply.obj("disposeId", Store.str(row, "id"), "personId", r.param("personId"), "time", store.now()));
            }
        }
        return Reply.ok();
    }

    private Reply praiseMembers(Request r) {
        List<JsonObject> praises = store.where("readPraises", "disposeId", r.param("disposeid"));
        Collections.reverse(praises);
        JsonArray members = new JsonArray();
        for (JsonObject praise : praises) {
            members.add(Reply.obj("name", Store.str(person(Store.str(praise, "personId")), "name"), "time", Store.str(praise, "time")));
        }
        return Reply.code("01", "content", members);
    }

    /** Clears the student's recording (with its likes) or the teacher's reply of a row. */
    private Reply clear(String disposeId, String urlField, String lengthField) {
        JsonObject row = store.byId("readDisposes", disposeId);
        if (row == null) {
            return Reply.code("22");
        }
        row.addProperty(urlField, "");
        row.addProperty(lengthField, "");
        if ("url".equals(urlField)) {
            for (Iterator<JsonElement> it = store.list("readPraises").iterator(); it.hasNext(); ) {
                if (disposeId.equals(Store.str(it.next().getAsJsonObject(), "disposeId"))) {
                    it.remove();
                }
            }
        }
        return Reply.ok();
    }

    /** The teacher's voice reply to a student's reading. */
    private Reply reply(Request r) {
        JsonObject row = store.byId("readDisposes", r.param("disposeid"));
        Request.Part file = r.file("file");
        if (row == null || !done(row) || store.byId("teachers", r.param("personTeaId")) == null) {
            return Reply.code("22");
        }
        if (file == null) {
            return Reply.code("23");
        }
        row.addProperty("fileReplyUrl", store.saveFile(file.fileName, file.data));
        row.addProperty("fileReplyLength", text(r.param("fileLength")));
        return Reply.ok();
    }

    /** Keeps an uploaded recording; content is its path for saveLib. */
    private Reply upload(Request r) {
        Request.Part file = r.file("file");
        return file == null ? Reply.code("23") : Reply.code("01", "content", store.saveFile(file.fileName, file.data));
    }

    /** Files an uploaded recording ("<path>-<seconds>") under a lesson as a model reading. */
    private Reply saveLib(Request r) {
        String fileName = text(r.param("fileName"));
        int dash = fileName.lastIndexOf('-');
        if (lesson(r.param("treeid")) == null || dash < 0 || store.file(fileName.substring(0, dash)) == null) {
            return Reply.code("22");
        }
        store.add("readRecordings", Reply.obj("lessonId", r.param("treeid"), "name", text(r.decoded("name")),
                "url", fileName.substring(0, dash), "fileLength", fileName.substring(dash + 1), "teacherId", r.param("id")));
        return Reply.ok();
    }

    /** The user's classes with their students (jid = the student's account). */
    private Reply noticeGroups(Request r) {
        JsonObject user = store.find("teachers", "account", r.param("jid"));
        if (user == null) {
            return Reply.code("03");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement cid : user.getAsJsonArray("classIds")) {
            JsonObject c = store.find("classes", "cid", cid.getAsString());
            rows.add(Reply.obj("id", "c" + Store.str(c, "cid"), "pid", "", "name", Store.str(c, "cname"), "isparent", true, "jid", ""));
            for (JsonObject student : store.where("students", "classId", Store.str(c, "cid"))) {
                rows.add(Reply.obj("id", Store.str(student, "id"), "pid", "c" + Store.str(c, "cid"), "name", Store.str(student, "name"),
                        "isparent", false, "jid", Store.str(student, "account")));
            }
        }
        return Reply.code("01", "content", rows);
    }

    private Reply wrongNames(Request r) {
        String parameter = text(r.param("parameter"));
        List<String> names = new ArrayList<>();
        for (JsonObject mark : store.where("dictationMarks", "wordid", parameter.substring(parameter.indexOf(',') + 1))) {
            String name = Store.str(person(Store.str(mark, "personId")), "name");
            String workid = Store.str(store.byId("dictationDisposes", Store.str(mark, "disposeId")), "workid");
            if ("2".equals(Store.str(mark, "right")) && parameter.equals(workid + "," + Store.str(mark, "wordid")) && !names.contains(name)) {
                names.add(name);
            }
        }
        return Reply.code("01", "content", names);
    }
}
