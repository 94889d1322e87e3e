/*
 * Student reading home page. On every resume it fetches the student's reading score and rank, and
 * reads the in-class and out-of-class homework counts from shared preferences to show as badges.
 * Taps open the score ranking screen, the in-class or out-of-class homework list, or close the
 * page. The ranking screen gets its titles and three URLs as intent extras, built from the stored
 * person id and person type.
 */
package com.briverix.readingtea.activity.read;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.integration.IntegrationRankingActivity;
import com.briverix.readingtea.activity.integration.bean.IntegrationBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 学生朗读主页
 */
public class StuReadIndexActivity extends Activity implements View.OnClickListener{
    private ImageView fh_arrow;
    /**
     * stu_classwork and stu_homework are the count badges that onResume hides when their stored
     * count is not positive.
     */
    private TextView stu_ld_title, stu_ld_tv, stu_ld_tv1, kn_ld_tv, kw_ld_tv, stu_classwork, stu_homework;
    private LinearLayout read_layout;
    private TextView read_ranking;
    private TextView read_integration;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_ld);
        init();
    }
    private void init() {
        fh_arrow = (ImageView) findViewById(R.id.fh_arrow_image);
        stu_ld_title = (TextView) findViewById(R.id.stu_ld_title);
        stu_ld_tv = (TextView) findViewById(R.id.stu_ld_tv);
        stu_ld_tv1 = (TextView) findViewById(R.id.stu_ld_tv1);
        kn_ld_tv = (TextView) findViewById(R.id.kn_ld_tv);
        kw_ld_tv = (TextView) findViewById(R.id.kw_ld_tv);
        stu_classwork = (TextView) findViewById(R.id.stu_classwork);
        stu_homework = (TextView) findViewById(R.id.stu_homework);
        read_layout = (LinearLayout) findViewById(R.id.read_layout);
        read_ranking = (TextView) findViewById(R.id.read_ranking);
        read_integration = (TextView) findViewById(R.id.read_integration);
        
        read_layout.setOnClickListener(this);
        stu_ld_tv.setOnClickListener(this);
        stu_ld_tv1.setOnClickListener(this);
        fh_arrow.setOnClickListener(this);

        // The two entry labels are set in code, not in the layout.
        kn_ld_tv.setText("课内作业");
        kw_ld_tv.setText("课外作业");
    }
    
    /**
     * Each call creates its own progress dialog, which is dismissed on success or error. The call
     * posts the person id with type "1000" and the current time, then fills the score and rank
     * texts.
     */
    private void getTeacherIntegrationRanking() {
        
        final ProgressDialog programDialog = new ProgressDialog(this);
        programDialog.setMessage("正在加载数据……");
        programDialog.setCanceledOnTouchOutside(false);
        programDialog.setCancelable(true);
        programDialog.show();
        String read_score_rankinge_url = CommonUrl.getStudyBaseUrl(getApplicationContext())
                + "/IntegralRankingAction.a?oneStudentIntegralRanking";
        RequestParams params = new RequestParams(read_score_rankinge_url);
        
        params.addQueryStringParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        params.addQueryStringParameter("type", "1000");
        params.addQueryStringParameter("time", String.valueOf(System.currentTimeMillis()));
        
        x.http().post(params, new Callback.CommonCallback<String>() {
            
            @Override
            public void onSuccess(String result) {
                programDialog.dismiss();
                // The reply is parsed before its code is checked, so both branches below read the
                // same bean.
                IntegrationBean bean = new Gson().fromJson(result, IntegrationBean.class);
                System.out.println("积分排名----" + result);
                // Code "01" shows the score with a 分 suffix and the rank wrapped as 第…名.
                if ("01".equals(bean.code)) {
                    read_integration.setText(bean.myScore + "分");
                    read_ranking.setText("第"+bean.myRank+"名");
                }else {
                    // Another code is shown through a string resource named "c" plus the code; for
                    // example, code "05" looks up the string resource c05.
                    int resId = getResources().getIdentifier("c" + bean.code, "string", getPackageName());
                    Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
                }
                
            }
            
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                programDialog.dismiss();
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

    @Override
    protected void onResume() {
        // The ranking is refetched on each resume, so the score is current after returning from
        // another screen.
        getTeacherIntegrationRanking();
        SharedPreferences sharedPreferences = CommonUtil.getSharedPreferences(getApplicationContext());
        // Missing counts default to 0. A count of zero or less hides its badge; a positive count
        // is shown as text.
        int classwork = sharedPreferences.getInt(getResources().getString(R.string.shared_key_classwork), 0);
        int homework = sharedPreferences.getInt(getResources().getString(R.string.shared_key_homework), 0);
        if (classwork <= 0) {
            stu_classwork.setVisibility(View.GONE);
        } else {
            stu_classwork.setVisibility(View.VISIBLE);
            stu_classwork.setText("" + classwork);
        }
        if (homework <= 0) {
            stu_homework.setVisibility(View.GONE);
        } else {
            stu_homework.setVisibility(View.VISIBLE);
            stu_homework.setText("" + homework);
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch(v.getId()){
        case R.id.read_layout:
            SharedPreferences sharedPreferences = CommonUtil.getSharedPreferences(getApplicationContext());
            // The person id is read straight from shared preferences, defaulting to an empty
            // string, and concatenated into the URLs below.
            String personId = sharedPreferences.getString(getResources().getString(R.string.shared_key_id), "");
            String read_score_rankinge_url = CommonUrl.getStudyBaseUrl(getApplicationContext())
                    + "/IntegralRankingAction.a?personId="+personId+"&type=1000";
            String studentIntegralDetail_url = CommonUrl.getStudyBaseUrl(getApplicationContext())
                    + "/IntegralRankingAction.a?studentIntegralDetail&personId="+personId+"&type=1000";
            // The rules URL carries the stored person type and rule type 1000. The ranking
            // activity receives it together with the ranking and detail URLs and both titles.
            String rulesUrl = CommonUrl.getStudyBaseUrl(getApplicationContext())+"/IntegralRuleInstructionAction.a?personType="+
                    CommonUtil.getSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.shared_key_person_type), "")+"&ruleType=1000";
            intent = new Intent(this, IntegrationRankingActivity.class);
            intent.putExtra("titleDetail", "朗读积分明细");
            intent.putExtra("titleRanking", "朗读积分排名");
            intent.putExtra("urlRanking", read_score_rankinge_url);
            intent.putExtra("urlDetail", studentIntegralDetail_url);
            intent.putExtra("urlRule", rulesUrl);
            startActivity(intent);
            
            break;
        case R.id.stu_ld_tv:// 朗读 课内作业
            intent = new Intent();
            intent.setClass(this, StuHomeworkInClassActivity.class);
            startActivity(intent);
            break;
            
        case R.id.stu_ld_tv1:// 朗读 课外作业
            intent = new Intent();
            intent.setClass(this, StuHomeworkOutClassActivity.class);
            startActivity(intent);
            break;
            
        // The back arrow only closes this page.
        case R.id.fh_arrow_image:
            finish();
            break;
            
        default:
            break;
        }
    }
}
