package com.briverix.readingtea.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.briverix.readingtea.bean.FreeDictationWork;

import java.util.ArrayList;
import java.util.List;

/**
 * 自由练习词库: the words of the student's free dictations, kept in a local database under the
 * free work's id when the practice is made (StuDictationFreedomActivity) and shown again when a
 * finished one is opened (CompletedFreeDetail).
 */
public class DictationManager extends SQLiteOpenHelper {
    private static DictationManager instance;
    private final Context context;

    private DictationManager(Context context) {
        super(context, "dictation.db", null, 1);
        this.context = context;
    }

    public static synchronized DictationManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DictationManager(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE free_word (workId TEXT, wordId TEXT, word TEXT, spell TEXT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addFreeDictationWork(FreeDictationWork word) {
        ContentValues row = new ContentValues();
        row.put("workId", word.workId);
        row.put("wordId", word.wordId);
        row.put("word", word.word);
        row.put("spell", word.spell);
        row.put("url", word.url);
        getWritableDatabase().insert("free_word", null, row);
    }

    /** The words of one free work in the order they were kept; none for a null id. */
    public List<FreeDictationWork> getFreeDictationListByWorkId(String workId) {
        List<FreeDictationWork> list = new ArrayList<FreeDictationWork>();
        if (workId == null) {
            return list;
        }
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT workId, wordId, word, spell, url FROM free_word WHERE workId = ? ORDER BY rowid", new String[]{workId});
        while (cursor.moveToNext()) {
            list.add(new FreeDictationWork(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        return list;
    }
}
