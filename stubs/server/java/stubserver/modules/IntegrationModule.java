// Part of the stand-in school back end (stubs/server) for tests and local runs: points (积分) rankings, history and rules under /study.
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
 * Points (积分) of every module ({study} = /study), computed from stored events.
 *
 * The points store, shared by every module that awards points:
 * - "pointRules" {ruleType, personType, ruleInstruction, integralScore}: what an event earns, by
 *   module (ruleType 1000 朗读, 2000 听写, 3000 口算, 4000 解题分析) and person type (1001001
 *   student, 1001002 teacher);
 * - "points" {id, personId, type, ruleInstruction, integralScore, integralDate}: one row per event;
 *   a person's points of a module are the sum of its rows. {@link #award} adds the rows of an event.
 *
 * Routes: IntegralRankingAction.a?teacherIntegralRanking (personId, type) ranks every teacher;
 * IntegralRankingAction.a without a flag (personId, type) ranks the student's class;
 * ?classIntegralRanking (classId, type) ranks a class: rankList [{personId, personName, photoPath,
 * intgralScore (so spelled), rank}], most points first, equal points share a rank.
 * ?teacherIntegralDetail / ?studentIntegralDetail (personId, type, pageNo, pageSize): pageObj
 * {lastPage, pageElements [{detailId, ruleInstruction, integralScore, integralDate}]}, newest first.
 * IntegralRuleInstructionAction.a (personType, ruleType): the rules as an HTML page.
 * Codes: "01" done, "03" no such person, "23" no such class.
 */
public class IntegrationModule implements StubServer.Module {
    private static final String P = "/study";

    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store();
        server.route(P + "/IntegralRankingAction.a?teacherIntegralRanking", r -> people(r, "teachers"));
        server.route(P + "/IntegralRankingAction.a", r -> people(r, "students"));
        server.route(P + "/IntegralRankingAction.a?classIntegralRanking", this::classRanking);
        server.route(P + "/IntegralRankingAction.a?teacherIntegralDetail", r -> detail(r, "teachers"));
        server.route(P + "/IntegralRankingAction.a?studentIntegralDetail", r -> detail(r, "students"));
        server.route(P + "/IntegralRuleInstructionAction.a", this::rules);
    }

    /** Adds a points row for each rule of that module and of the person's type. */
    public static void award(Store store, JsonObject person, String type) {
        for (JsonObject rule : store.where("pointRules", "ruleType", type)) {
            if (Store.str(rule, "personType").equals(Store.str(person, "personType"))) {
                store.add("points", Reply.obj("personId", Store.str(person, "id"), "type", type,
                        "ruleInstruction", Store.str(rule, "ruleInstruction"), "integralScore", Store.str(rule, "integralScore"),
                        "integralDate", store.now()));
            }
        }
    }

    /** A person's points in one module. */
    static int score(Store store, String personId, String type) {
        int sum = 0;
        for (JsonObject p : store.where("points", "personId", personId)) {
            if (type.equals(Store.str(p, "type"))) {
                sum += Integer.parseInt(Store.str(p, "integralScore"));
            }
        }
        return sum;
    }

    /** The ranking of those people in one module. */
    private Reply ranking(List<JsonObject> people, String type) {
        List<Integer> scores = new ArrayList<>();
        for (JsonObject p : people) {
            scores.add(score(store, Store.str(p, "id"), type));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 0; i < people.size(); i++) {
            int rank = 1;
            for (int other : scores) {
                rank += other > scores.get(i) ? 1 : 0;
            }
            JsonObject p = people.get(i);
            rows.add(Reply.obj("personId", Store.str(p, "id"), "personName", Store.str(p, "name"), "photoPath", Store.str(p, "photoPath"),
                    "intgralScore", String.valueOf(scores.get(i)), "rank", String.valueOf(rank)));
        }
        rows.sort((a, b) -> Integer.parseInt(Store.str(a, "rank")) - Integer.parseInt(Store.str(b, "rank")));
        JsonArray rankList = new JsonArray();
        rows.forEach(rankList::add);
        return Reply.code("01", "rankList", rankList);
    }

    private static List<JsonObject> objects(JsonArray list) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : list) {
            all.add(e.getAsJsonObject());
        }
        return all;
    }

    /** Every teacher, or the classmates of a student. */
    private Reply people(Request r, String list) {
        JsonObject me = store.byId(list, r.param("personId"));
        if (me == null) {
            return Reply.code("03");
        }
        String type = String.valueOf(r.param("type"));
        return ranking("teachers".equals(list) ? objects(store.list(list)) : store.where(list, "classId", Store.str(me, "classId")), type);
    }

    private Reply classRanking(Request r) {
        if (store.find("classes", "cid", r.param("classId")) == null) {
            return Reply.code("23");
        }
        return ranking(store.where("students", "classId", r.param("classId")), String.valueOf(r.param("type")));
    }

    /** A person's points rows of one module, newest first, paged. */
    private Reply detail(Request r, String list) {
        if (store.byId(list, r.param("personId")) == null) {
            return Reply.code("03");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : store.where("points", "personId", r.param("personId"))) {
            if (Store.str(p, "type").equals(r.param("type"))) {
                rows.add(0, p);
            }
        }
        rows.sort((a, b) -> Store.str(b, "integralDate").compareTo(Store.str(a, "integralDate")));
        boolean[] last = new boolean[1];
        JsonArray elements = new JsonArray();
        for (JsonObject p : r.page(rows, last)) {
            elements.add(Reply.obj("detailId", Store.str(p, "id"), "ruleInstruction", Store.str(p, "ruleInstruction"),
                    "integralScore", Store.str(p, "integralScore"), "integralDate", Store.str(p, "integralDate")));
        }
        return Reply.code("01", "pageObj", Reply.obj("lastPage", last[0], "pageElements", elements));
    }

    private Reply rules(Request r) {
        StringBuilder items = new StringBuilder();
        for (JsonObject rule : store.where("pointRules", "ruleType", r.param("ruleType"))) {
            if (Store.str(rule, "personType").equals(r.param("personType"))) {
                items.append("<li>").append(Reply.esc(Store.str(rule, "ruleInstruction"))).append("：+")
                        .append(Reply.esc(Store.str(rule, "integralScore"))).append("分</li>");
            }
        }
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>积分规则</title></head><body><h3>积分规则</h3>"
                + (items.length() == 0 ? "<p>暂无积分规则</p>" : "<ul>" + items + "</ul>") + "</body></html>");
    }
}
