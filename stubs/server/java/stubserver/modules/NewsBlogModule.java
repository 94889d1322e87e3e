// Part of the stand-in school back end (stubs/server) for tests and local runs: news, blog diaries, their pages and comments, documents.
package stubserver.modules;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.Reply;
import stubserver.Request;
import stubserver.Store;
import stubserver.StubServer;

/**
 * News ({news} = /news, the JSP endpoints of the news system: the form's lists and a fresh TID per
 * news item, picture upload, the GBK-encoded submit) and blog diaries ({ice}/me: categories, save
 * or edit; pictures to /blog/upload), with their pages on {ice} (lists /me/news and /me/blog with
 * the links writeNews / writeBlog that open the app's writing screens, detail pages, comment pages)
 * and comments. A news item's documents (seed "attachments") are stored files, linked from its
 * page. Stored lists: newsTids {TID, agentId}, news {TID, columnId, otherColumnId, agentId, title,
 * keywords, typeId, content, schoolNews, pics, time, attachments}, newsComments {tId, columnId,
 * userId, content, time}, blogDiaries {id, userId, catalogId, title, content, status "0" published
 * / "5" draft, time}, blogComments {logId, sid, userId, content, ownerOnly, time}.
 * Codes: "01" done, "03" no such user, "41" no file, "42" no such item, "43" something missing,
 * "44" unknown or used TID, "45" no such column, type or category.
 */
