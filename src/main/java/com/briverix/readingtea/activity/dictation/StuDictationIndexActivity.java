package com.briverix.readingtea.activity.dictation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import org.xutils.x;

/**
 * Dictation entry screen. It links to assignments, free practice and the points ranking, and shows
 * the student's score, rank and unread count.
 */
public class StuDictationIndexActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView dictation_tx,dictation_lx,dictation_title,dictation_ranking,dictation_integration;
    private TextView dictation_txt,dictation_txt1,dictation_dictationNum;
    private LinearLayout dictation_layout;
    private ImageView back_arrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.stu_dictation_layout);
        initView();
    }

    private void initView() {
        back_arrow = (ImageView)findViewById(R.id.back_arrow_img);
        dictation_title = (TextView)findViewById(R.id.dictation_stu_title);
        dictation_txt =(TextView)findViewById(R.id.dictation_txt);
        dictation_txt1 =(TextView)findViewById(R.id.dictation_txt1);
        dictation_tx = (TextView)findViewById(R.id.dictation_tx_tv);
        dictation_lx = (TextView)findViewById(R.id.dictation_lx_tv);
        dictation_dictationNum = (TextView)findViewById(R.id.dictation_dictationNum);
        dictation_layout = (LinearLayout) findViewById(R.id.dictation_layout);
        dictation_ranking = (TextView) findViewById(R.id.dictation_ranking);
        dictation_integration = (TextView) findViewById(R.id.dictation_integration);
        dictation_layout.setOnClickListener(this);
        dictation_txt.setOnClickListener(this);
        dictation_txt1.setOnClickListener(this);
        back_arrow.setOnClickListener(this);
        dictation_title.setText("听写助手");
        dictation_tx.setText("听写作业");
        dictation_lx.setText("自由练习");
    }


    /**
     * 获取学生听写排名与积分
     */
    private void getTeacherIntegrationRanking(){
        // Creates a new dialog on each call. onResume calls this every time, so each return to the
        // screen shows one while loading.
        final ProgressDialog programDialog = new ProgressDialog(this);
        programDialog.setMessage("正在加载数据……");
        programDialog.setCanceledOnTouchOutside(false);
        programDialog.setCancelable(true);
        programDialog.show();
        String url = CommonUrl.getStudyBaseUrl(getApplicationContext())+"/IntegralRankingAction.a?oneStudentIntegralRanking";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        // Uses the same type value, 2000, as the ranking, detail and rule URLs built in onClick.
        params.addQueryStringParameter("type","2000");
        // The current time in milliseconds is sent with each request, so consecutive requests do
        // not have identical parameters.
        params.addQueryStringParameter("time",System.currentTimeMillis()+"");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                programDialog.dismiss();
                Gson gson = new Gson();
                IntegrationBean bean = gson.fromJson(result,IntegrationBean.class);
                System.out.println("积分排名----"+result);
                // Only code "01" updates the score and rank texts. For example, a score of 35 with
                // rank 4 shows "35分" and "第4名".
                if ("01".equals(bean.code)) {
                    dictation_integration.setText(bean.myScore+"分");
                    dictation_ranking.setText("第"+bean.myRank+"名");
                }else {
                    // Any other code is shown through a string resource named "c" followed by the
                    // code. For example, code "02" looks up R.string.c02.
                    int resId = getResources().getIdentifier("c"+bean.code, "string", getPackageName());
                    Toast.makeText(getApplicationContext(),resId, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                programDialog.dismiss();

                Toast.makeText(getApplicationContext(),"请求失败", Toast.LENGTH_SHORT).show();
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_arrow_img:
                finish();
                break;
            case R.id.dictation_layout:
                SharedPreferences share = CommonUtil.getSharedPreferences(getApplicationContext());
                String userId = share.getString(getResources().getString(R.string.shared_key_id),"");
                // The ranking, detail and rule URLs are built here and passed as extras.
                // IntegrationRankingActivity loads them itself, together with the titles.
                String urlRanking = CommonUrl.getStudyBaseUrl(getApplicationContext())+"/IntegralRankingAction.a?personId="+userId+"&type=2000";
                String urlDetail = CommonUrl.getStudyBaseUrl(getApplicationContext())+"/IntegralRankingAction.a?studentIntegralDetail&personId="+userId+"&type=2000";
                String urlRule = CommonUrl.getStudyBaseUrl(getApplicationContext())+"/IntegralRuleInstructionAction.a?personType="+CommonUtil.getSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.shared_key_person_type), "")+"&ruleType=2000";
                Intent intent = new Intent(this, IntegrationRankingActivity.class);
                intent.putExtra("titleDetail","听写积分明细");
                intent.putExtra("titleRanking","听写积分排名");
                intent.putExtra("urlRanking",urlRanking);
                intent.putExtra("urlDetail",urlDetail);
                intent.putExtra("urlRule",urlRule);
                startActivity(intent);
                break;
            case R.id.dictation_txt://进入听写作业界面
                Intent dictation_tx = new Intent();
                dictation_tx.setClass(StuDictationIndexActivity.this,StuDictationCheckActivity.class);
                startActivity(dictation_tx);
                break;
                case R.id.dictation_txt1://进入自由练习界面
                Intent dictation_lx = new Intent();
                dictation_lx.setClass(StuDictationIndexActivity.this,StuDictationFreedomActivity.class);
                startActivity(dictation_lx);
                break;
        }

    }

    @Override
    protected void onResume() {
        // Score, rank and unread count are re-read on every resume so they reflect work done in
        // the screens opened from here.
        getTeacherIntegrationRanking();
        int unreadNum=CommonUtil.getSharedPreferences(getApplicationContext()).getInt(getResources().getString(R.string.shared_key_dictationNum), 0);
        // A count of 0 or less hides the badge, and a positive count shows the number.
        if(unreadNum <= 0 ){
            dictation_dictationNum.setVisibility(View.GONE);
        }else{
            dictation_dictationNum.setVisibility(View.VISIBLE);
            dictation_dictationNum.setText(""+unreadNum);
        }
        super.onResume();
    }


}
