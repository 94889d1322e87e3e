/*
 * Loads a ranking list once when the screen opens and shows it; the detail button opens
 * IntegrationDetailsActivity with the detail title, URL and rule URL this screen received. Both
 * request URLs get a millisecond time parameter appended at creation. A reply with code "01"
 * replaces the list and its adapter; other codes are turned into a message by resource lookup, and
 * request failures show a fixed failure message.
 */
package com.briverix.readingtea.activity.integration;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.integration.adapter.IntegrationRankingAdapter;
import com.briverix.readingtea.activity.integration.bean.IntegrationRankingBean;
import com.briverix.readingtea.activity.integration.bean.RankingBean;
import com.briverix.readingtea.config.CommonUtil;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 积分排名
 */

public class IntegrationRankingActivity extends AppCompatActivity {

    private Context context;
    private IntegrationRankingAdapter adapter;

    private List<RankingBean> beanList;         //主列表数据
    private TextView title_ranking;             //排名名称
    private ImageView ranking_back;             //返回
    private ListView integration_list;          //主列表

    private TextView integration_detail;        //积分明细按钮


    private String urlRanking;                  //请求排名接口
    private String titleRanking;                //显示排名名称

    private String urlDetail;                   //请求明细接口
    private String titleDetail;                 //显示明细名称

    private String urlRule;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integration_ranking);

        // 拿到传值

        titleDetail = getIntent().getExtras().getString("titleDetail", "");
        // As in the detail screen, getExtras() must not be null; each missing key becomes an empty
        // string.
        titleRanking = getIntent().getExtras().getString("titleRanking", "");
        // The "&time=" suffix assumes the stored URL already has a query string; the current time
        // in milliseconds makes each opened screen request a different URL.
        urlRanking = getIntent().getExtras().getString("urlRanking", "") + "&time=" + System.currentTimeMillis();
        // Fixed once here, so every detail screen opened from this one, and all its pages, share
        // the same time value.
        urlDetail = getIntent().getExtras().getString("urlDetail", "") + "&time=" + System.currentTimeMillis();
        // Passed on unchanged; when absent it is empty and the detail screen's rule button does
        // nothing.
        urlRule = getIntent().getExtras().getString("urlRule", "");

        init();
        getDataRanking();
    }

    private void init(){
        // Stored for building the adapter inside the request callback.
        context = this;
        ranking_back = (ImageView) findViewById(R.id.ranking_back);
        integration_list = (ListView) findViewById(R.id.integration_list);

        title_ranking = (TextView) findViewById(R.id.title_ranking);
        title_ranking.setText(titleRanking);

        integration_detail = (TextView) findViewById(R.id.integration_detail);

        ranking_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        integration_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntegrationRankingActivity.this, IntegrationDetailsActivity.class);
                intent.putExtra("titleDetail",titleDetail);
                intent.putExtra("urlDetail",urlDetail);
                intent.putExtra("urlRule",urlRule);   //规则跳转的外网地址
                startActivity(intent);
            }
        });
    }

    /***
     *  请求 排名
     */
    private void getDataRanking(){

        // A new dialog per call, final so the callback can dismiss it on success or error.
        final ProgressDialog programDialog = new ProgressDialog(this);
        programDialog.setMessage("正在加载数据……");
        programDialog.setCanceledOnTouchOutside(false);
        programDialog.setCancelable(true);
        programDialog.show();

        RequestParams params = new RequestParams(urlRanking);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                programDialog.dismiss();

                IntegrationRankingBean bean = new Gson().fromJson(result,IntegrationRankingBean.class);
                // Success replaces beanList and builds a fresh adapter each time rather than
                // notifying an existing one.
                if ("01".equals(bean.code)) {

                    beanList = bean.rankList;
                    adapter = new IntegrationRankingAdapter(context,beanList);
                    integration_list.setAdapter(adapter);

                }
                else{
                    // 按返回码查找对应的提示文字
                    int ci = getResources().getIdentifier("c" + bean.code, "string", getPackageName());
                    // Each server code needs a string resource named "c" plus the code; for
                    // example, "02" reads c02. getIdentifier returns 0 for an unknown name, and
                    // then the request's own failure text is shown.
                    CommonUtil.ToastShow(getApplicationContext(), ci != 0 ? getResources().getString(ci) : "请求失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the list keeps whatever it showed before, which on the first load is
                // nothing.
                programDialog.dismiss();
                CommonUtil.ToastShow(getApplicationContext(), "请求失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                //取消实现的方法
            }

            @Override
            public void onFinished() {
                //完成实现的方法
            }
        });
    }

}
