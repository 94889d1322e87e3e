// Part of the stand-in school back end (stubs/server) for tests and local runs: dictation (听写) under /study.
package stubserver.modules;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Reply;
import stubserver.Request;
import stubserver.Store;
import stubserver.StubServer;

import static stubserver.modules.StudyReadModule.homeworkList;
import static stubserver.modules.StudyReadModule.pageOf;
import static stubserver.modules.StudyReadModule.text;

/**
 * Dictation ({study} = /study). The words are those of the seed's textbook lessons (语文 and 英语);
 * each word is also a word group of its own (id = its wordid) with a silent recording, and a
 * phrase a teacher records for a lesson (ListenWordAction.a) becomes one more group of it, its
 * new words added to the lesson. Stored lists: dictationGroups {id, lessonId, name, words
 * [{word, wordid}], spell, url}, dictationWorks (seed) {id, teacherId, cids, rids = group ids,
 * desc, deployTime, subType}, dictationDisposes (a homework of one student) {id, workid,
 * personId, finished, accuracy, submitTime, images}, dictationFreeWorks {id, personId,
 * homeworkName, rids = word ids, subType, deployTime, finished, accuracy}, dictationMarks
 * {disposeId (a homework or free row), personId, wordid, word, right "1"/"2"}. A student's wrong-words book holds the
 * words whose last mark is wrong. Setting a homework (ListeningAction.a?doSaveThree: id = the
 * teacher, cids, rids, subType) earns the teacher points of rule type 2000, and its first hand-in
 * the student. Codes: "01" done, "03" no such user, "21" no such homework, "22" no such lesson, word
 * or row, "23" something missing.
 *
 * Paths the app's present code does not name (for the missing screens):
 * - ListeningAction.a?seekMyFinishedWork (id, personId) → content {desc, submitTime, accuracy,
 *   words [{word, right}], images [path]}.
 * - ListeningAction.a?searchDetail (workid) → content {desc, deployTime, finished, total,
 *   words [{wordid, word, wrong = students who wrote it wrong}]}.
 * - ListeningActionThree.a?saveFreedomWork (id, rids = word ids, homeworkName, subType) →
 *   content {workid}; ?searchUnFinishedFreedomList / ?searchFinishedFreedomList (id, pageNo,
 *   pageSize) → content {pageElements [{homeworkName, workid, disposeid, subType, accuracy}], …}.
 */
