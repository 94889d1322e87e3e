// Part of the stand-in school back end (stubs/server) for tests and local runs: arithmetic (口算) under /study.
package stubserver.modules;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.Reply;
import stubserver.Request;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The arithmetic endpoints ({study} = /study). Equations travel with * for × and \div for ÷.
 * The equation bank and the generation topics ({op, min, max}) are the units of the seed's 数学
 * textbooks; the bank and every generated equation are kept in "arithEquations" {ename, equation,
 * answer} (an equation has one ename). Stored lists: arithWorks (one per class: teacherId, classId,
 * name, desc, timeLimit, deployTime), arithWorkEquations (the work's copies: workId, ename,
 * equation, answer), arithDisposes (one per student: workId, stuId, finished, score, usedTime,
 * submitTime), arithAnswers (one per submitted equation: disposeId, stuId, eqId, ename, equation,
 * answer, stuanswer, iscorrect), arithReports (reported equations).
 *
 * ResourceAction.a?showTree answers types 3 and 4 and hands the others to the handler registered
 * before this module (so this module comes after the modules of the other trees).
 *
 * Paths the app's present code does not name: ArithmeticAction.a?seekMyWork (id = disposeId →
 * the work's equations, for the start screen), ArithmeticAction.a?workDetail (id = work id →
 * per-equation accuracy and per-student scores, for the teacher's work detail) and
 * ArithmeticThreeAction.a?wrongEquationBook (personId, pageNo, pageSize → the student's wrongly
 * answered equations, newest first, with how often).
 */
