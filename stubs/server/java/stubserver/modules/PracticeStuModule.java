// Part of the stand-in school back end (stubs/server) for tests and local runs: practice (实践) homework as students do it, under /practice/stu.
package stubserver.modules;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.Reply;
import stubserver.Request;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The student's practice endpoints (base URL app_practice_url = /practice), POST form fields,
 * replies {"code":"200","msg":…,"data":…}, a refusal "201" with the reason in msg. They read and
 * write the lists of PracticeModule (the teacher's side): practiceWorks, practiceTasks,
 * practiceSubmits (one per student, or per group and task), practiceReviews, practiceInforms.
 * A student's submissions are those of their own and those of the groups they are in. A submitted
 * one may be changed (canEdit 1) by its student or group until its end date has passed.
 * Reviews are added and deleted, and groups ranked, by PracticeModule's endpoints.
 */
public class PracticeStuModule extends PracticeBase {

    @Override
    public void register(StubServer server) {
        store = server.store();
        server.route(P + "/stu/unfinishedList", r -> page(r, false));
        server.route(P + "/stu/finishedList", r -> page(r, true));
        server.route(P + "/stu/workDetail", this::workDetail);
        server.route(P + "/stu/submit", this::submit);
        server.route(P + "/stu/finishedDetail", r -> withSubmit(r, this::finishedDetail));
        server.route(P + "/stu/classmates", this::classmates);
        server.route(P + "/stu/classmateDetail", r -> withSubmit(r, (q, s) -> ok(stars(answer(q, s, "submitImages"), s))));
        server.route(P + "/stu/report", r -> withSubmit(r, this::report));
        server.route(P + "/stu/reviews", r -> withSubmit(r, (q, s) -> reviews(text(s, "id"), q.param("personId"), own(s, q.param("personId")))));
        server.route(P + "/stu/groupWork", this::groupWork);
        server.route(P + "/stu/groupFinishedDetail", this::groupFinishedDetail);
        server.route(P + "/stu/groupTask", this::groupTask);
        server.route(P + "/stu/otherGroups", this::otherGroups);
        server.route(P + "/stu/groupSubmit", r -> withSubmit(r, this::groupSubmit));
    }

    private List<String> names(JsonObject group) {
        List<String> names = new ArrayList<>();
        strings(group, "studentIds").forEach(id -> names.add(name("students", id)));
        return names;
    }

    /** The groups a student is in. */
    private List<JsonObject> groupsOf(String studentId) {
        List<JsonObject> in = new ArrayList<>();
        for (JsonElement g : store.list("groups")) {
            if (strings(g.getAsJsonObject(), "studentIds").contains(studentId)) {
                in.add(g.getAsJsonObject());
            }
        }
        return in;
    }

    /** Whether the submission is the student's own or their group's. */
    private boolean own(JsonObject submit, String studentId) {
        if (studentId != null && studentId.equals(Store.str(submit, "studentId"))) {
            return true;
        }
        for (JsonObject g : groupsOf(studentId)) {
            if (text(g, "id").equals(Store.str(submit, "groupId"))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject work(JsonObject submit) {
        return store.byId("practiceWorks", Store.str(submit, "workId"));
    }

    /** The task of a group submission, else the homework: what the submission answers. */
    private JsonObject asked(JsonObject submit) {
        JsonObject task = store.byId("practiceTasks", Store.str(submit, "taskId"));
        return task != null ? task : work(submit);
    }

    /** The submission may still be changed by this student: their own (or group's) and not past its end date. */
    private int canEdit(JsonObject submit, String studentId) {
        String end = text(asked(submit), "endTime");
        boolean open = end.length() < 10 || store.now().substring(0, 10).compareTo(end.substring(0, 10)) <= 0;
        return own(submit, studentId) && open ? 1 : 0;
    }

    /** A submission's answer: text, video, voice, pictures (under imagesKey), when submitted. */
    private JsonObject answer(Request r, JsonObject s, String imagesKey) {
        JsonObject a = Reply.obj("submitId", text(s, "id"), "workContent", text(s, "workContent"), "workVideo", file(r, s, VIDEO),
                "workAudio", file(r, s, AUDIO), "submitTime", text(s, "submitTime"));
        a.add(imagesKey, array(files(r, s, PICTURE)));
        return a;
    }

    /** A submission as a list row with its task. */
    private JsonObject row(Request r, JsonObject s, String nameKey, String name) {
        JsonObject row = submitRow(r, s, nameKey, name);
        row.addProperty("taskId", Store.str(s, "taskId"));
        return row;
    }

    // ----- the student's lists -----

    /** The student's unfinished (or finished) submissions, newest homework first, older than the createTime cursor. */
    private Reply page(Request r, boolean finished) {
        String me = r.param("personId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.list("practiceSubmits")) {
            JsonObject s = e.getAsJsonObject();
            if (done(s) == finished && work(s) != null && own(s, me)) {
                rows.add(s);
            }
        }
        rows.sort(Comparator.comparing((JsonObject s) -> text(work(s), "createTime")).reversed());
        String cursor = r.param("createTime");
        return page(rows, s -> cursor != null && text(work(s), "createTime").compareTo(cursor) >= 0, s -> {
            JsonObject w = work(s);
            return Reply.obj("workId", text(w, "id"), "submitId", text(s, "id"), "workName", text(w, "workName"),
                    "workSubject", Integer.valueOf(text(w, "workSubject")), "createTime", text(w, "createTime"),
                    "endTime", text(asked(s), "endTime"), "teacherName", name("teachers", Store.str(w, "createPersonId")));
        });
    }

    private Reply workDetail(Request r) {
        JsonObject w = store.byId("practiceWorks", r.param("workId"));
        return w == null ? fail("作业不存在") : ok(board(r, w, "work", "work", "work", "workSubmitForm"));
    }

    // ----- submitting -----

    /** The stored file a submitted name stands for: an uploaded part of that name, or a file the submission has already. */
    private String path(Request r, JsonObject s, String fileName) {
        for (Request.Part p : r.files()) {
            if (p.fileName.equals(fileName)) {
                return P + store.saveFile(fileName, p.data);
            }
        }
        for (JsonElement f : s.has("files") ? s.getAsJsonArray("files") : new JsonArray()) {
            String kept = Store.str(f.getAsJsonObject(), "path");
            if (kept.endsWith("/" + fileName)) {
                return kept;
            }
        }
        return null;
    }

    /** Submits or resubmits: the text and exactly the files named (workVideo, workImages, workAudio) replace the old. */
    private Reply submit(Request r) {
        JsonObject s = store.byId("practiceSubmits", r.param("submitId"));
        String me = r.param("personId");
        if (s == null || !own(s, me)) {
            return fail("作业不存在");
        }
        if (done(s) && canEdit(s, me) == 0) {
            return fail("作业已不能修改");
        }
        JsonArray files = new JsonArray();
        String[][] kinds = {{"workVideo", VIDEO}, {"workImages", PICTURE}, {"workAudio", AUDIO}};
        for (String[] kind : kinds) {
            for (String fileName : r.params(kind[0])) {
                String path = path(r, s, fileName);
                if (path == null) {
                    return fail("文件未上传");
                }
                files.add(Reply.obj("fileType", kind[1], "path", path));
            }
        }
        s.addProperty("workContent", r.param("workContent") == null ? "" : r.param("workContent"));
        s.add("files", files);
        s.addProperty("submitTime", store.now());
        s.addProperty("submitPersonId", me);
        return Reply.code("200", "msg", "提交成功");
    }

    private Reply finishedDetail(Request r, JsonObject s) {
        JsonObject d = board(r, work(s), "work", "work", "homework", "workForms");
        JsonObject a = answer(r, s, "workImages");
        a.keySet().forEach(k -> d.add(k, a.get(k)));
        d.addProperty("canEdit", canEdit(s, r.param("personId")));
        return ok(d);
    }

    // ----- classmates' work, reports, reviews -----

    /** The other students' submissions of a homework. */
    private Reply classmates(Request r) {
        JsonArray data = new JsonArray();
        for (JsonObject s : store.where("practiceSubmits", "workId", r.param("workId"))) {
            if (s.has("studentId") && !own(s, r.param("personId"))) {
                data.add(row(r, s, "stuName", name("students", Store.str(s, "studentId"))));
            }
        }
        return ok(data);
    }

    /** Reports a submission to its teacher; it is then shown as reported (informState 9604002). */
    private Reply report(Request r, JsonObject s) {
        String reason = r.param("informReason");
        if (reason == null || reason.trim().isEmpty()) {
            return fail("请输入举报理由");
        }
        store.add("practiceInforms", Reply.obj("submitId", text(s, "id"), "personId", r.param("personId"),
                "informReason", reason, "informTime", store.now()));
        s.addProperty("informState", "9604002");
        return Reply.code("200", "msg", "举报成功");
    }

    // ----- group homework -----

    /** The student's group that was given a task of the homework (the group of the submission, if one is named). */
    private JsonObject myGroup(String workId, String studentId) {
        for (JsonObject s : store.where("practiceSubmits", "workId", workId)) {
            for (JsonObject g : groupsOf(studentId)) {
                if (text(g, "id").equals(Store.str(s, "groupId"))) {
                    return g;
                }
            }
        }
        return null;
    }

    /** A group homework with the tasks given to the student's group and the group's submission of each. */
    private Reply groupWork(Request r) {
        JsonObject w = store.byId("practiceWorks", r.param("workId"));
        JsonObject g = myGroup(r.param("workId"), r.param("personId"));
        if (w == null || g == null) {
            return fail("作业不存在");
        }
        JsonArray tasks = new JsonArray();
        for (JsonObject s : store.where("practiceSubmits", "groupId", text(g, "id"))) {
            if (text(w, "id").equals(Store.str(s, "workId"))) {
                tasks.add(Reply.obj("taskId", text(s, "taskId"), "taskName", text(asked(s), "taskName"),
                        "submitId", text(s, "id"), "submitTime", text(s, "submitTime")));
            }
        }
        JsonObject d = board(r, w, "work", "work", "homework", "workForms");
        d.addProperty("groupName", text(g, "name"));
        d.add("groupStuNames", array(names(g)));
        d.add("taskList", tasks);
        return ok(d);
    }

    /** A group homework with every group's submission of every task. */
    private Reply groupFinishedDetail(Request r) {
        JsonObject w = store.byId("practiceWorks", r.param("workId"));
        if (w == null || !GROUPS.equals(text(w, "workSubject"))) {
            return fail("作业不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : store.where("practiceSubmits", "workId", text(w, "id"))) {
            JsonObject row = row(r, s, "groupName", name("groups", Store.str(s, "groupId")));
            row.addProperty("isMine", own(s, r.param("personId")) ? 1 : 0);
            list.add(row);
        }
        JsonObject d = board(r, w, "work", "work", "homework", "workForms");
        d.add("workSubmitList", list);
        return ok(d);
    }

    /** A task of a group homework with the student's group's submission id and members. */
    private Reply groupTask(Request r) {
        JsonObject t = store.byId("practiceTasks", r.param("taskId"));
        JsonObject g = myGroup(r.param("workId"), r.param("personId"));
        for (JsonObject s : store.where("practiceSubmits", "taskId", r.param("taskId"))) {
            if (t != null && g != null && text(g, "id").equals(Store.str(s, "groupId"))) {
                JsonObject d = board(r, t, "task", "task", "task", "taskSubmitForm");
                d.addProperty("submitId", text(s, "id"));
                d.add("groupStuNames", array(names(g)));
                return ok(d);
            }
        }
        return fail("任务不存在");
    }

    /** The submissions of a group homework by the groups other than the student's (given by groupId or by a submitId of it). */
    private Reply otherGroups(Request r) {
        JsonObject mine = store.byId("practiceSubmits", r.param("submitId"));
        String groupId = r.param("groupId") != null ? r.param("groupId") : Store.str(mine, "groupId");
        JsonArray data = new JsonArray();
        for (JsonObject s : store.where("practiceSubmits", "workId", r.param("workId"))) {
            if (s.has("groupId") && !text(s, "groupId").equals(groupId)) {
                JsonObject row = row(r, s, "groupName", name("groups", Store.str(s, "groupId")));
                row.addProperty("isSubmit", done(s) ? "1" : "0");
                data.add(row);
            }
        }
        return ok(data);
    }

    /** A group's submission of a task, with the task, the stars, the members and who submitted it. */
    private Reply groupSubmit(Request r, JsonObject s) {
        JsonObject t = store.byId("practiceTasks", Store.str(s, "taskId"));
        if (t == null) {
            return fail("任务不存在");
        }
        JsonObject d = board(r, t, "task", "task", "task", "taskForms");
        JsonObject a = stars(answer(r, s, "submitImages"), s);
        a.keySet().forEach(k -> d.add(k, a.get(k)));
        d.addProperty("taskId", text(t, "id"));
        d.addProperty("createTime", text(work(s), "createTime"));
        d.addProperty("submitName", name("students", Store.str(s, "submitPersonId")));
        d.add("groupStuNames", array(names(store.byId("groups", Store.str(s, "groupId")))));
        d.addProperty("canEdit", canEdit(s, r.param("personId")));
        return ok(d);
    }
}
