// Part of the stand-in school back end (stubs/server) for tests and local runs: practice (实践) homework under /practice.
package stubserver.modules;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.Reply;
import stubserver.Request;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Practice homework (base URL app_practice_url = /practice), all POST form fields, replies
 * {"code":"200","msg":…,"data":…}; a refusal is "201" with the reason in msg.
 * Stored lists:
 * - practiceWorks {id, workName, workDescrip, workSubject 9603001 classes / 9603002 groups /
 *   9603003 chosen students, classIds, createPersonId, createTime, endTime, forms ["9605001"…],
 *   files [{fileType 9606001 video / 9606002 audio / 9606003 picture, path}]}
 * - practiceTasks {id, workId, taskName, taskDescrip, endTime, forms, files, groupIds} (group homework)
 * - practiceSubmits, one per student (or per group and task) the homework is set for: {id, workId,
 *   taskId, studentId or groupId, submitTime ("" until done), workContent, files, informState
 *   9604001 normal / 9604002 reported / 9604003 returned (to be done again) / 9604004 shown again}
 * - practiceReviews {id, submitId, personId, evaluateStar, evaluateContent, evaluateTime}
 * - practiceInforms {id, submitId, personId, informReason, informTime} (students' reports; a report
 *   also sets the submission's informState to 9604002)
 * - practiceMemberScores {submitId, studentId, evaluateStar} (the teacher's stars for a group's members)
 * - groups {id, name, classId, teacherId, studentIds} (seed; made and deleted under /group)
 * A group's ranking score is the teacher's stars on its submissions plus its members' stars.
 */
public class PracticeModule extends PracticeBase {
    private static final String CLASSES = "9603001";
    private static final String REPORTED = "9604002";

    @Override
    public void register(StubServer server) {
        store = server.store();
        server.route(P + "/work/reportNum", this::reportNum);
        server.route(P + "/work/classes", this::classes);
        server.route(P + "/work/groupTree", r -> tree(r, true));
        server.route(P + "/work/personTree", r -> tree(r, false));
        server.route(P + "/work/make", this::make);
        server.route(P + "/work/list", this::workList);
        server.route(P + "/work/delete", this::deleteWork);
        server.route(P + "/work/detail", this::workDetail);
        server.route(P + "/work/groupDetail", this::groupWorkDetail);
        server.route(P + "/task/detail", this::taskDetail);
        server.route(P + "/work/groupRanking", this::ranking);
        server.route(P + "/work/integralRule", this::rulePage);
        server.route(P + "/submit/detail", r -> withSubmit(r, (q, s) -> ok(submitDetail(q, s))));
        server.route(P + "/submit/recall", r -> withSubmit(r, (q, s) -> setState(s, "9604003")));
        server.route(P + "/submit/show", r -> withSubmit(r, (q, s) -> setState(s, "9604004")));
        server.route(P + "/submit/memberScores", this::memberScores);
        server.route(P + "/submit/saveMemberScores", this::saveMemberScores);
        server.route(P + "/review/list", r -> reviews(r.param("submitId"), r.param("personId"), false));
        server.route(P + "/review/add", this::addReview);
        server.route(P + "/review/delete", this::deleteReview);
        server.route(P + "/report/list", this::reportList);
        server.route(P + "/report/detail", r -> withSubmit(r, (q, s) -> ok(reportDetail(q, s))));
        server.route(P + "/group/add", this::addGroup);
        server.route(P + "/group/delete", this::deleteGroups);
    }

    private String cname(String cid) {
        return Store.str(store.find("classes", "cid", cid), "cname");
    }

    /** The students of a class, in seed order. */
    private List<JsonObject> students(String cid) {
        return store.where("students", "classId", cid);
    }

    /** The works a teacher set. */
    private List<JsonObject> works(String personId) {
        return store.where("practiceWorks", "createPersonId", personId);
    }

    private int doneCount(List<JsonObject> submits) {
        int n = 0;
        for (JsonObject s : submits) {
            n += done(s) ? 1 : 0;
        }
        return n;
    }

    // ----- setting homework -----

    private Reply classes(Request r) {
        JsonArray data = new JsonArray();
        for (String cid : strings(store.byId("teachers", r.param("personId")), "classIds")) {
            data.add(Reply.obj("classOrCoursename", cname(cid), "classOrCourseId", cid));
        }
        return ok(data);
    }

    private static JsonObject row(String id, String pid, String name, boolean parent) {
        return Reply.obj("id", id, "pid", pid, "name", name, "isParent", parent ? "1" : "0");
    }

    /** Flat tree rows, parents first: classes, (groups with their students,) students in no group. */
    private Reply tree(Request r, boolean withGroups) {
        JsonArray data = new JsonArray();
        for (String cid : strings(store.byId("teachers", r.param("personId")), "classIds")) {
            data.add(row(cid, "0", cname(cid), true));
            Set<String> grouped = new HashSet<>();
            for (JsonObject g : withGroups ? store.where("groups", "classId", cid) : new ArrayList<JsonObject>()) {
                data.add(row(Store.str(g, "id"), cid, Store.str(g, "name"), true));
                for (String sid : strings(g, "studentIds")) {
                    grouped.add(sid);
                    data.add(row(sid, Store.str(g, "id"), name("students", sid), false));
                }
            }
            for (JsonObject s : students(cid)) {
                if (!grouped.contains(Store.str(s, "id"))) {
                    data.add(row(Store.str(s, "id"), cid, Store.str(s, "name"), false));
                }
            }
        }
        return ok(data);
    }

    /** Keeps the uploaded file part named in the JSON (a task may name a homework's file too); null when none came. */
    private JsonObject keepFile(Request r, JsonObject named) {
        for (Request.Part p : r.files()) {
            if (p.fileName.equals(Store.str(named, "filePath"))) {
                return Reply.obj("fileType", Store.str(named, "fileType"), "path", P + store.saveFile(p.fileName, p.data));
            }
        }
        return null;
    }

    private JsonArray keepFiles(Request r, JsonObject o, String field) {
        JsonArray kept = new JsonArray();
        for (JsonElement e : o.has(field) ? o.getAsJsonArray(field) : new JsonArray()) {
            JsonObject f = keepFile(r, e.getAsJsonObject());
            if (f == null) {
                return null;
            }
            kept.add(f);
        }
        return kept;
    }

    private static JsonArray forms(JsonObject o, String field) {
        JsonArray forms = new JsonArray();
        for (JsonElement e : o.has(field) ? o.getAsJsonArray(field) : new JsonArray()) {
            forms.add(Store.str(e.getAsJsonObject(), "formType"));
        }
        return forms;
    }

    private void addSubmit(String workId, String taskId, String who, String id) {
        store.add("practiceSubmits", Reply.obj("workId", workId, "taskId", taskId, who, id, "submitTime", "",
                "workContent", "", "files", new JsonArray(), "informState", "9604001"));
    }

    /** Sets a homework (form: json, file parts): one submission per student, or per group and task. */
    private Reply make(Request r) {
        JsonObject in = JsonParser.parseString(r.param("json")).getAsJsonObject();
        String subject = Store.str(in, "workSubject");
        List<String> classIds = strings(in, "classOrCourseId");
        if (store.byId("teachers", Store.str(in, "createPersonId")) == null || classIds.isEmpty()) {
            return fail("作业信息不完整");
        }
        JsonArray files = keepFiles(r, in, "practiceHomeworkFiles");
        JsonArray tasks = in.has("practiceTasks") ? in.getAsJsonArray("practiceTasks") : new JsonArray();
        List<JsonObject> madeTasks = new ArrayList<>();
        for (JsonElement e : tasks) {
            JsonObject t = e.getAsJsonObject();
            JsonArray groupIds = new JsonArray();
            for (JsonElement g : t.has("practiceGroups") ? t.getAsJsonArray("practiceGroups") : new JsonArray()) {
                String gid = Store.str(g.getAsJsonObject(), "groupIdStr");
                if (store.byId("groups", gid) == null) {
                    return fail("分组不存在");
                }
                groupIds.add(gid);
            }
            JsonArray taskFiles = keepFiles(r, t, "practiceTaskFiles");
            if (groupIds.size() == 0 || taskFiles == null) {
                return fail(groupIds.size() == 0 ? "任务没有分组" : "文件未上传");
            }
            madeTasks.add(Reply.obj("taskName", Store.str(t, "taskName"), "taskDescrip", Store.str(t, "taskDescrip"),
                    "endTime", Store.str(t, "endTime"), "forms", forms(t, "practiceTaskForms"), "files", taskFiles, "groupIds", groupIds));
        }
        if (files == null || GROUPS.equals(subject) && madeTasks.isEmpty()) {
            return fail(files == null ? "文件未上传" : "请选择分组");
        }
        JsonObject work = store.add("practiceWorks", Reply.obj("workName", Store.str(in, "workName"),
                "workDescrip", Store.str(in, "workDescrip"), "workSubject", subject, "classIds", array(classIds),
                "createPersonId", Store.str(in, "createPersonId"), "createTime", store.now(), "endTime", Store.str(in, "endTime"),
                "forms", forms(in, "practiceHomeworkForms"), "files", files));
        String workId = Store.str(work, "id");
        if (CLASSES.equals(subject)) {
            for (String cid : classIds) {
                students(cid).forEach(s -> addSubmit(workId, null, "studentId", Store.str(s, "id")));
            }
        } else if (GROUPS.equals(subject)) {
            for (JsonObject t : madeTasks) {
                t.addProperty("workId", workId);
                store.add("practiceTasks", t);
                strings(t, "groupIds").forEach(g -> addSubmit(workId, Store.str(t, "id"), "groupId", g));
            }
        } else {
            strings(in, "stuIds").forEach(sid -> addSubmit(workId, null, "studentId", sid));
        }
        return Reply.code("200", "msg", "布置作业成功");
    }

    // ----- the teacher's homework -----

    private Reply workList(Request r) {
        List<JsonObject> works = works(r.param("personId"));
        works.sort(Comparator.comparing((JsonObject w) -> Store.str(w, "createTime")).reversed());
        String cursor = r.param("createTime");
        return page(works, w -> cursor != null && Store.str(w, "createTime").compareTo(cursor) >= 0, w -> {
            List<JsonObject> submits = store.where("practiceSubmits", "workId", Store.str(w, "id"));
            List<String> names = new ArrayList<>();
            strings(w, "classIds").forEach(cid -> names.add(cname(cid)));
            return Reply.obj("workId", Store.str(w, "id"), "workName", Store.str(w, "workName"),
                    "workSubject", Integer.valueOf(Store.str(w, "workSubject")), "createTime", Store.str(w, "createTime"),
                    "endTime", Store.str(w, "endTime"), "workFinishCount", String.valueOf(doneCount(submits)),
                    "workCount", String.valueOf(submits.size()), "classOrCourseName", String.join(",", names));
        });
    }

    private Reply deleteWork(Request r) {
        JsonObject w = store.byId("practiceWorks", r.param("workId"));
        if (w == null || !Store.str(w, "createPersonId").equals(r.param("personId"))) {
            return fail("作业不存在");
        }
        store.list("practiceWorks").remove(w);
        for (JsonObject t : store.where("practiceTasks", "workId", r.param("workId"))) {
            store.list("practiceTasks").remove(t);
        }
        for (JsonObject s : store.where("practiceSubmits", "workId", r.param("workId"))) {
            store.list("practiceSubmits").remove(s);
        }
        return Reply.code("200", "msg", "删除成功");
    }

    private Reply workDetail(Request r) {
        JsonObject w = store.byId("practiceWorks", r.param("workId"));
        if (w == null) {
            return fail("作业不存在");
        }
        List<JsonObject> submits = store.where("practiceSubmits", "workId", Store.str(w, "id"));
        JsonArray list = new JsonArray();
        submits.forEach(s -> list.add(submitRow(r, s, "stuName", name("students", Store.str(s, "studentId")))));
        JsonObject data = board(r, w, "work", "work", "work", "workSubmitForm");
        data.addProperty("workFinishCount", String.valueOf(doneCount(submits)));
        data.addProperty("workCount", String.valueOf(submits.size()));
        data.add("workSubmitList", list);
        return ok(data);
    }

    private Reply groupWorkDetail(Request r) {
        JsonObject w = store.byId("practiceWorks", r.param("workId"));
        if (w == null) {
            return fail("作业不存在");
        }
        JsonArray tasks = new JsonArray();
        for (JsonObject t : store.where("practiceTasks", "workId", Store.str(w, "id"))) {
            List<JsonObject> submits = store.where("practiceSubmits", "taskId", Store.str(t, "id"));
            tasks.add(Reply.obj("taskId", Store.str(t, "id"), "taskName", Store.str(t, "taskName"),
                    "taskFinishCount", String.valueOf(doneCount(submits)), "taskCount", String.valueOf(submits.size())));
        }
        JsonObject data = board(r, w, "work", "work", "work", "workSubmitForm");
        data.add("taskList", tasks);
        return ok(data);
    }

    private Reply taskDetail(Request r) {
        JsonObject t = store.byId("practiceTasks", r.param("taskId"));
        if (t == null || !Store.str(t, "workId").equals(r.param("workId"))) {
            return fail("任务不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : store.where("practiceSubmits", "taskId", Store.str(t, "id"))) {
            list.add(submitRow(r, s, "groupName", name("groups", Store.str(s, "groupId"))));
        }
        JsonObject data = board(r, t, "task", "task", "task", "taskSubmitForm");
        data.add("taskSubmitList", list);
        return ok(data);
    }

    // ----- submissions -----

    private String submitName(JsonObject s) {
        return s.has("groupId") ? name("groups", Store.str(s, "groupId")) : name("students", Store.str(s, "studentId"));
    }

    private JsonObject submitDetail(Request r, JsonObject s) {
        JsonObject g = store.byId("groups", Store.str(s, "groupId"));
        List<String> members = new ArrayList<>();
        strings(g, "studentIds").forEach(sid -> members.add(name("students", sid)));
        JsonObject d = Reply.obj("submitId", Store.str(s, "id"), "submitName", submitName(s), "workContent", Store.str(s, "workContent"),
                "workVideo", file(r, s, VIDEO), "workAudio", file(r, s, AUDIO), "workImages", files(r, s, PICTURE),
                "submitTime", Store.str(s, "submitTime"), "isInformed", informed(s),
                "groupId", Store.str(s, "groupId"));
        d.add("groupStuNames", g == null ? null : array(members));
        return stars(d, s);
    }

    /** Return (9604003: to be done again, so no longer submitted) or show again (9604004). */
    private Reply setState(JsonObject s, String state) {
        s.addProperty("informState", state);
        if ("9604003".equals(state)) {
            s.addProperty("submitTime", "");
        }
        return Reply.code("200", "msg", "成功");
    }

    private Reply memberScores(Request r) {
        JsonObject s = store.byId("practiceSubmits", r.param("submitId"));
        JsonObject g = store.byId("groups", r.param("groupId"));
        if (s == null || g == null || !Store.str(g, "id").equals(Store.str(s, "groupId"))) {
            return fail("小组作业不存在");
        }
        JsonArray data = new JsonArray();
        for (String sid : strings(g, "studentIds")) {
            JsonObject score = memberScore(Store.str(s, "id"), sid);
            data.add(Reply.obj("studentId", sid, "studentName", name("students", sid), "evaluateStar",
                    score == null ? "" : Store.str(score, "evaluateStar")));
        }
        return ok(data);
    }

    private JsonObject memberScore(String submitId, String studentId) {
        for (JsonObject m : store.where("practiceMemberScores", "submitId", submitId)) {
            if (studentId.equals(Store.str(m, "studentId"))) {
                return m;
            }
        }
        return null;
    }

    private Reply saveMemberScores(Request r) {
        JsonObject in = JsonParser.parseString(r.param("json")).getAsJsonObject();
        JsonObject s = store.byId("practiceSubmits", Store.str(in, "submitId"));
        JsonObject g = store.byId("groups", Store.str(in, "groupId"));
        if (s == null || g == null || !in.has("stuList") || !in.get("stuList").isJsonArray()) {
            return fail("没有可提交的评分");
        }
        List<String> members = strings(g, "studentIds");
        for (JsonElement e : in.getAsJsonArray("stuList")) {
            String sid = Store.str(e.getAsJsonObject(), "studentId");
            if (members.contains(sid)) {
                JsonObject m = memberScore(Store.str(s, "id"), sid);
                if (m == null) {
                    m = store.add("practiceMemberScores", Reply.obj("submitId", Store.str(s, "id"), "studentId", sid));
                }
                m.addProperty("evaluateStar", Store.str(e.getAsJsonObject(), "evaluateStar"));
            }
        }
        return Reply.code("200", "msg", "提交成功");
    }

    // ----- reviews -----

    private Reply addReview(Request r) {
        if (store.byId("practiceSubmits", r.param("submitId")) == null) {
            return fail("作业不存在");
        }
        for (JsonObject v : store.where("practiceReviews", "submitId", r.param("submitId"))) {
            if (Store.str(v, "personId").equals(r.param("personId"))) {
                return fail("已经评论过了");
            }
        }
        store.add("practiceReviews", Reply.obj("submitId", r.param("submitId"), "personId", r.param("personId"),
                "evaluateStar", String.valueOf(r.num("evaluateStar", 0)), "evaluateContent",
                r.param("evaluateContent") == null ? "" : r.param("evaluateContent"), "evaluateTime", store.now()));
        return Reply.code("200", "msg", "评论成功");
    }

    private Reply deleteReview(Request r) {
        JsonObject v = store.byId("practiceReviews", r.param("evaluateId"));
        if (v == null || !Store.str(v, "personId").equals(r.param("personId"))) {
            return fail("只能删除自己的评论");
        }
        store.list("practiceReviews").remove(v);
        return Reply.code("200", "msg", "删除成功");
    }

    // ----- group ranking -----

    private Reply ranking(Request r) {
        JsonObject w = store.byId("practiceWorks", r.param("workId"));
        if (w == null || !GROUPS.equals(Store.str(w, "workSubject"))) {
            return fail("不是分组作业");
        }
        List<String> groupIds = new ArrayList<>();
        List<Integer> scores = new ArrayList<>();
        for (JsonObject s : store.where("practiceSubmits", "workId", Store.str(w, "id"))) {
            int at = groupIds.indexOf(Store.str(s, "groupId"));
            if (at < 0) {
                groupIds.add(Store.str(s, "groupId"));
                scores.add(0);
                at = groupIds.size() - 1;
            }
            int score = 0;
            for (JsonObject v : store.where("practiceReviews", "submitId", Store.str(s, "id"))) {
                score += Store.str(v, "personId").equals(Store.str(w, "createPersonId")) ? Integer.parseInt(Store.str(v, "evaluateStar")) : 0;
            }
            for (JsonObject m : store.where("practiceMemberScores", "submitId", Store.str(s, "id"))) {
                score += Integer.parseInt(Store.str(m, "evaluateStar"));
            }
            scores.set(at, scores.get(at) + score);
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < groupIds.size(); i++) {
            order.add(i);
        }
        order.sort((a, b) -> scores.get(b) - scores.get(a));
        JsonArray data = new JsonArray();
        int rank = 0;
        for (int i = 0; i < order.size(); i++) {
            int score = scores.get(order.get(i));
            rank = i > 0 && score == scores.get(order.get(i - 1)) ? rank : i + 1;
            data.add(Reply.obj("rank", String.valueOf(rank), "groupName", name("groups", groupIds.get(order.get(i))),
                    "score", String.valueOf(score)));
        }
        return ok(data);
    }

    private Reply rulePage(Request r) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>积分规则</title></head><body>"
                + "<h3>积分规则</h3><p>小组得分 = 老师给小组作业的评星 + 老师给每位组员的评星。</p></body></html>");
    }

    // ----- reports -----

    private Reply reportNum(Request r) {
        int n = 0;
        for (JsonObject w : works(r.param("personId"))) {
            for (JsonObject s : store.where("practiceSubmits", "workId", Store.str(w, "id"))) {
                n += REPORTED.equals(Store.str(s, "informState")) ? 1 : 0;
            }
        }
        return ok(String.valueOf(n));
    }

    /** Reported submissions of the teacher's works, by state, then newest submission first. */
    private Reply reportList(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : works(r.param("personId"))) {
            for (JsonObject s : store.where("practiceSubmits", "workId", Store.str(w, "id"))) {
                if (!informs(s).isEmpty()) {
                    rows.add(s);
                }
            }
        }
        Comparator<JsonObject> byState = Comparator.comparing(s -> Store.str(s, "informState"));
        rows.sort(byState.thenComparing(Comparator.comparing((JsonObject s) -> Store.str(s, "submitTime")).reversed()));
        String state = r.param("informState");
        String time = r.param("submitTime");
        return page(rows, s -> {
            int c = state == null ? 1 : Store.str(s, "informState").compareTo(state);
            return c < 0 || c == 0 && Store.str(s, "submitTime").compareTo(time == null ? "" : time) >= 0;
        }, s -> {
            JsonObject w = store.byId("practiceWorks", Store.str(s, "workId"));
            return Reply.obj("submitId", Store.str(s, "id"), "workId", Store.str(w, "id"), "workName", Store.str(w, "workName"),
                    "submitTime", Store.str(s, "submitTime"), "workSubject", Integer.valueOf(Store.str(w, "workSubject")),
                    "informCount", String.valueOf(informs(s).size()), "informState", Integer.valueOf(Store.str(s, "informState")),
                    "submitName", submitName(s));
        });
    }

    private JsonObject reportDetail(Request r, JsonObject s) {
        JsonObject d = submitDetail(r, s);
        JsonArray informs = new JsonArray();
        List<String> names = new ArrayList<>();
        for (JsonObject i : informs(s)) {
            names.add(name("students", Store.str(i, "personId")));
            informs.add(Reply.obj("name", names.get(names.size() - 1), "informReason", Store.str(i, "informReason"),
                    "informTime", Store.str(i, "informTime")));
        }
        d.add("informStuNames", array(names));
        d.add("informs", informs);
        return d;
    }

    // ----- groups -----

    private Reply addGroup(Request r) {
        JsonObject teacher = store.byId("teachers", r.param("personId"));
        String cid = r.param("classId");
        List<String> ids = r.params("studentIds");
        String groupName = r.param("groupName");
        if (teacher == null || !strings(teacher, "classIds").contains(cid) || ids.isEmpty() || groupName == null || groupName.trim().isEmpty()) {
            return fail("请选择同一班级的学生并填写分组名称");
        }
        for (String sid : ids) {
            if (!cid.equals(Store.str(store.byId("students", sid), "classId"))) {
                return fail("请选择同一班级下的学生");
            }
        }
        for (JsonObject g : store.where("groups", "classId", cid)) {
            JsonArray kept = new JsonArray();
            strings(g, "studentIds").stream().filter(sid -> !ids.contains(sid)).forEach(kept::add);
            g.add("studentIds", kept);
        }
        store.add("groups", Reply.obj("name", groupName.trim(), "classId", cid, "teacherId", r.param("personId"), "studentIds", array(ids)));
        return Reply.code("200", "msg", "新建分组成功");
    }

    private Reply deleteGroups(Request r) {
        List<String> ids = r.params("groupIds");
        if (ids.isEmpty()) {
            return fail("请选择分组");
        }
        for (String gid : ids) {
            JsonObject g = store.byId("groups", gid);
            if (g == null || !Store.str(g, "teacherId").equals(r.param("personId"))) {
                return fail("只能删除自己的分组");
            }
        }
        ids.forEach(gid -> store.list("groups").remove(store.byId("groups", gid)));
        return Reply.code("200", "msg", "删除分组成功");
    }
}
