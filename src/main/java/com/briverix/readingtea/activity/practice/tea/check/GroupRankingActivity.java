/*
 * Shows a ranking of groups for one piece of work, fetched when the screen opens, with a link to a
 * page describing the point rules. onCreate reads the workId extra, sets up the views, then posts
 * workId and the current person's id to the ranking endpoint. That endpoint is the Intent's "url"
 * extra when present, otherwise the default group-ranking address, so a caller can point this
 * screen at another ranking source. A "200" response fills the list; any other code, or a failed
 * request, shows a red alert.
 */
package com.briverix.readingtea.activity.practice.tea.check;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.stu.check.adapter.GroupRankingAdapter;
import com.briverix.readingtea.activity.practice.stu.check.bean.GroupRankingBean;
import com.briverix.readingtea.activity.practice.stu.check.bean.GroupRankingJBeans;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.APIUtils;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;
import com.briverix.readingtea.webView.OtherWebViewActivity;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GroupRankingActivity extends AppCompatActivity {

    private RecyclerView groupRankingRecycler;
    private TextView rankingRuleTxt;
    private String workId;
    private GroupRankingAdapter rankingAdapter;
    private List<GroupRankingBean> rankingBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_ranking);
        // Sent as the workId form field; if the extra is absent, null is posted.
        workId = getIntent().getStringExtra("workId");
        initView();
        getRankingData();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        groupRankingRecycler = (RecyclerView) findViewById(R.id.group_ranking_recycler);
        rankingRuleTxt = (TextView) findViewById(R.id.ranking_rule);
        // Opens the web view with the rules address in its own "url" extra; that extra belongs to
        // the new Intent and is unrelated to the "url" this screen reads in getRankingData.
        rankingRuleTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到积分规则界面
                Intent intent = new Intent(GroupRankingActivity.this, OtherWebViewActivity.class);
                intent.putExtra("url", APIUtils.getPracticeIntegralRuleTea(getApplicationContext()));
                startActivity(intent);
            }
        });
    }

    private void getRankingData(){
        // hasExtra is checked first, so an Intent without "url" falls back to the default endpoint
        // instead of posting to a null address.
        String netUrl = getIntent().hasExtra("url") ? getIntent().getStringExtra("url") : APIUtils.getPracticeGroupWorkRankingTea(getApplicationContext());
        RequestParams requestParams = new RequestParams(netUrl);
        requestParams.addBodyParameter("workId",workId);
        requestParams.addBodyParameter("personId",CommonUtil.getPersonId(getApplicationContext()));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                System.out.println("分组排行榜-----" + result);
                GroupRankingJBeans jBeans = JsonUtils.jsonToJavaBean(result, GroupRankingJBeans.class);

                if (TextUtils.equals("200", jBeans.code)) {
                    rankingBeans = jBeans.getData();
                    // The first successful response creates and attaches the adapter; a later one
                    // keeps the existing adapter and only calls notifyDataSetChanged.
                    if(rankingAdapter == null){
                        rankingAdapter = new GroupRankingAdapter(rankingBeans,GroupRankingActivity.this);
                        groupRankingRecycler.setAdapter(rankingAdapter);
                    }else{
                        rankingAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The server's msg is the alert text, so the user sees the server's own
                    // reason.
                    AlerterUtils.showAlerter(GroupRankingActivity.this, jBeans.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any request failure shows this fixed message, whatever the Throwable.
                AlerterUtils.showAlerter(GroupRankingActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
