/*
 * Shows one student's redo submissions and lets the viewer play the teacher's audio reply or the
 * student's own recording. onCreate reads the "id", "name" and "personId" extras, initView binds
 * the toolbar and title, and getRequestData posts the id with role "s" and fills the RecyclerView
 * from the response. Row clicks reach onItemClick; playing an unread teacher reply calls
 * setReplyState, which marks the reply read on the server, lowers the stored unread-reply count
 * and refreshes the list. The field redoWorkBeans is shared by the request callback, the click
 * handler and setReplyState.
 */
package com.briverix.readingtea.activity.analysis;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.analysis.adapter.StuRedoWorkAdapter;
import com.briverix.readingtea.activity.analysis.bean.RedoWorkBean;
import com.briverix.readingtea.activity.analysis.bean.RedoWorkJBeans;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.APIUtils;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;
import com.briverix.readingtea.util.PlayMp3Utils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 学生重做列表
 */

public class StuRedoWorkListActivity extends AppCompatActivity implements OnItemClickListener {
    private String id;//被查看者id
    private String name;//被查看者姓名
    /**
     * Compared with the logged-in person's id to tell the adapter whether these submissions belong
     * to the current user.
     */
    private String personId;

    private TextView redoTitleTxt;

    private RecyclerView redoWorkRecycler;
    /**
     * Holds the latest response content; the positions given to onItemClick and setReplyState
     * index into this list.
     */
    private List<RedoWorkBean> redoWorkBeans;
    private StuRedoWorkAdapter redoWorkAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_redo_work_list);
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        personId = getIntent().getStringExtra("personId");
        initView();
        getRequestData();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        redoTitleTxt = findViewById(R.id.redo_title_txt);
        // Built from the "name" extra; if that extra is missing, string concatenation yields
        // "null的作业".
        redoTitleTxt.setText(name + "的作业");
        redoWorkRecycler = findViewById(R.id.redo_work_recycler);

    }

    private void getRequestData() {
        String url = APIUtils.getStuRedoWorkList(getApplicationContext());
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("id", id);
        params.addBodyParameter("role", "s");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("学生重做列表---" + result);
                RedoWorkJBeans redoWorkJBeans = JsonUtils.jsonToJavaBean(result,RedoWorkJBeans.class);
                // Only code "01" counts as success; any other code shows an alert and leaves the
                // list and adapter unchanged.
                if (TextUtils.equals("01", redoWorkJBeans.code)) {
                    redoWorkBeans = redoWorkJBeans.getContent();
                    // The adapter is built and attached on the first successful response only;
                    // later responses just notify it.
                    if (redoWorkAdapter == null) {
                        redoWorkAdapter = new StuRedoWorkAdapter(redoWorkBeans, StuRedoWorkListActivity.this);
                        // True only when the "personId" extra equals the logged-in person id, for
                        // example when a student opens their own list.
                        redoWorkAdapter.setisMyselfWork(TextUtils.equals(personId, CommonUtil.getPersonId(getApplicationContext())));
                        redoWorkAdapter.setOnItemViewListener(StuRedoWorkListActivity.this);
                        redoWorkRecycler.setAdapter(redoWorkAdapter);
                    } else {
                        redoWorkAdapter.notifyDataSetChanged();
                    }
                } else {
                    AlerterUtils.showAlerter(StuRedoWorkListActivity.this, "服务器返回错误", "", R.color.red);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or parse failures end here with an alert; the list stays empty.
                AlerterUtils.showAlerter(StuRedoWorkListActivity.this, "服务器错误", "", R.color.red);

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 将老师评语标记为已读
     */
    private void setReplyState(String recordID, final int position) {
        String url = APIUtils.setReadState(getApplicationContext());
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("id", recordID);
        params.addBodyParameter("role", "s");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("未读状态----" + result);
                // The stored count is lowered by one but never below zero: 3 becomes 2, while 0 is
                // left as is; commit writes it synchronously.
                int redoNum = CommonUtil.getAnalysisReplyNum(getApplicationContext());
                if (redoNum > 0) {
                    CommonUtil.getSharedPreferences(getApplicationContext())
                            .edit().putInt(getResources().getString(R.string.shared_key_analysisReplyNum), redoNum - 1)
                            .commit();
                }
                // Setting the local flag to 1 stops onItemClick from sending another read request
                // when the same reply is played again.
                redoWorkBeans.get(position).setIsReaded(1);
                redoWorkAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * item点击事件
     */
    @Override
    public void onItemClick(View v, int position, long dataId) {

        switch (v.getId()) {
            case R.id.redo_reply_play_txt://老师评语
                // The audio URL is the study-file base URL followed by the relative path stored in
                // the bean.
                PlayMp3Utils.getInstance().init(this, redoWorkRecycler)
                        .playMP3(CommonUrl.getStudyFileUrl(getApplicationContext()) + redoWorkBeans.get(position).getTeaReplyUrl());
                // Playback happens on every click; the server is told only when the reply is still
                // unread (flag 0).
                if (redoWorkBeans.get(position).getIsReaded() == 0) {
                    setReplyState(redoWorkBeans.get(position).getId(), position);
                }

                break;
            case R.id.redo_play_img://学生音频
                PlayMp3Utils.getInstance().init(this, redoWorkRecycler)
                        .playMP3(CommonUrl.getStudyFileUrl(getApplicationContext()) + redoWorkBeans.get(position).getStuRecordUrl());

                break;
            default:
                break;
        }
    }
}
