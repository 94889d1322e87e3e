/*
 * Fetches who liked one reading and lists them as plain text rows of name and time. ReplyCallback
 * handles the request outcome: done receives the parsed reply, and refused handles a non-success
 * code. The rows array is sized so the list always has at least one row.
 */
package com.briverix.readingtea.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.briverix.readingtea.R;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.util.ReplyCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 点赞的人: who liked one student's reading (extra disposeid), newest first, each with the time.
 */
public class PraiseMembersListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise_members);
        findViewById(R.id.praise_members_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ListView list = (ListView) findViewById(R.id.praise_members_list);
        // A GET to the study server from CommonUrl, with the disposeid extra in the query.
        RequestParams params = new RequestParams(CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/WorkAction.a?praiseMembers");
        params.addQueryStringParameter("disposeid", getIntent().getStringExtra("disposeid"));
        x.http().get(params, new ReplyCallback(this, "加载失败") {
            @Override
            protected void done(JSONObject json) throws Exception {
                JSONArray members = json.getJSONArray("content");
                // At least one slot: with no members the single row keeps the placeholder 还没有人点赞;
                // with members, rows[0] is overwritten by the first of them, so the placeholder
                // never shows beside names.
                String[] rows = new String[Math.max(1, members.length())];
                rows[0] = "还没有人点赞";
                for (int i = 0; i < members.length(); i++) {
                    // Each row is the name, two spaces, then the time; getString throws if a
                    // member lacks either field, leaving done before the list is set.
                    rows[i] = members.getJSONObject(i).getString("name") + "  " + members.getJSONObject(i).getString("time");
                }
                list.setAdapter(new ArrayAdapter<String>(PraiseMembersListActivity.this, android.R.layout.simple_list_item_1, rows));
            }

            @Override
            protected void refused(String code) {
                Toast.makeText(getApplicationContext(), "服务器返回错误", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
