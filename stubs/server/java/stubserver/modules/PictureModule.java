// Part of the stand-in school back end (stubs/server) for tests and local runs: art works (作品) under /picture.
package stubserver.modules;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import stubserver.Reply;
import stubserver.Request;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The art-works endpoints (base URL app_picture_url = /picture), all POST form fields, replies
 * {"code":"01","msg":…,"data":…,"last":…}; paged lists take pageNo (1-based, 10 a page).
 * Stored lists: artWorks (typeId, stuId, teaId, campusId, className, schoolSegmentId, auditState
 * "0" await audit / "3" await release / "1" passed / "2" refused, releaseState, groupState,
 * campusState, times, file paths), artPraises {picId, personId, time}, artComments.
 * A work is public (feed, rankings, recommended lists, search) when released and passed.
 * pictureType is the type name in every reply except the rank replies, where it is the type id.
 *
 * Paths the app's present code does not name (for the missing screens):
 * - /artWorks/searchArtWorks (personId, search, pageNo) → ArtWorksBeans: public works whose
 *   workName, stuName or teaName contains search (all when empty), newest release first.
 * - /artWorks/groupList (personId, pageNo) → ArtWorksBeans: public works with groupState "1".
 * - /artWorks/campusList (personId, pageNo) → ArtWorksBeans: public works with campusState "1"
 *   of the viewer's campus (every campus when the viewer has none).
 * - /artWorks/commentAndPraiseList (personId, pageNo) → CommentAndPraiseJsonBeans, data
 *   [{comment ("" for a praise), commentId ("" for a praise), name, photoPath (mine), picId,
 *   pictureType, stuName, teaName, thumbnailPath, time, workName}], my comments and praises, newest first.
 * - /artWorks/deleteComment (personId, commentId) → {code,msg}; "02" unless it is my comment.
 * - /audit/processedList (personId, pageNo) → AuditArtJsonBeans: works audited by personId
 *   (auditState "1" passed / "2" refused + refusalReasons, auditTime), latest audit first.
 * - /picturegallery/getStuChooseList (search) → ChooseJsonBeans, no paging: students whose name
 *   contains search (all when empty): personId, name, attribute (= className), campusId,
 *   campusName, schoolSegmentId, schoolSegmentName, className.
 * - /rank/rankAll (schoolSegmentId, personId) → RankAllJsonBeans, data {banHua: [top 3
 *   RankAllBean], guoHua, fuZhuang, jianZhi, seCai, taoYi, xianMiao, yanZhi} (every key, maybe empty).
 */
