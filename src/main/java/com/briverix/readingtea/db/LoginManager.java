/*
 * Keeps a local table of the user's textbooks, each a subject, publisher and grade. The table is
 * rebuilt from the login JSON in shared preferences whenever that text differs from the text last
 * loaded. getInstance rechecks this on each call. The queries then narrow the catalogue: subjects,
 * then the publishers of a subject, then the grades of both, each de-duplicated in first-seen
 * order.
 */
package com.briverix.readingtea.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.briverix.readingtea.R;
import com.briverix.readingtea.config.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户的教材目录: the subjects, publishers and grades of the user's textbooks, in a local
 * database filled from the login reply kept under shared_key_json (content.textbooks, each
 * {subject, publisher, grade}). The pickers of the resource trees read it; a new login refills it.
 */
public class LoginManager extends SQLiteOpenHelper {
    private static LoginManager instance;
    private final Context context;
    /**
     * Null until the first load, so the first getInstance call always rebuilds the table.
     */
    private String loadedJson;// 上次填表所用的登录数据

    private LoginManager(Context context) {
        super(context, "login.db", null, 1);
        this.context = context;
    }

    public static synchronized LoginManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.close();
            }
            instance = new LoginManager(app);
        }
        instance.load();
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE textbook (subject TEXT, publisher TEXT, grade TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Refills the table when the kept login reply has changed since the last fill. */
    private void load() {
        String json = CommonUtil.getSharedPreferences(context)
                .getString(context.getString(R.string.shared_key_json), "");
        // Unchanged text means the table already matches, so repeated getInstance calls skip the
        // delete and the inserts.
        if (json.equals(loadedJson)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // Rows are cleared before parsing, so a reply that cannot be parsed leaves the table empty
        // rather than holding the previous rows.
        db.delete("textbook", null, null);
        try {
            JSONArray books = new JSONObject(json).getJSONObject("content").getJSONArray("textbooks");
            // A book missing any of the three keys throws and ends the loop, keeping only the
            // books inserted before it.
            for (int i = 0; i < books.length(); i++) {
                JSONObject book = books.getJSONObject(i);
                ContentValues row = new ContentValues();
                row.put("subject", book.getString("subject"));
                row.put("publisher", book.getString("publisher"));
                row.put("grade", book.getString("grade"));
                db.insert("textbook", null, row);
            }
        } catch (Exception e) {
            e.printStackTrace();// 没有登录数据时目录为空
        }
        // Recorded even after a parse failure, so the same text is not parsed again.
        loadedJson = json;
    }

    /**
     * The user's subjects among the given ones, an SQL IN-list such as "'语文','英语'".
     */
    public List<String> getSubjectData(String inList) {
        String[] subjects = inList.split(",");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < subjects.length; i++) {
            // Each quoted name is trimmed and unquoted, e.g. "'语文', '英语'" becomes 语文 and 英语, each
            // bound to its own ? placeholder.
            subjects[i] = subjects[i].trim().replace("'", "");
            marks.append(i == 0 ? "?" : ",?");
        }
        // GROUP BY with ORDER BY MIN(rowid) drops repeats and keeps the order in which each value
        // first appears in the login reply.
        return query("SELECT subject FROM textbook WHERE subject IN (" + marks + ") GROUP BY subject ORDER BY MIN(rowid)", subjects);
    }

    public List<String> getPublishData(String subject) {
        return query("SELECT publisher FROM textbook WHERE subject = ? GROUP BY publisher ORDER BY MIN(rowid)", subject);
    }

    public List<String> getGradeData(String subject, String publisher) {
        return query("SELECT grade FROM textbook WHERE subject = ? AND publisher = ? GROUP BY grade ORDER BY MIN(rowid)", subject, publisher);
    }

    private List<String> query(String sql, String... args) {
        List<String> list = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }
}
