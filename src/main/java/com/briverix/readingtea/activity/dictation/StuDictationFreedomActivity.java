/*
 * Shows the student's free practices in two lists, unfinished and finished, and load refills each
 * one from the server on every onResume. A tab tap only swaps which tab is selected and which
 * refresh container is visible; it does not reload. A tap on an item reads the backing list at the
 * tapped position, so each backing list must stay in the same order as its adapter rows. When the
 * wrong-words book returns with RESULT_OK, the screen posts a new practice, saves its words on the
 * device under the server's workid, and then reloads both lists.
 */
package com.briverix.readingtea.activity.dictation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.briverix.readingtea.R;
import com.briverix.readingtea.bean.FreeDictationBean;
import com.briverix.readingtea.bean.FreeDictationWork;
import com.briverix.readingtea.bean.FreeDictationUnfinishedBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.db.DictationManager;
import com.briverix.readingtea.util.ReplyCallback;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 自由练习: the student's free dictations, 未完成 and 已完成. 错词本 picks words of the wrong-words
 * book (StuFreedomErrorBookActivity) for a new practice, whose words are also kept on the device
 * (DictationManager). An unfinished one starts as a dictation (StuStartDictationActivity), a
 * finished one shows its words (CompletedFreeDetail).
 */
public class StuDictationFreedomActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Backing rows for the unfinished list, with the same positions as its adapter rows. load
     * clears and refills it only when the reply code is "01".
     */
    private final List<FreeDictationBean> unfinished = new ArrayList<FreeDictationBean>();
    /**
     * Backing rows for the finished list. A tap on an item reads its workid by position, so this
     * list must match the rows the adapter shows.
     */
    private final List<FreeDictationBean> finished = new ArrayList<FreeDictationBean>();
    private TextView unfinishedTab, finishedTab;
    private ListView unfinishedList, finishedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_tx_layout);
        ((TextView) findViewById(R.id.tx_title_tv)).setText("自由练习");
        Button add = (Button) findViewById(R.id.tx_right_btn);
        add.setText("错词本");
        add.setVisibility(View.VISIBLE);
        unfinishedTab = (TextView) findViewById(R.id.stu_title1_unfinished);
        finishedTab = (TextView) findViewById(R.id.stu_title1_finish);
        unfinishedList = (ListView) findViewById(R.id.complete_list);
        finishedList = (ListView) findViewById(R.id.completed_list);
        // The unfinished tab starts as the selection. Later tab taps in onClick keep exactly one
        // of the two tabs selected.
        unfinishedTab.setSelected(true);
        // Back, 错词本 and both tabs share onClick, which tells them apart by view id.
        for (View v : new View[]{add, unfinishedTab, finishedTab, findViewById(R.id.left_fh_iv)}) {
            v.setOnClickListener(this);
        }
        // One listener serves both lists. The parent argument decides which backing list the
        // position indexes.
        AdapterView.OnItemClickListener open = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // An unfinished work opens the dictation with disposeid, title, subType and the
                // free-work flag. A finished work opens its detail by workid only.
                if (parent == unfinishedList) {
                    FreeDictationBean work = unfinished.get(position);
                    intent = new Intent(StuDictationFreedomActivity.this, StuStartDictationActivity.class);
                    intent.putExtra("disposeid", work.disposeid);
                    intent.putExtra("workTitle", work.homeworkName);
                    intent.putExtra("isFreeWork", true);
                    intent.putExtra("subType", work.subType);
                } else {
                    intent = new Intent(StuDictationFreedomActivity.this, CompletedFreeDetail.class);
                    intent.putExtra("workId", finished.get(position).workid);
                }
                startActivity(intent);
            }
        };
        unfinishedList.setOnItemClickListener(open);
        finishedList.setOnItemClickListener(open);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the lists show the server state again after any screen
        // opened from here closes. The two requests are independent and may finish in either
        // order.
        reload();
    }

    private void reload() {
        // The method name becomes a bare query key after '?' in load's URL.
        load("searchUnFinishedFreedomList", unfinished, unfinishedList);
        load("searchFinishedFreedomList", finished, finishedList);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_fh_iv) {
            finish();
        } else if (v.getId() == R.id.tx_right_btn) {
            // Request code 1 is what onActivityResult checks before it saves a practice.
            startActivityForResult(new Intent(this, StuFreedomErrorBookActivity.class), 1);
        } else {
            // Any other clicked view is one of the two tabs, and showFinished is true only for the
            // finished tab. For example, tapping the unfinished tab selects it, deselects
            // finished, shows refresh_unfinished and hides refresh_finished.
            boolean showFinished = v.getId() == R.id.stu_title1_finish;
            finishedTab.setSelected(showFinished);
            unfinishedTab.setSelected(!showFinished);
            findViewById(R.id.refresh_finished).setVisibility(showFinished ? View.VISIBLE : View.GONE);
            findViewById(R.id.refresh_unfinished).setVisibility(showFinished ? View.GONE : View.VISIBLE);
        }
    }

    /** Loads one of the two lists (both have the page shape of FreeDictationUnfinishedBean). */
    private void load(String method, final List<FreeDictationBean> works, final ListView list) {
        // The person id tells the server whose practices to list. The shared parameters follow the
        // method key in the query string.
        RequestParams params = new RequestParams(CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ListeningActionThree.a?" + method);
        params.addQueryStringParameter("id", CommonUtil.getPersonId(getApplicationContext()));
        // Only the first page, of up to 100 works, is requested, so works past the first hundred
        // do not appear.
        params.addQueryStringParameter("pageNo", "1");
        params.addQueryStringParameter("pageSize", "100");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                FreeDictationUnfinishedBean bean = new Gson().fromJson(result, FreeDictationUnfinishedBean.class);
                // On any code other than "01", the backing list and adapter stay as they were and
                // no message is shown.
                if ("01".equals(bean.code)) {
                    works.clear();
                    works.addAll(bean.content.pageElements);
                    List<String> rows = new ArrayList<String>();
                    for (FreeDictationBean work : works) {
                        // The finished list adds four spaces and the accuracy with a percent sign.
                        // For example, name 第一课 with accuracy 85 shows as "第一课    85%". Unfinished
                        // rows show the name only.
                        rows.add(work.homeworkName + (list == finishedList ? "    " + work.accuracy + "%" : ""));
                    }
                    list.setAdapter(new ArrayAdapter<String>(StuDictationFreedomActivity.this, android.R.layout.simple_list_item_1, rows));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network failure only a toast appears; the list keeps its earlier rows.
                Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /** The words picked in the wrong-words book become a new free practice. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other request codes, cancelled picks and missing data are ignored.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null) {
            return;
        }
        RequestParams params = new RequestParams(CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ListeningActionThree.a?saveFreedomWork");
        params.addBodyParameter("id", CommonUtil.getPersonId(getApplicationContext()));
        // rids and result arrive as comma-joined strings from the book. result also becomes the
        // practice name.
        params.addBodyParameter("rids", data.getStringExtra("rids"));
        params.addBodyParameter("homeworkName", data.getStringExtra("result"));
        params.addBodyParameter("subType", data.getStringExtra("subType"));
        x.http().post(params, new ReplyCallback(this, "保存失败") {
            @Override
            protected void done(JSONObject json) throws Exception {
                // The server's new workid keys every word saved on the device for this practice.
                String workId = json.getJSONObject("content").getString("workid");
                // words and ids are split without a limit, which drops trailing empty strings.
                // spells and urls use -1 so empty entries keep their positions aligned with ids,
                // and an index past their end stores an empty string. For example, spell "a,"
                // gives {"a", ""}.
                String[] words = data.getStringExtra("result").split(","), ids = data.getStringExtra("rids").split(",");
                String[] spells = data.getStringExtra("spell").split(",", -1), urls = data.getStringExtra("url").split(",", -1);
                for (int i = 0; i < ids.length; i++) {
                    DictationManager.getInstance(getApplicationContext()).addFreeDictationWork(
                            new FreeDictationWork(workId, ids[i], words[i], i < spells.length ? spells[i] : "", i < urls.length ? urls[i] : ""));
                }
                Toast.makeText(getApplicationContext(), "已添加练习", Toast.LENGTH_SHORT).show();
                // Reloads so the new practice can show in the lists without leaving the screen.
                reload();
            }
        });
    }
}