public class PictureModule implements StubServer.Module {
    private static final String P = "/picture";
    private static final int PAGE_SIZE = 10;
    private static final List<String> AWAITING = Arrays.asList("0", "3");

    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store();
        for (JsonElement e : store.list("artWorks")) {
            JsonObject w = e.getAsJsonObject();
            if (!w.has("thumbnailPath")) {
                String path = store.saveFile(Store.str(w, "id") + ".png", png(Store.str(w, "id").hashCode() * 0x9E3779B1));
                w.addProperty("thumbnailPath", path);
                w.addProperty("primitivePath", path);
            }
        }
        server.route(P + "/artWorks/initData", this::initData);
        server.route(P + "/artWorks/artWorksList", r -> page(r, works(this::isPublic), "releaseTime", r.param("personId")));
        server.route(P + "/artWorks/searchArtWorks", r -> page(r, works(w -> isPublic(w) && matches(w, r.param("search"))),
                "releaseTime", r.param("personId")));
        server.route(P + "/artWorks/groupList", r -> page(r, works(w -> isPublic(w) && "1".equals(Store.str(w, "groupState"))),
                "releaseTime", r.param("personId")));
        server.route(P + "/artWorks/campusList", this::campusList);
        server.route(P + "/artWorks/artWorksTeaList", r -> page(r, works(w -> !"2".equals(Store.str(w, "auditState"))
                && eq(w, "teaId", r.param("teaId")) && matches(w, r.param("search"))), "submitTime", r.param("teaId")));
        server.route(P + "/picturegallery/teaList", r -> page(r, works(w -> !"2".equals(Store.str(w, "auditState"))),
                "submitTime", r.param("personId")));
        server.route(P + "/audit/teaList", r -> page(r, works(w -> AWAITING.contains(Store.str(w, "auditState"))),
                "submitTime", null));
        server.route(P + "/audit/processedList", r -> page(r, works(w -> !AWAITING.contains(Store.str(w, "auditState"))
                && eq(w, "auditPersonId", r.param("personId"))), "auditTime", null));
        server.route(P + "/artWorks/praise", this::praise);
        server.route(P + "/artWorks/praiseCancel", this::praiseCancel);
        server.route(P + "/picturegallery/praiseList", this::praiseList);
        server.route(P + "/artWorks/commentsList", this::commentsList);
        server.route(P + "/artWorks/submitComment", this::submitComment);
        server.route(P + "/artWorks/deleteComment", this::deleteComment);
        server.route(P + "/artWorks/commentAndPraiseList", this::history);
        server.route(P + "/artWorks/releaseArtWorks", this::release);
        server.route(P + "/artWorks/cancelRelease", state("releaseState", "0"));
        server.route(P + "/artWorks/recommendationGroup", state("groupState", "1"));
        server.route(P + "/artWorks/cancelRecommendationGroup", state("groupState", "0"));
        server.route(P + "/artWorks/recommendationCampus", state("campusState", "1"));
        server.route(P + "/artWorks/cancelRecommendationCampus", state("campusState", "0"));
        server.route(P + "/audit/auditWorkPass", this::pass);
        server.route(P + "/audit/auditWorkRefuse", this::refuse);
        server.route(P + "/picturegallery/getTeaChooseList", this::chooseTeachers);
        server.route(P + "/picturegallery/getStuChooseList", this::chooseStudents);
        server.route(P + "/picturegallery/updateTea", this::upload);
        server.route(P + "/rank/rankMore", r -> list(ranked(r, r.param("pictureType"), r.param("personId"))));
        server.route(P + "/rank/myRankingTea", this::myRanking);
        server.route(P + "/rank/rankAll", this::rankAll);
    }

    private Reply initData(Request r) {
        JsonObject teacher = store.byId("teachers", r.param("personId"));
        if (teacher == null) {
            return fail("用户不存在");
        }
        JsonObject data = Reply.obj("campus", dict("campuses"), "schoolSegment", dict("schoolSegments"),
                "type", dict("artTypes"), "artTeacher", "1".equals(Store.str(teacher, "artTeacher")) ? "1" : "0");
        return Reply.code("01", "msg", "成功", "data", data);
    }

    private Reply campusList(Request r) {
        String campusId = Store.str(person(r.param("personId")), "campusId");
        return page(r, works(w -> isPublic(w) && "1".equals(Store.str(w, "campusState"))
                && (campusId == null || eq(w, "campusId", campusId))), "releaseTime", r.param("personId"));
    }

    private Reply praise(Request r) {
        String picId = r.param("picId");
        String personId = r.param("personId");
        if (store.byId("artWorks", picId) == null || person(personId) == null) {
            return fail("作品不存在");
        }
        if (praiseOf(picId, personId) == null) {
            store.list("artPraises").add(Reply.obj("picId", picId, "personId", personId, "time", store.now()));
        }
        return ok();
    }

    private Reply praiseCancel(Request r) {
        JsonObject praise = praiseOf(r.param("picId"), r.param("personId"));
        if (praise == null) {
            return fail("没有点赞");
        }
        store.list("artPraises").remove(praise);
        return ok();
    }

    private Reply praiseList(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : newest(store.where("artPraises", "picId", r.param("picId")), "time")) {
            JsonObject who = person(Store.str(p, "personId"));
            rows.add(Reply.obj("name", s(who, "name"), "campus", campusName(who), "personType", s(who, "personType"),
                    "photoPath", s(who, "photoPath"), "time", s(p, "time")));
        }
        return page(r, rows);
    }

    private Reply commentsList(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : newest(store.where("artComments", "picId", r.param("picId")), "time")) {
            JsonObject who = person(Store.str(c, "personId"));
            rows.add(Reply.obj("id", s(c, "id"), "campus", campusName(who), "comment", s(c, "content"),
                    "comment_time", s(c, "time"), "name", s(who, "name"), "photo_path", s(who, "photoPath")));
        }
        return page(r, rows);
    }

    private Reply submitComment(Request r) {
        String content = r.param("content");
        if (store.byId("artWorks", r.param("picId")) == null || person(r.param("personId")) == null) {
            return fail("作品不存在");
        }
        if (content == null || content.trim().isEmpty()) {
            return fail("评论内容不能为空");
        }
        store.add("artComments", Reply.obj("picId", r.param("picId"), "personId", r.param("personId"),
                "content", content, "time", store.now()));
        return ok();
    }

    private Reply deleteComment(Request r) {
        JsonObject c = store.byId("artComments", r.param("commentId"));
        if (c == null || !eq(c, "personId", r.param("personId"))) {
            return fail("评论不存在");
        }
        store.list("artComments").remove(c);
        return ok();
    }

    /** My comments and praises, newest first; a praise has an empty comment. */
    private Reply history(Request r) {
        String personId = r.param("personId");
        JsonObject me = person(personId);
        List<JsonObject> acts = new ArrayList<>(store.where("artComments", "personId", personId));
        acts.addAll(store.where("artPraises", "personId", personId));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : newest(acts, "time")) {
            JsonObject w = work(store.byId("artWorks", Store.str(a, "picId")), personId, r);
            rows.add(Reply.obj("comment", s(a, "content"), "commentId", s(a, "id"), "name", s(me, "name"),
                    "photoPath", s(me, "photoPath"), "picId", w.get("id"), "pictureType", w.get("pictureType"),
                    "stuName", w.get("stuName"), "teaName", w.get("teaName"), "thumbnailPath", w.get("thumbnailPath"),
                    "time", s(a, "time"), "workName", w.get("workName")));
        }
        return page(r, rows);
    }

    private Reply release(Request r) {
        List<JsonObject> chosen = new ArrayList<>();
        for (String id : r.params("picIds")) {
            JsonObject w = store.byId("artWorks", id);
            if (w == null) {
                return fail("作品不存在");
            }
            chosen.add(w);
        }
        if (chosen.isEmpty()) {
            return fail("请选择作品");
        }
        for (JsonObject w : chosen) {
            w.addProperty("releaseState", "1");
            w.addProperty("releaseTime", store.now());
        }
        return ok();
    }

    /** Sets one state field of the work picId. */
    private StubServer.Handler state(String field, String value) {
        return r -> {
            JsonObject w = store.byId("artWorks", r.param("picId"));
            if (w == null) {
                return fail("作品不存在");
            }
            w.addProperty(field, value);
            return ok();
        };
    }

    /** Passes a work; one the uploader put on sale (auditState "3") is released at once. */
    private Reply pass(Request r) {
        JsonObject w = awaiting(r.param("id"));
        if (w == null) {
            return fail("作品已审核");
        }
        String asked = r.param("auditState") != null ? r.param("auditState") : Store.str(w, "auditState");
        audited(w, "1", r.param("auditPersonId"));
        if ("3".equals(asked)) {
            w.addProperty("releaseState", "1");
            w.addProperty("releaseTime", store.now());
        }
        return ok();
    }

    private Reply refuse(Request r) {
        JsonObject w = awaiting(r.param("id"));
        String reasons = r.param("reasons");
        if (w == null || reasons == null || reasons.trim().isEmpty()) {
            return fail(w == null ? "作品已审核" : "拒绝理由不能为空");
        }
        audited(w, "2", r.param("auditPersonId"));
        w.addProperty("refusalReasons", reasons);
        return ok();
    }

    private Reply chooseTeachers(Request r) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.list("teachers")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject campus = store.find("campuses", "dId", Store.str(t, "campusId"));
            if (contains(Store.str(t, "name"), r.param("search"))) {
                rows.add(Reply.obj("personId", s(t, "id"), "name", s(t, "name"), "attribute", s(campus, "attribute"),
                        "campusId", s(t, "campusId"), "campusName", s(campus, "dName"), "schoolSegmentId", "",
                        "schoolSegmentName", "", "className", ""));
            }
        }
        return list(rows);
    }

    private Reply chooseStudents(Request r) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.list("students")) {
            JsonObject st = e.getAsJsonObject();
            JsonObject c = store.find("classes", "cid", Store.str(st, "classId"));
            JsonObject segment = store.find("schoolSegments", "dId", Store.str(c, "schoolSegmentId"));
            if (contains(Store.str(st, "name"), r.param("search"))) {
                rows.add(Reply.obj("personId", s(st, "id"), "name", s(st, "name"), "attribute", s(c, "cname"),
                        "campusId", s(c, "campusId"), "campusName", campusName(st), "schoolSegmentId", s(c, "schoolSegmentId"),
                        "schoolSegmentName", s(segment, "dName"), "className", s(c, "cname")));
            }
        }
        return list(rows);
    }

    /** Multipart: imgFile (original), imgThumFile (thumbnail) and the work's fields. */
    private Reply upload(Request r) {
        Request.Part img = r.file("imgFile");
        Request.Part thumb = r.file("imgThumFile") != null ? r.file("imgThumFile") : img;
        String workName = r.param("workName");
        if (img == null || workName == null || workName.isEmpty() || store.find("artTypes", "dId", r.param("pictureType")) == null
                || store.byId("students", r.param("stuId")) == null || store.byId("teachers", r.param("teaId")) == null) {
            return fail("作品信息不完整");
        }
        store.add("artWorks", Reply.obj("workName", workName, "typeId", r.param("pictureType"),
                "stuId", r.param("stuId"), "teaId", r.param("teaId"), "campusId", r.param("schoolzoneId"),
                "className", r.param("className"), "schoolSegmentId", r.param("schoolSegmentId"),
                "submitPersonId", r.param("submitPersonId"), "submitTime", store.now(),
                "auditState", "3".equals(r.param("auditState")) ? "3" : "0", "releaseState", "0", "groupState", "0",
                "campusState", "0", "primitivePath", store.saveFile(img.fileName, img.data),
                "thumbnailPath", store.saveFile(thumb.fileName, thumb.data)));
        return ok();
    }

    private Reply myRanking(Request r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject row : ranked(r, r.param("pictureType"), r.param("teaId"))) {
            if (eq(row, "teaId", r.param("teaId"))) {
                mine.add(row);
            }
        }
        return page(r, mine);
    }

    private Reply rankAll(Request r) {
        JsonObject data = new JsonObject();
        for (JsonElement e : store.list("artTypes")) {
            List<JsonObject> rows = ranked(r, Store.str(e.getAsJsonObject(), "dId"), r.param("personId"));
            data.add(Store.str(e.getAsJsonObject(), "key"), array(rows.subList(0, Math.min(3, rows.size()))));
        }
        return Reply.code("01", "msg", "成功", "data", data);
    }

    /** Public works of the request's schoolSegmentId and the type, most praised first, with ranking and pictureType = type id. */
    private List<JsonObject> ranked(Request r, String typeId, String viewer) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : works(w -> isPublic(w) && eq(w, "typeId", typeId) && eq(w, "schoolSegmentId", r.param("schoolSegmentId")))) {
            rows.add(work(w, viewer, r));
        }
        rows.sort(Comparator.comparingInt((JsonObject o) -> -Integer.parseInt(Store.str(o, "praiseCount")))
                .thenComparing(o -> s(o, "releaseTime")).thenComparingLong(o -> Long.parseLong(Store.str(o, "id"))));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("ranking", String.valueOf(i + 1));
            rows.get(i).addProperty("pictureType", typeId);
        }
        return rows;
    }

    /** A work as every list bean reads it (ArtWorkBean, PictureGalleryItemBean, AuditArtBean, RankAllBean fields). */
    private JsonObject work(JsonObject w, String viewer, Request r) {
        String id = Store.str(w, "id");
        JsonObject stu = store.byId("students", Store.str(w, "stuId"));
        JsonObject campus = store.find("campuses", "dId", Store.str(w, "campusId"));
        JsonObject o = Reply.obj("id", id, "workName", s(w, "workName"), "stuId", s(w, "stuId"), "stuName", s(stu, "name"),
                "photoPath", s(stu, "photoPath"), "teaId", s(w, "teaId"),
                "teaName", s(store.byId("teachers", Store.str(w, "teaId")), "name"),
                "pictureType", s(store.find("artTypes", "dId", Store.str(w, "typeId")), "dName"),
                "campus", s(campus, "dName"), "className", s(w, "className"),
                "praiseCount", String.valueOf(store.where("artPraises", "picId", id).size()),
                "ispraise", praiseOf(id, viewer) == null ? "0" : "1",
                "commentCount", String.valueOf(store.where("artComments", "picId", id).size()),
                "thumbnailPath", url(r, Store.str(w, "thumbnailPath")), "primitivePath", url(r, Store.str(w, "primitivePath")));
        for (String f : new String[]{"auditState", "auditTime", "refusalReasons", "releaseState", "releaseTime",
                "groupState", "campusState", "submitTime"}) {
            o.addProperty(f, s(w, f));
        }
        return o;
    }

    /** The works of the store that pass the filter, as they are stored. */
    private List<JsonObject> works(Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list("artWorks")) {
            if (filter.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** One page of stored works, newest (by the time field) first, as beans for the viewer. */
    private Reply page(Request r, List<JsonObject> stored, String timeField, String viewer) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : newest(stored, timeField)) {
            rows.add(work(w, viewer, r));
        }
        return page(r, rows);
    }

    private Reply page(Request r, List<JsonObject> rows) {
        int pageNo = Math.max(1, r.num("pageNo", 1));
        int from = Math.min(rows.size(), (pageNo - 1) * PAGE_SIZE);
        int to = Math.min(rows.size(), from + PAGE_SIZE);
        return Reply.code("01", "msg", "成功", "data", array(rows.subList(from, to)), "last", to >= rows.size());
    }

    private static Reply list(List<JsonObject> rows) {
        return list(array(rows));
    }

    private static Reply list(JsonArray rows) {
        return Reply.code("01", "msg", "成功", "data", rows, "last", true);
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    private static List<JsonObject> newest(List<JsonObject> rows, String timeField) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing((JsonObject o) -> s(o, timeField))
                .thenComparingLong(o -> o.has("id") ? Long.parseLong(Store.str(o, "id")) : 0).reversed());
        return sorted;
    }

    private JsonObject awaiting(String id) {
        JsonObject w = store.byId("artWorks", id);
        return w != null && AWAITING.contains(Store.str(w, "auditState")) ? w : null;
    }

    private void audited(JsonObject w, String auditState, String auditPersonId) {
        w.addProperty("auditState", auditState);
        w.addProperty("auditPersonId", auditPersonId);
        w.addProperty("auditTime", store.now());
    }

    private boolean isPublic(JsonObject w) {
        return "1".equals(Store.str(w, "releaseState")) && "1".equals(Store.str(w, "auditState"));
    }

    private boolean matches(JsonObject w, String search) {
        return contains(Store.str(w, "workName"), search)
                || contains(Store.str(store.byId("students", Store.str(w, "stuId")), "name"), search)
                || contains(Store.str(store.byId("teachers", Store.str(w, "teaId")), "name"), search);
    }

    private JsonObject praiseOf(String picId, String personId) {
        for (JsonObject p : store.where("artPraises", "picId", picId)) {
            if (eq(p, "personId", personId)) {
                return p;
            }
        }
        return null;
    }

    /** A teacher or a student by id, or null. */
    private JsonObject person(String id) {
        JsonObject p = store.byId("teachers", id);
        return p != null ? p : store.byId("students", id);
    }

    /** The campus name of a teacher (campusId) or a student (its class's campusId). */
    private String campusName(JsonObject person) {
        String campusId = Store.str(person, "campusId");
        if (campusId == null) {
            campusId = Store.str(store.find("classes", "cid", Store.str(person, "classId")), "campusId");
        }
        return s(store.find("campuses", "dId", campusId), "dName");
    }

    /** A seed list as [{dId, dName}]. */
    private JsonArray dict(String list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : store.list(list)) {
            a.add(Reply.obj("dId", s(e.getAsJsonObject(), "dId"), "dName", s(e.getAsJsonObject(), "dName")));
        }
        return a;
    }

    /** A stored path ("/files/…") as an absolute URL of this server. */
    private static String url(Request r, String path) {
        return path == null || path.isEmpty() ? "" : path.startsWith("/") ? r.base() + path : path;
    }

    private static boolean contains(String text, String search) {
        return search == null || search.isEmpty() || text != null && text.contains(search);
    }

    private static boolean eq(JsonObject o, String field, String value) {
        return value != null && value.equals(Store.str(o, field));
    }

    private static String s(JsonObject o, String field) {
        String v = Store.str(o, field);
        return v == null ? "" : v;
    }

    private static Reply ok() {
        return Reply.code("01", "msg", "成功");
    }

    private static Reply fail(String msg) {
        return Reply.code("02", "msg", msg);
    }

    /** A small solid-colour PNG (16×16), the placeholder picture of a seed work. */
    static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < 16; y++) {
                    z.write(0);
                    for (int x = 0; x < 16; x++) {
                        z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt(data.length);
        d.write(name);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
