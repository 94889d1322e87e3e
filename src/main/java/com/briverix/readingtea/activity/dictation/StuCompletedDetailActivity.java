/*
 * Shows a student a finished dictation homework. After the parent onCreate, it posts request() and
 * passes the reply's content to show(), which fills the note and hand-in time, the accuracy, one
 * text row per word marked right or wrong, and then each photo as a footer under the list. request
 * and show are protected, so a subclass can change the query or the display and keep this flow.
 */
package com.briverix.readingtea.activity.dictation;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briverix.readingtea.R;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.ReplyCallback;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 听写作业详情 (学生): a finished dictation homework (extras disposeid, subType) on the detail
 * page: the note and hand-in time, the accuracy, every word marked right or wrong as it was
 * handed in, and the photos of the written words below.
 */
public class StuCompletedDetailActivity extends DetatilSearch {
    protected TextView info, label, value;
    protected ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the views found below come from the layout the parent sets, since this
        // class never calls setContentView.
        super.onCreate(savedInstanceState);
        info = (TextView) findViewById(R.id.search_title_textview);
        label = (TextView) findViewById(R.id.percent_left_txt);
        value = (TextView) findViewById(R.id.percent_right_txt);
        list = (ListView) findViewById(R.id.free_detatil_list);
        x.http().post(request(), new ReplyCallback(this, "加载失败") {
            @Override
            protected void done(JSONObject json) throws Exception {
                show(json.getJSONObject("content"));
            }
        });
    }

    protected RequestParams request() {
        RequestParams params = new RequestParams(CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ListeningAction.a?seekMyFinishedWork");
        // The homework id comes from the "disposeid" extra; personId is the logged-in user's id.
        params.addQueryStringParameter("id", getIntent().getStringExtra("disposeid"));
        params.addQueryStringParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        return params;
    }

    protected void show(JSONObject content) throws JSONException {
        info.setText(content.getString("desc") + "  " + content.getString("submitTime"));
        // The accuracy is shown with % appended, e.g. "85" gives "85%"; the label beside it is
        // left as the layout has it.
        value.setText(content.getString("accuracy") + "%");
        JSONArray words = content.getJSONArray("words");
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < words.length(); i++) {
            JSONObject word = words.getJSONObject(i);
            // Only the string "1" counts as right; any other value, including "0", shows 错误.
            rows.add(word.getString("word") + "    " + ("1".equals(word.getString("right")) ? "正确" : "错误"));
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        JSONArray images = content.getJSONArray("images");
        for (int i = 0; i < images.length(); i++) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            image.setContentDescription("照片" + (i + 1));
            // Each image entry is a path appended to the study file base URL.
            Glide.with(this).load(CommonUrl.getStudyFileUrl(getApplicationContext()) + images.getString(i)).into(image);
            // Photos go below the word rows in reply order (descriptions 照片1, 照片2, …);
            // isSelectable false keeps a tap on a photo from acting as a list item click.
            list.addFooterView(image, null, false);
        }
    }
}