public class NewsBlogModule implements StubServer.Module {
    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.store();
        for (JsonElement n : store.list("news")) {
            for (JsonElement a : n.getAsJsonObject().getAsJsonArray("attachments")) {
                JsonObject doc = a.getAsJsonObject();
                doc.addProperty("url", store.saveFile(Store.str(doc, "name"), Store.str(doc, "text").getBytes(StandardCharsets.UTF_8)));
            }
        }
        server.route("/news/mobile_interface.jsp", this::newsForm);
        server.route("/news/mobile_image_upload.jsp", r -> store.find("newsTids", "TID", r.param("TID")) == null ? Reply.code("44") : upload(r));
        server.route("/news/mobile_submit.jsp", this::submitNews);
        server.route("/blog/upload", this::upload);
        server.route("/ice/me/news", this::newsList);
        server.route("/ice/me/newsDetail", this::newsDetail);
        server.route("/ice/im/lookNewsComments", r -> comments(newsComments(r.param("tId"), r.param("columnId")), r.param("userId")));
        server.route("/ice/im/submitNewsComment", r -> comment(r, news(r.param("tId"), r.param("columnId")) != null, "newsComments",
                "tId", r.param("tId"), "columnId", r.param("columnId")));
        server.route("/ice/me/getBlogCatalogByUserId", this::catalogs);
        server.route("/ice/me/doSaveOrBlog", this::saveDiary);
        server.route("/ice/me/blog", this::blogList);
        server.route("/ice/me/blogDetail", this::blogDetail);
        server.route("/ice/im/lookBlogComments", r -> comments(store.where("blogComments", "logId", r.param("diaryId")), r.param("userId")));
        server.route("/ice/im/submitBlogComment", r -> comment(r, store.byId("blogDiaries", r.param("logId")) != null, "blogComments",
                "logId", r.param("logId"), "sid", r.param("sid"), "ownerOnly", r.param("ownerOnly")));
    }

    private static String text(String value) {
        return value == null ? "" : value.trim();
    }

    private static String enc(String value) {
        return URLEncoder.encode(text(value), StandardCharsets.UTF_8);
    }

    private String name(String list, String field, String value, String nameField) {
        return Store.str(store.find(list, field, value), nameField);
    }

    /** The news form's lists and a fresh TID for the item about to be written (username = account). */
    private Reply newsForm(Request r) {
        if (store.find("teachers", "account", r.param("username")) == null) {
            return Reply.status(404, "no such user");
        }
        JsonObject tid = store.add("newsTids", Reply.obj("TID", store.nextId(), "agentId", r.param("username")));
        return Reply.json(Reply.obj("content", Reply.obj("TID", Store.str(tid, "TID"), "columnList", store.list("newsColumns"),
                "newsTypeList", store.list("newsTypes"))));
    }

    /** A picture (part "file"); its stored path is the "headname". */
    private Reply upload(Request r) {
        Request.Part file = r.file("file");
        return file == null ? Reply.code("41") : Reply.code("01", "headname", store.saveFile(file.fileName, file.data));
    }

    private Reply submitNews(Request r) {
        JsonObject tid = store.find("newsTids", "TID", r.param("TID"));
        boolean team = "1".equals(r.param("saveToOtherGroup"));
        if (tid == null || !Store.str(tid, "agentId").equals(r.param("AgentID")) || store.find("news", "TID", r.param("TID")) != null) {
            return Reply.code("44");
        }
        if (store.find("newsColumns", "ColumnID", r.param("ColumnID")) == null || store.find("newsTypes", "typeId", r.param("TypeId")) == null
                || team && store.find("newsColumns", "ColumnID", r.param("otherColumnID")) == null) {
            return Reply.code("45");
        }
        if (text(r.param("Title")).isEmpty() || text(r.param("content")).length() < 100) {
            return Reply.code("43");
        }
        JsonArray pics = new JsonArray();
        for (int i = 1; i <= 8; i++) {
            if (!text(r.param("pic" + i + "Url")).isEmpty()) {
                pics.add(r.param("pic" + i + "Url"));
            }
        }
        store.add("news", Reply.obj("TID", r.param("TID"), "columnId", r.param("ColumnID"), "otherColumnId", team ? r.param("otherColumnID") : null,
                "agentId", r.param("AgentID"), "title", text(r.param("Title")), "keywords", r.param("KeyWord"), "typeId", r.param("TypeId"),
                "content", r.param("content"), "schoolNews", "1".equals(r.param("saveToSchoolNews")) ? "1" : "0", "pics", pics,
                "time", store.now(), "attachments", new JsonArray()));
        return Reply.ok();
    }

    /** A news item by TID, in its column or its team column. */
    private JsonObject news(String tId, String columnId) {
        for (JsonObject n : store.where("news", "TID", tId)) {
            if (columnId != null && (columnId.equals(Store.str(n, "columnId")) || columnId.equals(Store.str(n, "otherColumnId")))) {
                return n;
            }
        }
        return null;
    }

    private List<JsonObject> newsComments(String tId, String columnId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : store.where("newsComments", "tId", tId)) {
            if (Store.str(c, "columnId").equals(columnId)) {
                found.add(c);
            }
        }
        return found;
    }

    private static <T> List<T> newestFirst(List<T> items) {
        List<T> copy = new ArrayList<>(items);
        Collections.reverse(copy);
        return copy;
    }

    private Reply newsList(Request r) {
        StringBuilder body = new StringBuilder("<p><a href=\"writeNews\">写新闻</a></p><ul>");
        for (JsonElement e : newestFirst(store.list("news").asList())) {
            JsonObject n = e.getAsJsonObject();
            body.append("<li><a href=\"newsDetail?TID=").append(enc(Store.str(n, "TID"))).append("&amp;columnId=").append(enc(Store.str(n, "columnId")))
                    .append("\">").append(Reply.esc(Store.str(n, "title"))).append("</a> ")
                    .append(Reply.esc(name("newsColumns", "ColumnID", Store.str(n, "columnId"), "ColumnName"))).append(' ')
                    .append(Reply.esc(Store.str(n, "time"))).append("1".equals(Store.str(n, "schoolNews")) ? " 校园新闻" : "").append("</li>");
        }
        return Reply.html(IceModule.page("新闻", body + "</ul>"));
    }

    private Reply newsDetail(Request r) {
        JsonObject n = news(r.param("TID"), r.param("columnId"));
        if (n == null) {
            return Reply.status(404, "no such news");
        }
        StringBuilder body = new StringBuilder("<p>").append(Reply.esc(name("teachers", "account", Store.str(n, "agentId"), "name"))).append(' ')
                .append(Reply.esc(Store.str(n, "time"))).append(' ').append(Reply.esc(name("newsTypes", "typeId", Store.str(n, "typeId"), "typeName")))
                .append("</p><p>关键字：").append(Reply.esc(Store.str(n, "keywords"))).append("</p><p>").append(Reply.esc(Store.str(n, "content"))).append("</p>");
        for (JsonElement pic : n.getAsJsonArray("pics")) {
            body.append("<img src=\"").append(Reply.esc(pic.getAsString())).append("\" width=\"100%\">");
        }
        for (JsonElement a : n.getAsJsonArray("attachments")) {
            body.append("<p>附件：<a href=\"").append(Reply.esc(Store.str(a.getAsJsonObject(), "url"))).append("\">")
                    .append(Reply.esc(Store.str(a.getAsJsonObject(), "name"))).append("</a></p>");
        }
        body.append("<p>评论 ").append(newsComments(Store.str(n, "TID"), r.param("columnId")).size()).append("</p>");
        return Reply.html(IceModule.page(Store.str(n, "title"), body.toString()));
    }

    /** The comments a viewer may see (one marked ownerOnly only its writer), oldest first. */
    private Reply comments(List<JsonObject> comments, String viewer) {
        StringBuilder body = new StringBuilder("<ul>");
        for (JsonObject c : comments) {
            if (!"1".equals(Store.str(c, "ownerOnly")) || Store.str(c, "userId").equals(viewer)) {
                body.append("<li>").append(Reply.esc(name("teachers", "id", Store.str(c, "userId"), "name"))).append("：")
                        .append(Reply.esc(Store.str(c, "content"))).append(' ').append(Reply.esc(Store.str(c, "time"))).append("</li>");
            }
        }
        return Reply.html(IceModule.page("评论", comments.isEmpty() ? "<p>暂无评论</p>" : body + "</ul>"));
    }

    /** Stores a comment (content URL-encoded by the app) on an item that exists, with its keys. */
    private Reply comment(Request r, boolean itemExists, String list, String... keys) {
        if (store.byId("teachers", r.param("userId")) == null) {
            return Reply.code("03");
        }
        if (!itemExists) {
            return Reply.code("42");
        }
        if (text(r.param("content")).isEmpty()) {
            return Reply.code("43");
        }
        JsonObject c = Reply.obj((Object[]) keys);
        c.addProperty("userId", r.param("userId"));
        c.addProperty("content", text(r.param("content")));
        c.addProperty("time", store.now());
        store.add(list, c);
        return Reply.ok();
    }

    private Reply catalogs(Request r) {
        JsonArray content = new JsonArray();
        for (JsonObject c : store.where("blogCatalogs", "userId", r.param("userId"))) {
            content.add(Reply.obj("catalogId", Store.str(c, "catalogId"), "catalogName", Store.str(c, "catalogName")));
        }
        return Reply.code("01", "content", content);
    }

    /** A new diary, or an edit of one of the user's (diaryId); content encoded once more when isEncoder is "true". */
    private Reply saveDiary(Request r) {
        String userId = r.param("userId");
        JsonObject catalog = store.find("blogCatalogs", "catalogId", r.param("catalogId"));
        JsonObject diary = text(r.param("diaryId")).isEmpty() ? new JsonObject() : store.byId("blogDiaries", r.param("diaryId"));
        if (store.byId("teachers", userId) == null) {
            return Reply.code("03");
        }
        if (catalog == null || !Store.str(catalog, "userId").equals(userId)) {
            return Reply.code("45");
        }
        if (diary == null || diary.has("userId") && !Store.str(diary, "userId").equals(userId)) {
            return Reply.code("42");
        }
        if (text(r.param("title")).isEmpty() || !"0".equals(r.param("status")) && !"5".equals(r.param("status"))) {
            return Reply.code("43");
        }
        diary.addProperty("userId", userId);
        diary.addProperty("catalogId", r.param("catalogId"));
        diary.addProperty("title", text(r.param("title")));
        diary.addProperty("content", "true".equals(r.param("isEncoder")) ? r.decoded("content") : r.param("content"));
        diary.addProperty("status", r.param("status"));
        diary.addProperty("time", store.now());
        if (!diary.has("id")) {
            store.add("blogDiaries", diary);
        }
        return Reply.ok();
    }

    /** Published diaries and the user's own drafts, newest first; the user's own can be edited. */
    private Reply blogList(Request r) {
        String userId = r.param("userId");
        StringBuilder body = new StringBuilder("<p><a href=\"writeBlog\">写日志</a></p><ul>");
        for (JsonElement e : newestFirst(store.list("blogDiaries").asList())) {
            JsonObject d = e.getAsJsonObject();
            boolean own = Store.str(d, "userId").equals(userId);
            if (own || "0".equals(Store.str(d, "status"))) {
                body.append("<li><a href=\"blogDetail?logId=").append(enc(Store.str(d, "id"))).append("&amp;sid=").append(enc(Store.str(d, "userId")))
                        .append("\">").append(Reply.esc(Store.str(d, "title"))).append("</a> ")
                        .append(Reply.esc(name("teachers", "id", Store.str(d, "userId"), "name"))).append(' ').append(Reply.esc(Store.str(d, "time")))
                        .append("5".equals(Store.str(d, "status")) ? " 草稿" : "");
                if (own) {
                    body.append(" <a href=\"writeBlog?BLOG_DiaryId=").append(enc(Store.str(d, "id"))).append("&amp;BLOG_CatalogId=")
                            .append(enc(Store.str(d, "catalogId"))).append("&amp;TITLE_PARAM=").append(enc(Store.str(d, "title")))
                            .append("&amp;CONTENT_PARAM=").append(enc(Store.str(d, "content"))).append("\">编辑</a>");
                }
                body.append("</li>");
            }
        }
        return Reply.html(IceModule.page("博客", body + "</ul>"));
    }

    private Reply blogDetail(Request r) {
        JsonObject d = store.byId("blogDiaries", r.param("logId"));
        if (d == null || !Store.str(d, "userId").equals(r.param("sid"))) {
            return Reply.status(404, "no such diary");
        }
        return Reply.html(IceModule.page(Store.str(d, "title"), "<p>" + Reply.esc(name("teachers", "id", Store.str(d, "userId"), "name")) + " "
                + Reply.esc(Store.str(d, "time")) + "</p>" + Store.str(d, "content") + "<p>评论 "
                + store.where("blogComments", "logId", Store.str(d, "id")).size() + "</p>"));
    }
}