public class ArithmeticModule implements StubServer.Module {
    private static final String A = "/study/ArithmeticAction.a?";
    private static final String A3 = "/study/ArithmeticThreeAction.a?";
    private static final String TREE = "/study/ResourceAction.a?showTree";
    private static final Random RANDOM = new Random();

    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store();
        for (JsonObject unit : units(null, null)) {
            for (JsonElement e : unit.getAsJsonArray("equations")) {
                store.list("arithEquations").add(e);
            }
        }
        StubServer.Handler earlier = server.handler(TREE);// the other types: another module's trees
        server.route(TREE, r -> "3".equals(r.param("type")) || "4".equals(r.param("type")) ? tree(r)
                : earlier != null ? earlier.handle(r) : Reply.code("33"));
        server.route(A + "produceCalc", this::produce);
        server.route(A + "doSaveThree", this::save);
        server.route(A + "searchMyUnFinishedWorkList", r -> works(r, false));
        server.route(A + "searchMyFinishedWorkList", r -> works(r, true));
        server.route(A + "seekMyWork", this::seek);
        server.route(A + "saveMyWork", this::submit);
        server.route(A + "workDetail", this::workDetail);
        server.route(A + "workDetailByEqu", this::byEquation);
        server.route(A + "workDetailByStu", this::byStudent);
        server.route(A3 + "signWrongEquation", this::report);
        server.route(A3 + "wrongEquationBook", this::errorsBook);
    }

    /** The units of the 数学 textbooks, of one "数学(publisher)" and grade when given. */
    private List<JsonObject> units(String publisher, String grade) {
        List<JsonObject> units = new ArrayList<>();
        for (JsonObject book : store.where("textbooks", "subject", "数学")) {
            if (publisher == null || publisher.equals("数学(" + Store.str(book, "publisher") + ")") && Store.str(book, "grade").equals(grade)) {
                for (JsonElement u : book.getAsJsonArray("units")) {
                    units.add(u.getAsJsonObject());
                }
            }
        }
        return units;
    }

    /** Type 3: the bank (units, their equations); type 4: the topics (units, their topics). */
    private Reply tree(Request r) {
        boolean bank = "3".equals(r.param("type"));
        JsonArray content = new JsonArray();
        for (JsonObject unit : units(r.decoded("publisher"), r.decoded("grade"))) {
            String unitId = Store.str(unit, "id");
            content.add(Reply.obj("id", unitId, "pid", "0", "name", Store.str(unit, "name"), "eanme", unitId, "isparent", "1"));
            for (JsonElement e : unit.getAsJsonArray(bank ? "equations" : "topics")) {
                JsonObject leaf = e.getAsJsonObject();
                String id = Store.str(leaf, bank ? "ename" : "id");
                content.add(Reply.obj("id", id, "pid", unitId, "name", Store.str(leaf, bank ? "equation" : "name"), "eanme", id, "isparent", "0"));
            }
        }
        return Reply.code("01", "content", content);
    }

    private static String[] split(String list) {
        return list == null || list.trim().isEmpty() ? new String[0] : list.split(",");
    }

    /** Generates count distinct equations of each topic id (fewer when the topic has fewer). */
    private Reply produce(Request r) {
        String[] ids = split(r.param("id"));
        String[] counts = split(r.param("count"));
        JsonArray made = new JsonArray();
        for (int i = 0; i < ids.length; i++) {
            JsonObject topic = null;
            for (JsonObject unit : units(null, null)) {
                for (JsonElement t : unit.getAsJsonArray("topics")) {
                    topic = ids[i].equals(Store.str(t.getAsJsonObject(), "id")) ? t.getAsJsonObject() : topic;
                }
            }
            if (topic == null || i >= counts.length || !counts[i].trim().matches("\\d+")) {
                return Reply.code("33");
            }
            List<String[]> all = equations(topic);
            Collections.shuffle(all, RANDOM);
            for (String[] e : all.subList(0, Math.min(all.size(), Integer.parseInt(counts[i].trim())))) {
                made.add(Reply.obj("equation", e[0], "answer", e[1], "ename", ename(e[0], e[1])));
            }
        }
        return Reply.code("01", "content", Reply.obj("Resources", made));
    }

    /** Every equation of a topic: a op b with a and b from min to max; a - b not below 0; (a*b) \div b = a. */
    private static List<String[]> equations(JsonObject topic) {
        String op = Store.str(topic, "op");
        int min = topic.get("min").getAsInt();
        int max = topic.get("max").getAsInt();
        List<String[]> all = new ArrayList<>();
        for (int a = min; a <= max; a++) {
            for (int b = min; b <= max; b++) {
                if ("+".equals(op)) {
                    all.add(new String[]{a + "+" + b, String.valueOf(a + b)});
                } else if ("-".equals(op) && a >= b) {
                    all.add(new String[]{a + "-" + b, String.valueOf(a - b)});
                } else if ("*".equals(op)) {
                    all.add(new String[]{a + "*" + b, String.valueOf(a * b)});
                } else if ("\\div".equals(op)) {
                    all.add(new String[]{a * b + "\\div" + b, String.valueOf(a)});
                }
            }
        }
        return all;
    }

    /** The ename of an equation, kept in the bank under a new one the first time. */
    private String ename(String equation, String answer) {
        JsonObject known = store.find("arithEquations", "equation", equation);
        if (known == null) {
            known = Reply.obj("ename", "G" + store.nextId(), "equation", equation, "answer", answer);
            store.list("arithEquations").add(known);
        }
        return Store.str(known, "ename");
    }

    /** A work per class with copies of the equations (rids = enames), a disposal per student. */
    private Reply save(Request r) {
        List<JsonObject> equations = new ArrayList<>();
        for (String ename : split(r.param("rids"))) {
            JsonObject e = store.find("arithEquations", "ename", ename);
            if (e == null) {
                return Reply.code("33");
            }
            equations.add(e);
        }
        String[] cids = split(r.param("cids"));
        for (String cid : cids) {
            if (store.find("classes", "cid", cid) == null) {
                return Reply.code("34");
            }
        }
        if (store.byId("teachers", r.param("id")) == null) {
            return Reply.code("03");
        }
        if (cids.length == 0 || equations.isEmpty()) {
            return Reply.code("34");
        }
        String remark = r.decoded("remark") == null ? "" : r.decoded("remark");
        String limit = r.param("timeLimit") == null || r.param("timeLimit").trim().isEmpty() ? "0" : r.param("timeLimit").trim();
        for (String cid : cids) {
            JsonObject work = store.add("arithWorks", Reply.obj("teacherId", r.param("id"), "classId", cid,
                    "name", remark.isEmpty() ? "口算作业 " + store.now().substring(0, 10) : remark, "desc", remark,
                    "timeLimit", limit, "deployTime", store.now()));
            for (JsonObject e : equations) {
                store.add("arithWorkEquations", Reply.obj("workId", Store.str(work, "id"), "ename", Store.str(e, "ename"),
                        "equation", Store.str(e, "equation"), "answer", Store.str(e, "answer")));
            }
            for (JsonObject student : store.where("students", "classId", cid)) {
                store.add("arithDisposes", Reply.obj("workId", Store.str(work, "id"), "stuId", Store.str(student, "id"), "finished", "0"));
            }
        }
        return Reply.ok();
    }

    /** One page of a list, pageNo from 1. */
    private static <T> List<T> page(List<T> all, int pageNo, int size) {
        int from = Math.min(all.size(), Math.max(0, (pageNo - 1) * size));
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** The student's (id) unfinished or finished works, newest first. */
    private Reply works(Request r, boolean finished) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject d : store.where("arithDisposes", "stuId", r.param("id"))) {
            if (finished == "1".equals(Store.str(d, "finished"))) {
                mine.add(0, d);
            }
        }
        int pageNo = r.num("pageNo", 1);
        int size = r.num("pageSize", 15);
        JsonArray elements = new JsonArray();
        for (JsonObject d : page(mine, pageNo, size)) {
            JsonObject w = store.byId("arithWorks", Store.str(d, "workId"));
            elements.add(Reply.obj("id", Store.str(d, "id"), "disposeId", Store.str(d, "id"), "workid", Store.str(w, "id"),
                    "homeWorkName", Store.str(w, "name"), "worktitle", Store.str(w, "name"), "timeLimit", Store.str(w, "timeLimit"),
                    "timestamp", Store.str(w, "deployTime"), "isfinished", Store.str(d, "finished"),
                    "percent", Store.str(d, "score"), "up", Store.str(d, "submitTime")));
        }
        String key = finished ? "finish" : "unfinish";
        JsonObject list = Reply.obj("pageElements", elements, "currPageNumber", String.valueOf(pageNo), "firstPageNumber", "1",
                "firstPage", pageNo == 1, "lastPage", pageNo * size >= mine.size());
        return Reply.code("01", "content", Reply.obj("Resources", Reply.obj(key, list, key + "Size", String.valueOf(mine.size())),
                "totalCount", String.valueOf(mine.size()), "pageSize", String.valueOf(size), "previousPageNumber", String.valueOf(Math.max(1, pageNo - 1))));
    }

    /** The work of a disposal (id) to do: its equations with their ids in the work. */
    private Reply seek(Request r) {
        JsonObject d = store.byId("arithDisposes", r.param("id"));
        if (d == null) {
            return Reply.code("31");
        }
        if ("1".equals(Store.str(d, "finished"))) {
            return Reply.code("32");
        }
        JsonObject w = store.byId("arithWorks", Store.str(d, "workId"));
        JsonArray work = new JsonArray();
        for (JsonObject e : store.where("arithWorkEquations", "workId", Store.str(w, "id"))) {
            work.add(Reply.obj("id", Store.str(e, "ename"), "workId", Store.str(e, "id"), "equation", Store.str(e, "equation"), "answer", Store.str(e, "answer")));
        }
        return Reply.code("01", "content", Reply.obj("name", Store.str(w, "name"), "desc", Store.str(w, "desc"),
                "deployTime", Store.str(w, "deployTime"), "timeLimit", Store.str(w, "timeLimit"), "work", work));
    }

    /** Scores a disposal (id): answers[i] is the answer to the work equation hiddenAnswers[i]; awards the points. */
    private Reply submit(Request r) {
        JsonObject d = store.byId("arithDisposes", r.param("id"));
        if (d == null) {
            return Reply.code("31");
        }
        if ("1".equals(Store.str(d, "finished"))) {
            return Reply.code("32");
        }
        String[] answers = r.param("answers") == null ? new String[0] : r.param("answers").split(",", -1);
        List<String> ids = Arrays.asList(split(r.param("hiddenAnswers")));
        List<JsonObject> equations = store.where("arithWorkEquations", "workId", Store.str(d, "workId"));
        int right = 0;
        for (JsonObject e : equations) {
            int at = ids.indexOf(Store.str(e, "id"));
            String given = at < 0 || at >= answers.length ? "" : answers[at].trim();
            boolean correct = given.equals(Store.str(e, "answer"));
            right += correct ? 1 : 0;
            store.add("arithAnswers", Reply.obj("disposeId", Store.str(d, "id"), "stuId", Store.str(d, "stuId"), "eqId", Store.str(e, "id"),
                    "ename", Store.str(e, "ename"), "equation", Store.str(e, "equation"), "answer", Store.str(e, "answer"),
                    "stuanswer", given, "iscorrect", correct ? "1" : "0"));
        }
        d.addProperty("finished", "1");
        d.addProperty("score", right == equations.size() ? "100" : String.format("%.1f", right * 100.0 / equations.size()));
        d.addProperty("usedTime", r.param("usedTime") == null ? "" : r.param("usedTime").replace('-', ':'));
        d.addProperty("submitTime", store.now());
        IntegrationModule.award(store, store.byId("students", Store.str(d, "stuId")), "3000");
        return Reply.ok();
    }

    private String studentName(String id) {
        return Store.str(store.byId("students", id), "name");
    }

    /** A teacher's work (id): each equation with its accuracy, each student who submitted with the score. */
    private Reply workDetail(Request r) {
        JsonObject w = store.byId("arithWorks", r.param("id"));
        if (w == null) {
            return Reply.code("31");
        }
        JsonArray equations = new JsonArray();
        for (JsonObject e : store.where("arithWorkEquations", "workId", Store.str(w, "id"))) {
            List<JsonObject> answers = store.where("arithAnswers", "eqId", Store.str(e, "id"));
            int right = answers.stream().mapToInt(a -> "1".equals(Store.str(a, "iscorrect")) ? 1 : 0).sum();
            equations.add(Reply.obj("id", Store.str(e, "id"), "name", Store.str(e, "equation"),
                    "accuracy", answers.isEmpty() ? "-" : right * 100 / answers.size() + "%"));
        }
        JsonArray students = new JsonArray();
        for (JsonObject d : store.where("arithDisposes", "workId", Store.str(w, "id"))) {
            if ("1".equals(Store.str(d, "finished"))) {
                students.add(Reply.obj("id", Store.str(d, "id"), "name", studentName(Store.str(d, "stuId")), "score", Store.str(d, "score")));
            }
        }
        return Reply.code("01", "content", Reply.obj("name", Store.str(w, "name"), "equation", equations, "student", students));
    }

    /** One work equation (id) across the students who answered it. */
    private Reply byEquation(Request r) {
        JsonObject e = store.byId("arithWorkEquations", r.param("id"));
        if (e == null) {
            return Reply.code("33");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject a : store.where("arithAnswers", "eqId", Store.str(e, "id"))) {
            rows.add(Reply.obj("answer", Store.str(a, "stuanswer"), "name", studentName(Store.str(a, "stuId")), "iscorrect", Store.str(a, "iscorrect")));
        }
        return Reply.code("01", "content", Reply.obj("name", Store.str(e, "equation"), "correctAnswer", Store.str(e, "answer"), "equation", rows));
    }

    /** One submitted disposal (id): score, times and every equation with both answers. */
    private Reply byStudent(Request r) {
        JsonObject d = store.byId("arithDisposes", r.param("id"));
        if (d == null || !"1".equals(Store.str(d, "finished"))) {
            return Reply.code("31");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject a : store.where("arithAnswers", "disposeId", Store.str(d, "id"))) {
            rows.add(Reply.obj("answer", Store.str(a, "answer"), "equation", Store.str(a, "equation"), "stuanswer", Store.str(a, "stuanswer"),
                    "recordid", Store.str(a, "id")));
        }
        return Reply.code("01", "content", Reply.obj("score", Store.str(d, "score"), "submittime", Store.str(d, "submitTime"),
                "usedtime", Store.str(d, "usedTime"), "name", studentName(Store.str(d, "stuId")), "equation", rows));
    }

    /** Keeps a report that an equation (equationId = its ename) or its standard answer is wrong. */
    private Reply report(Request r) {
        if (store.find("arithEquations", "ename", r.param("equationId")) == null) {
            return Reply.code("33");
        }
        store.add("arithReports", Reply.obj("equationId", r.param("equationId"), "equation", r.param("equation"),
                "standardAnswer", r.param("standardAnswer"), "time", store.now()));
        return Reply.ok();
    }

    /** The student's wrongly answered equations, newest first, each once with how often. */
    private Reply errorsBook(Request r) {
        if (store.byId("students", r.param("personId")) == null) {
            return Reply.code("03");
        }
        Map<String, JsonObject> book = new LinkedHashMap<>();
        List<JsonObject> answers = store.where("arithAnswers", "stuId", r.param("personId"));
        for (int i = answers.size() - 1; i >= 0; i--) {
            JsonObject a = answers.get(i);
            if ("0".equals(Store.str(a, "iscorrect"))) {
                JsonObject entry = book.computeIfAbsent(Store.str(a, "equation"), k -> Reply.obj("id", Store.str(a, "ename"),
                        "equation", Store.str(a, "equation"), "answer", Store.str(a, "answer"), "count", "0"));
                entry.addProperty("count", String.valueOf(Integer.parseInt(Store.str(entry, "count")) + 1));
            }
        }
        List<JsonObject> all = new ArrayList<>(book.values());
        int pageNo = r.num("pageNo", 1);
        int size = r.num("pageSize", 20);
        JsonArray elements = new JsonArray();
        page(all, pageNo, size).forEach(elements::add);
        return Reply.code("01", "msg", "", "content", Reply.obj("lastPage", pageNo * size >= all.size(), "pageElements", elements));
    }
}