public class DictationModule implements StubServer.Module {
    private static final String P = "/study";

    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store();
        for (JsonObject[] at : lessons()) {
            for (JsonElement w : at[2].getAsJsonArray("words")) {
                JsonObject word = w.getAsJsonObject();
                String id = Store.str(word, "wordid");
                if (store.byId("dictationGroups", id) == null) {
                    JsonArray words = new JsonArray();
                    words.add(Reply.obj("word", Store.str(word, "word"), "wordid", id));
                    store.add("dictationGroups", Reply.obj("id", id, "lessonId", Store.str(at[2], "id"), "name", Store.str(word, "word"),
                            "words", words, "spell", Store.str(word, "spell"), "url", store.saveFile(id + ".mp3", StudyReadModule.silentMp3(1))));
                }
            }
        }
        for (JsonElement e : store.list("dictationWorks")) {
            deploy(e.getAsJsonObject());
        }
        final StubServer.Handler other = server.handler(P + "/ResourceAction.a?showTree");
        server.route(P + "/ResourceAction.a?showTree", r -> "2".equals(r.param("type")) || other == null ? tree(r) : other.handle(r));
        server.route(P + "/ResourceAction.a?showTree1", this::tree);
        server.route(P + "/ListenWordAction.a", this::upload);
        server.route(P + "/ChineseTranslateAction.a", r -> text(r.decoded("chineseChar")).isEmpty() ? Reply.code("23")
                : Reply.code("01", "py", pinyin(r.decoded("chineseChar"))));
        server.route(P + "/ListeningAction.a?searchUnFinishedListByStu", r -> studentWorks(r, false));
        server.route(P + "/ListeningAction.a?searchFinishedListByStu", r -> studentWorks(r, true));
        server.route(P + "/ListeningAction.a?seekMyWork", this::seek);
        server.route(P + "/ListeningAction.a", r -> submit(r, false));
        server.route(P + "/ListeningAction.a?seekMyFinishedWork", this::finishedWork);
        server.route(P + "/ListeningAction.a?searchDetail", this::teacherDetail);
        server.route(P + "/ListeningAction.a?searchListToPageThree", this::teacherWorks);
        server.route(P + "/ListeningAction.a?doSaveThree", this::save);
        server.route(P + "/ListeningAction.a?wrongWordsBook", this::wrongWordsBook);
        server.route(P + "/ListeningActionThree.a?saveFreedomWork", this::saveFree);
        server.route(P + "/ListeningActionThree.a?searchUnFinishedFreedomList", r -> freeWorks(r, false));
        server.route(P + "/ListeningActionThree.a?searchFinishedFreedomList", r -> freeWorks(r, true));
        server.route(P + "/ListeningActionThree.a?toBeginListenFreedomWork", this::seekFree);
        server.route(P + "/ListeningActionThree.a", r -> submit(r, true));
    }

    /** A homework's row for every student of its classes. */
    private void deploy(JsonObject work) {
        for (JsonElement cid : work.getAsJsonArray("cids")) {
            for (JsonObject student : store.where("students", "classId", cid.getAsString())) {
                if (disposeOf(Store.str(work, "id"), Store.str(student, "id")) == null) {
                    store.add("dictationDisposes", Reply.obj("workid", Store.str(work, "id"), "personId", Store.str(student, "id"), "finished", "0"));
                }
            }
        }
    }

    /** A teacher's (id) homework of word groups (rids) for classes (cids); its note names the groups. */
    private Reply save(Request r) {
        JsonObject teacher = store.byId("teachers", r.param("id"));
        if (teacher == null) {
            return Reply.code("03");
        }
        JsonArray cids = new JsonArray();
        for (String cid : text(r.param("cids")).split(",")) {
            if (store.find("classes", "cid", cid) == null) {
                return Reply.code("23");
            }
            cids.add(cid);
        }
        List<String> names = new ArrayList<>();
        for (String gid : text(r.param("rids")).split(",")) {
            JsonObject g = store.byId("dictationGroups", gid);
            if (g == null) {
                return Reply.code(gid.isEmpty() ? "23" : "22");
            }
            names.add(Store.str(g, "name"));
        }
        deploy(store.add("dictationWorks", Reply.obj("teacherId", Store.str(teacher, "id"), "cids", cids, "rids", r.param("rids"),
                "desc", String.join(",", names), "deployTime", store.now(), "subType", text(r.param("subType")))));
        IntegrationModule.award(store, teacher, "2000");
        return Reply.ok();
    }

    /** {book, unit, lesson} of every dictation lesson (语文 and 英语 textbooks), in order. */
    private List<JsonObject[]> lessons() {
        List<JsonObject[]> all = new ArrayList<>();
        for (JsonElement b : store.list("textbooks")) {
            JsonObject book = b.getAsJsonObject();
            for (JsonElement u : book.getAsJsonArray("units")) {
                JsonObject unit = u.getAsJsonObject();
                for (JsonElement l : unit.has("lessons") ? unit.getAsJsonArray("lessons") : new JsonArray()) {
                    all.add(new JsonObject[]{book, unit, l.getAsJsonObject()});
                }
            }
        }
        return all;
    }

    /** {book, unit, lesson, word} by word id. */
    private Map<String, JsonObject[]> words() {
        Map<String, JsonObject[]> words = new HashMap<>();
        for (JsonObject[] at : lessons()) {
            for (JsonElement w : at[2].getAsJsonArray("words")) {
                words.put(Store.str(w.getAsJsonObject(), "wordid"), new JsonObject[]{at[0], at[1], at[2], w.getAsJsonObject()});
            }
        }
        return words;
    }

    /** The recording of a word: its own group's, else that of the first group holding it. */
    private String audio(String wordid) {
        for (JsonElement g : store.list("dictationGroups")) {
            for (JsonElement w : g.getAsJsonObject().getAsJsonArray("words")) {
                if (wordid.equals(Store.str(w.getAsJsonObject(), "wordid"))) {
                    return Store.str(g.getAsJsonObject(), "url");
                }
            }
        }
        return "";
    }

    private JsonObject disposeOf(String workid, String personId) {
        for (JsonObject d : store.where("dictationDisposes", "workid", workid)) {
            if (Store.str(d, "personId").equals(personId)) {
                return d;
            }
        }
        return null;
    }

    private static JsonObject node(String id, String pid, String name, String spell, String url, boolean parent) {
        return Reply.obj("id", id, "pid", pid, "name", name, "spell", spell, "url", url, "isparent", parent ? "1" : "0");
    }

    /** Units and lessons of the textbook "subject(publisher)" + grade, each lesson's word groups as leaves. */
    private Reply tree(Request r) {
        JsonArray rows = new JsonArray();
        String unitId = null;
        for (JsonObject[] at : lessons()) {
            String book = Store.str(at[0], "subject") + "(" + Store.str(at[0], "publisher") + ")";
            if (!book.equals(r.decoded("publisher")) || !Store.str(at[0], "grade").equals(r.decoded("grade"))) {
                continue;
            }
            if (!Store.str(at[1], "id").equals(unitId)) {
                unitId = Store.str(at[1], "id");
                rows.add(node(unitId, Store.str(at[0], "id"), Store.str(at[1], "name"), "", "", true));
            }
            rows.add(node(Store.str(at[2], "id"), unitId, Store.str(at[2], "name"), "", "", true));
            for (JsonObject g : store.where("dictationGroups", "lessonId", Store.str(at[2], "id"))) {
                rows.add(node(Store.str(g, "id"), Store.str(at[2], "id"), Store.str(g, "name"), Store.str(g, "spell"), Store.str(g, "url"), false));
            }
        }
        return Reply.code("01", "content", rows);
    }

    /** A recorded phrase (fileName) filed under a lesson as a word group; new words join the lesson. */
    private Reply upload(Request r) {
        JsonObject lesson = null;
        for (JsonObject[] at : lessons()) {
            lesson = Store.str(at[2], "id").equals(r.param("lessonId")) ? at[2] : lesson;
        }
        Request.Part part = r.file("mp3file");
        String type = text(r.contentType());
        byte[] mp3 = part != null ? part.data : type.startsWith("multipart") || type.startsWith("application/x-www") ? null : r.body();
        String name = text(r.decoded("fileName")).trim();
        if (store.byId("teachers", r.param("personId")) == null) {
            return Reply.code("03");
        }
        if (lesson == null) {
            return Reply.code("22");
        }
        if (name.isEmpty() || mp3 == null || mp3.length == 0) {
            return Reply.code("23");
        }
        JsonArray words = new JsonArray();
        List<String> spells = new ArrayList<>();
        for (String text : name.split("[\\s,，、]+")) {
            JsonObject word = null;
            for (JsonElement w : lesson.getAsJsonArray("words")) {
                word = text.equals(Store.str(w.getAsJsonObject(), "word")) ? w.getAsJsonObject() : word;
            }
            if (word == null) {
                word = Reply.obj("wordid", store.nextId(), "word", text, "spell", pinyin(text));
                lesson.getAsJsonArray("words").add(word);
            }
            words.add(Reply.obj("word", text, "wordid", Store.str(word, "wordid")));
            spells.add(Store.str(word, "spell"));
        }
        store.add("dictationGroups", Reply.obj("lessonId", Store.str(lesson, "id"), "name", name, "words", words,
                "spell", String.join(" ", spells), "url", store.saveFile(name + ".mp3", mp3), "teacherId", r.param("personId")));
        return Reply.ok();
    }

    /** Pinyin by the characters of the seed's words whose spelling has a syllable per character; others stay as they are. */
    private String pinyin(String chinese) {
        Map<Character, String> syllables = new HashMap<>();
        for (JsonObject[] at : words().values()) {
            String word = Store.str(at[3], "word");
            String[] parts = text(Store.str(at[3], "spell")).split(" ");
            for (int i = 0; parts.length == word.length() && i < parts.length; i++) {
                syllables.put(word.charAt(i), parts[i]);
            }
        }
        List<String> out = new ArrayList<>();
        for (char c : chinese.replaceAll("\\s", "").toCharArray()) {
            out.add(syllables.containsKey(c) ? syllables.get(c) : String.valueOf(c));
        }
        return String.join(" ", out);
    }

    /** The rows of a list that are the student's (param id), newest first: handed in (finished) or not. */
    private List<JsonObject> mine(String list, Request r, boolean finished) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.where(list, "personId", r.param("id"))) {
            if ("1".equals(Store.str(row, "finished")) == finished) {
                rows.add(0, row);
            }
        }
        return rows;
    }

    /** A student's dictation homework. */
    private Reply studentWorks(Request r, boolean finished) {
        List<JsonObject> rows = mine("dictationDisposes", r, finished);
        boolean[] last = new boolean[1];
        JsonArray items = new JsonArray();
        for (JsonObject d : r.page(rows, last)) {
            JsonObject work = store.byId("dictationWorks", Store.str(d, "workid"));
            items.add(Reply.obj("id", Store.str(d, "id"), "disposeId", Store.str(d, "id"), "workid", Store.str(work, "id"),
                    "worktitle", Store.str(work, "desc"), "homeWorkName", Store.str(work, "desc"), "timestamp", Store.str(work, "deployTime"),
                    "name", Store.str(store.byId("teachers", Store.str(work, "teacherId")), "name"), "percent", Store.str(d, "accuracy"),
                    "isfinished", finished ? "1" : "0", "subType", Store.str(work, "subType")));
        }
        return homeworkList(r, finished, items, rows.size(), last[0]);
    }

    private static JsonObject item(String id, JsonArray words, String spell, String detail, String url) {
        return Reply.obj("id", id, "words", words.toString(), "wordPhonetic", text(spell), "wordDetail", detail, "url", url);
    }

    /** The word groups of a student's homework, to be dictated. */
    private Reply seek(Request r) {
        JsonObject d = store.byId("dictationDisposes", r.param("id"));
        if (d == null) {
            return Reply.code("21");
        }
        JsonObject work = store.byId("dictationWorks", Store.str(d, "workid"));
        JsonArray items = new JsonArray();
        for (String gid : Store.str(work, "rids").split(",")) {
            JsonObject g = store.byId("dictationGroups", gid);
            if (g != null) {
                items.add(item(gid, g.getAsJsonArray("words"), Store.str(g, "spell"), Store.str(g, "name"), Store.str(g, "url")));
            }
        }
        return Reply.code("01", "content", Reply.obj("desc", Store.str(work, "desc"), "deployTime", Store.str(work, "deployTime"), "work", items));
    }

    /** The words of a free practice, each dictated on its own. */
    private Reply seekFree(Request r) {
        JsonObject free = store.byId("dictationFreeWorks", r.param("id"));
        if (free == null) {
            return Reply.code("21");
        }
        Map<String, JsonObject[]> words = words();
        JsonArray items = new JsonArray();
        for (String id : Store.str(free, "rids").split(",")) {
            JsonObject word = words.get(id)[3];
            JsonArray one = new JsonArray();
            one.add(Reply.obj("word", Store.str(word, "word"), "wordid", id));
            items.add(item(id, one, Store.str(word, "spell"), Store.str(word, "word"), audio(id)));
        }
        return Reply.code("01", "content", Reply.obj("desc", "", "deployTime", Store.str(free, "deployTime"), "work", items));
    }

    /**
     * Hands a dictation in: listenWords holds "wordid@groupid@R" (homework) or "word#wordid#R"
     * (free practice) entries, R 1 right and 2 wrong; imagefile1..3 are photos of the writing.
     */
    private Reply submit(Request r, boolean free) {
        String id = r.param("id");
        JsonObject row = store.byId(free ? "dictationFreeWorks" : "dictationDisposes", id);
        if (row == null || !Store.str(row, "personId").equals(r.param("personId"))) {
            return Reply.code("22");
        }
        Map<String, JsonObject[]> words = words();
        List<JsonObject> marks = new ArrayList<>();
        int right = 0;
        for (String entry : text(r.param("listenWords")).split(",")) {
            String[] p = entry.split(free ? "#" : "@");
            String wordid = p.length == 3 ? p[free ? 1 : 0] : null;
            if (!words.containsKey(wordid) || !p[2].matches("[12]")) {
                return Reply.code("23");
            }
            right += "1".equals(p[2]) ? 1 : 0;
            marks.add(Reply.obj("disposeId", id, "personId", r.param("personId"), "wordid", wordid,
                    "word", Store.str(words.get(wordid)[3], "word"), "right", p[2]));
        }
        for (Iterator<JsonElement> it = store.list("dictationMarks").iterator(); it.hasNext(); ) {
            if ((id).equals(Store.str(it.next().getAsJsonObject(), "disposeId"))) {
                it.remove();
            }
        }
        for (JsonObject mark : marks) {
            store.add("dictationMarks", mark);
        }
        JsonArray images = new JsonArray();
        for (Request.Part part : r.files()) {
            if (part.name.startsWith("imagefile")) {
                images.add(store.saveFile(part.fileName, part.data));
            }
        }
        row.add("images", images);
        row.addProperty("accuracy", String.format("%.0f", right * 100.0 / marks.size()));
        row.addProperty("submitTime", store.now());
        if (!free && !"1".equals(Store.str(row, "finished"))) {
            IntegrationModule.award(store, store.byId("students", r.param("personId")), "2000");
        }
        row.addProperty("finished", "1");
        return Reply.ok();
    }

    private Reply finishedWork(Request r) {
        JsonObject d = store.byId("dictationDisposes", r.param("id"));
        if (d == null || !"1".equals(Store.str(d, "finished")) || !Store.str(d, "personId").equals(r.param("personId"))) {
            return Reply.code("22");
        }
        JsonArray words = new JsonArray();
        for (JsonObject mark : store.where("dictationMarks", "disposeId", Store.str(d, "id"))) {
            words.add(Reply.obj("word", Store.str(mark, "word"), "right", Store.str(mark, "right")));
        }
        return Reply.code("01", "content", Reply.obj("desc", Store.str(store.byId("dictationWorks", Store.str(d, "workid")), "desc"),
                "submitTime", Store.str(d, "submitTime"), "accuracy", Store.str(d, "accuracy"), "words", words, "images", d.get("images")));
    }

    /** The teacher's dictation homework whose note holds homeWorkName, newest first, with how many have handed it in. */
    private Reply teacherWorks(Request r) {
        List<JsonObject> works = new ArrayList<>();
        for (JsonObject work : store.where("dictationWorks", "teacherId", r.param("id"))) {
            if (Store.str(work, "desc").contains(text(r.param("homeWorkName")))) {
                works.add(0, work);
            }
        }
        boolean[] last = new boolean[1];
        JsonArray content = new JsonArray();
        for (JsonObject work : r.page(works, last)) {
            List<String> classes = new ArrayList<>();
            for (JsonElement cid : work.getAsJsonArray("cids")) {
                classes.add(Store.str(store.find("classes", "cid", cid.getAsString()), "cname"));
            }
            List<JsonObject> rows = store.where("dictationDisposes", "workid", Store.str(work, "id"));
            int done = 0;
            for (JsonObject d : rows) {
                done += "1".equals(Store.str(d, "finished")) ? 1 : 0;
            }
            content.add(Reply.obj("id", Store.str(work, "id"), "classname", String.join(",", classes), "worktitle", Store.str(work, "desc"),
                    "completed", String.valueOf(done), "total", String.valueOf(rows.size()),
                    "subType", Store.str(work, "subType"), "personId", Store.str(work, "teacherId")));
        }
        return Reply.code("01", "lastPage", last[0], "content", content);
    }

    /** A homework as the teacher checks it: who has handed it in, and how many wrote each word wrong. */
    private Reply teacherDetail(Request r) {
        JsonObject work = store.byId("dictationWorks", r.param("workid"));
        if (work == null) {
            return Reply.code("21");
        }
        List<JsonObject> disposes = store.where("dictationDisposes", "workid", Store.str(work, "id"));
        int finished = 0;
        Map<String, Integer> wrong = new LinkedHashMap<>();
        Map<String, String> names = new HashMap<>();
        for (String gid : Store.str(work, "rids").split(",")) {
            JsonObject g = store.byId("dictationGroups", gid);
            for (JsonElement w : g == null ? new JsonArray() : g.getAsJsonArray("words")) {
                wrong.put(Store.str(w.getAsJsonObject(), "wordid"), 0);
                names.put(Store.str(w.getAsJsonObject(), "wordid"), Store.str(w.getAsJsonObject(), "word"));
            }
        }
        for (JsonObject d : disposes) {
            finished += "1".equals(Store.str(d, "finished")) ? 1 : 0;
            for (JsonObject mark : store.where("dictationMarks", "disposeId", Store.str(d, "id"))) {
                if ("2".equals(Store.str(mark, "right")) && wrong.containsKey(Store.str(mark, "wordid"))) {
                    wrong.merge(Store.str(mark, "wordid"), 1, Integer::sum);
                }
            }
        }
        JsonArray words = new JsonArray();
        for (Map.Entry<String, Integer> e : wrong.entrySet()) {
            words.add(Reply.obj("wordid", e.getKey(), "word", names.get(e.getKey()), "wrong", String.valueOf(e.getValue())));
        }
        return Reply.code("01", "content", Reply.obj("desc", Store.str(work, "desc"), "deployTime", Store.str(work, "deployTime"),
                "finished", String.valueOf(finished), "total", String.valueOf(disposes.size()), "words", words));
    }

    /** The words the student last wrote wrong, under their lessons; subType "1" 语文 / "33" 英语 / none for both. */
    private Reply wrongWordsBook(Request r) {
        if (store.byId("students", r.param("stuId")) == null) {
            return Reply.code("03");
        }
        String subject = "33".equals(r.param("subType")) ? "英语" : "1".equals(r.param("subType")) ? "语文" : null;
        Map<String, String> last = new LinkedHashMap<>();
        for (JsonObject mark : store.where("dictationMarks", "personId", r.param("stuId"))) {
            last.remove(Store.str(mark, "wordid"));
            last.put(Store.str(mark, "wordid"), Store.str(mark, "right"));
        }
        Map<String, JsonObject[]> words = words();
        JsonArray rows = new JsonArray();
        for (JsonObject[] at : lessons()) {
            if (subject != null && !subject.equals(Store.str(at[0], "subject"))) {
                continue;
            }
            JsonArray leaves = new JsonArray();
            for (Map.Entry<String, String> e : last.entrySet()) {
                JsonObject[] w = words.get(e.getKey());
                if ("2".equals(e.getValue()) && w[2] == at[2]) {
                    leaves.add(node(e.getKey(), Store.str(at[2], "id"), Store.str(w[3], "word"), text(Store.str(w[3], "spell")), audio(e.getKey()), false));
                }
            }
            if (leaves.size() > 0) {
                rows.add(node(Store.str(at[2], "id"), "", Store.str(at[2], "name"), "", "", true));
                rows.addAll(leaves);
            }
        }
        return Reply.code("01", "content", Reply.obj("Resources", rows));
    }

    /** A free practice of words of the student's wrong-words book. */
    private Reply saveFree(Request r) {
        if (store.byId("students", r.param("id")) == null) {
            return Reply.code("03");
        }
        String rids = text(r.param("rids"));
        if (rids.isEmpty()) {
            return Reply.code("23");
        }
        for (String id : rids.split(",")) {
            if (!words().containsKey(id)) {
                return Reply.code("22");
            }
        }
        JsonObject free = store.add("dictationFreeWorks", Reply.obj("personId", r.param("id"), "homeworkName", text(r.param("homeworkName")),
                "rids", rids, "subType", text(r.param("subType")), "deployTime", store.now(), "finished", "0"));
        return Reply.code("01", "content", Reply.obj("workid", Store.str(free, "id")));
    }

    private Reply freeWorks(Request r, boolean finished) {
        List<JsonObject> rows = mine("dictationFreeWorks", r, finished);
        boolean[] last = new boolean[1];
        JsonArray items = new JsonArray();
        for (JsonObject f : r.page(rows, last)) {
            items.add(Reply.obj("homeworkName", Store.str(f, "homeworkName"), "workid", Store.str(f, "id"), "disposeid", Store.str(f, "id"),
                    "subType", Store.str(f, "subType"), "accuracy", Store.str(f, "accuracy")));
        }
        return Reply.code("01", "content", pageOf(r, items, last[0]));
    }
}
