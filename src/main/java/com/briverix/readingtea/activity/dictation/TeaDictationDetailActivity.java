/*
 * Supplies the base detail screen with the request it should send and with the rendering of the
 * reply's content object: a header line, the finished/total count, and one text row per word. Each
 * row is tied to its word by position, and tapping a row opens the students who got that word
 * wrong.
 */
package com.briverix.readingtea.activity.dictation;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.briverix.readingtea.activity.Activity_ErrorPerson;
import com.briverix.readingtea.config.CommonUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 听写作业详情 (老师): one dictation homework (extras workid, cscope = its classes): the note, how
 * many students have handed it in, and each word with the number of students who wrote it
 * wrong; a word opens the names of those students (Activity_ErrorPerson).
 */
public class TeaDictationDetailActivity extends StuCompletedDetailActivity {

    @Override
    protected RequestParams request() {
        RequestParams params = new RequestParams(CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ListeningAction.a?searchDetail");
        // The workid extra is the only parameter; the class scope shown in the header comes from
        // the intent, not the reply.
        params.addQueryStringParameter("workid", getIntent().getStringExtra("workid"));
        return params;
    }

    @Override
    protected void show(JSONObject content) throws JSONException {
        // The header joins the class scope extra, the note and the deploy time, with two spaces
        // between each.
        info.setText(getIntent().getStringExtra("cscope") + "  " + content.getString("desc") + "  " + content.getString("deployTime"));
        label.setText("完成人数:");
        // For example, finished 12 and total 40 shows as 12/40.
        value.setText(content.getString("finished") + "/" + content.getString("total"));
        final JSONArray words = content.getJSONArray("words");
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < words.length(); i++) {
            // For example, word 苹果 with wrong 3 reads "苹果    错3人".
            rows.add(words.getJSONObject(i).getString("word") + "    错" + words.getJSONObject(i).getString("wrong") + "人");
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TeaDictationDetailActivity.this, Activity_ErrorPerson.class);
                // Passes workid and the tapped word's wordid, joined by a comma, as one parameter
                // extra. optString gives an empty wordid if the field is absent.
                intent.putExtra("parameter", getIntent().getStringExtra("workid") + "," + words.optJSONObject(position).optString("wordid"));
                startActivity(intent);
            }
        });
    }
}
