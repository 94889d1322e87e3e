/*
 * Teacher home screen for problem analysis, showing the score, rank and count of student redo
 * submissions, with links to score pages, homework setup and assigned homework. onCreate sets the
 * layout and injects the annotated TextViews. onResume runs every time the screen comes back to
 * the front: it refreshes the redo badge from the stored count and requests the teacher's score
 * and rank again. The public methods taking a single View are click handlers, and each one only
 * finishes the screen or starts another activity.
 */
package com.briverix.readingtea.activity.analysis;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.integration.IntegrationRankingActivity;
import com.briverix.readingtea.activity.integration.bean.IntegrationBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 老师解题分析主页
 *
 */
public class TeaAnalysisIndexActivity extends AppCompatActivity {

    @ViewInject(R.id.analysis_integration)
    private TextView analysis_integration;//积分
    @ViewInject(R.id.analysis_ranking)
    private TextView analysis_ranking;//积分排名
    @ViewInject(R.id.analysis_redo_num_txt)
    private TextView analysis_redo_num_txt;//学生重做数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_problem);
        // Injection must follow setContentView, because the annotated views are looked up in the
        // layout set there.
        x.view().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int redoNum = CommonUtil.getAnalysisRedoNum(this);
        // A count of 0 hides the badge; INVISIBLE keeps its space in the layout. Any other value,
        // for example 5, is shown as "5".
        if (redoNum == 0) {
            analysis_redo_num_txt.setVisibility(View.INVISIBLE);
        } else {
            analysis_redo_num_txt.setVisibility(View.VISIBLE);
            analysis_redo_num_txt.setText(redoNum + "");
        }
        // Because this runs in onResume, coming back from the ranking or homework screens fetches
        // fresh score and rank values.
        getTeacherIntegrationRanking();
    }

    /**
     * 返回
     */
    public void callBack(View v) {
        finish();
    }

    /**
     * 积分排名，积分明细 规则
     */
    public void integration(View v) {
        // Read from shared preferences, so it falls back to an empty string when nothing has been
        // stored under that key.
        String personId = CommonUtil.getSharedPreferences(getApplicationContext())
                .getString(getResources().getString(R.string.shared_key_id), "");
        // The ranking, detail and rule URLs all pass 4000, the same value sent as "type" in
        // getTeacherIntegrationRanking.
        String intergrationRankingURL = CommonUrl.getStudyBaseUrl(getApplicationContext())
                + "/IntegralRankingAction.a?teacherIntegralRanking&personId=" + personId
                + "&type=4000";
        String intergrationDetailURL = CommonUrl.getStudyBaseUrl(getApplicationContext())
                + "/IntegralRankingAction.a?teacherIntegralDetail&personId=" + personId
                + "&type=4000";
        String intergrationRuleURL = CommonUrl.getStudyBaseUrl(getApplicationContext())
                + "/IntegralRuleInstructionAction.a?personType=" + CommonUtil.getSharedPreferences(getApplicationContext())
                .getString(getResources().getString(R.string.shared_key_person_type), "")
                + "&ruleType=" + 4000;

        // IntegrationRankingActivity receives the two titles and the three URLs as string extras.
        Intent intent = new Intent(this, IntegrationRankingActivity.class);
        intent.putExtra("titleDetail", "解题分析积分明细");
        intent.putExtra("titleRanking", "解题分析积分排名");
        intent.putExtra("urlRanking", intergrationRankingURL);
        intent.putExtra("urlDetail", intergrationDetailURL);
        intent.putExtra("urlRule", intergrationRuleURL);
        startActivity(intent);
    }

    /**
     * 跳转到布置作业
     */
    public void makeHomework(View v) {
        startActivity(new Intent(this, TeaSettingAnalysisHomeworkActivity.class));
    }

    /**
     * 跳转到我布置的作业
     */
    public void lookHomework(View v) {
        startActivity(new Intent(this, TeaCheckArithHomeworkActivity.class));
    }

    /**
     * 获取老师解题其分析积分排名
     */
    private void getTeacherIntegrationRanking() {
        // The dialog blocks touches outside it but can be closed with back; it is dismissed when
        // the request succeeds or fails.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载数据……");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
        String url = CommonUrl.getStudyBaseUrl(getApplicationContext())
                + "/IntegralRankingAction.a?oneTeacherIntegralRanking";
        RequestParams params = new RequestParams(url);
        // The connection attempt gives up after 15000 ms, which leads to onError.
        params.setConnectTimeout(15000);
        params.addQueryStringParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        params.addQueryStringParameter("type", "" + 4000);
        // Adding the current time in milliseconds makes every request URL distinct.
        params.addQueryStringParameter("time", System.currentTimeMillis() + "");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                IntegrationBean integrationBean = new Gson().fromJson(result, IntegrationBean.class);
                System.out.println("积分排名----" + result);
                // Only code "01" updates the labels, for example myScore 120 and myRank 3 show as
                // "120分" and "第3名"; other codes leave the old text with no message.
                if ("01".equals(integrationBean.code)){
                    analysis_integration.setText(integrationBean.myScore+"分");
                    analysis_ranking.setText("第"+integrationBean.myRank+"名");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
                // Failures, including a connect timeout, show a short toast after the dialog is
                // closed.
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
}
