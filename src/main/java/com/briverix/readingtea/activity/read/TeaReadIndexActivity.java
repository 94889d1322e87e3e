/*
 * Teacher home screen for the reading feature: it shows the signed-in teacher's score and rank and
 * routes taps to homework, upload and ranking screens. onCreate binds the views in init and then
 * wires titles and click listeners in initData; that order matters because initData uses the
 * fields init fills. Each onResume posts a request whose callback writes the score and rank into
 * two of those shared view fields. onClick reads the tapped view's id to choose which screen to
 * start and which extras to pass.
 */
package com.briverix.readingtea.activity.read;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.briverix.readingtea.activity.integration.TeaIntegrationOfClassRankingActivity;
import com.briverix.readingtea.activity.integration.bean.IntegrationBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TeaReadIndexActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView arrow;
    private TextView ld_title_tv;
    private TextView ld_title_tv1;
    private TextView ld_title_tv2;
    private TextView ld_title_tv3;
    private TextView ld_title_tv4;
    private TextView load_title_tv;
    private TextView load_title_txt;
    /**
     * read_integration and read_ranking are written only by the network callback; neither is given
     * a click listener.
     */
    private TextView read_integration;
    private TextView read_integration_class_txt;
    private TextView read_ranking;
    private LinearLayout read_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ld);
        init();
        initData();

    }


    /**
     * Every id looked up here must exist in activity_ld, otherwise findViewById returns null and
     * initData fails on the first call on that field.
     */
    private void init() {
        arrow = (ImageView) findViewById(R.id.image_arrow);

        ld_title_tv = (TextView) findViewById(R.id.ld_title_tv);

        ld_title_tv1 = (TextView) findViewById(R.id.ld_title_tv1);
        ld_title_tv2 = (TextView) findViewById(R.id.ld_title_tv2);
        ld_title_tv3 = (TextView) findViewById(R.id.ld_title_tv3);
        ld_title_tv4 = (TextView) findViewById(R.id.ld_title_tv4);

        load_title_tv = (TextView) findViewById(R.id.load_title_tv);
        load_title_txt = (TextView) findViewById(R.id.load_title_txt);

        read_layout = (LinearLayout) findViewById(R.id.read_layout);
        read_ranking = (TextView) findViewById(R.id.read_ranking);
        read_integration = (TextView) findViewById(R.id.read_integration);
        read_integration_class_txt = (TextView) findViewById(R.id.read_integration_class_txt);
    }


    private void initData() {

        ld_title_tv.setText("朗读助手");

        load_title_txt.setText("上传录音");

        // Registering this activity as the listener sends all of these clicks to the single
        // onClick switch below.
        read_layout.setOnClickListener(this);

        ld_title_tv1.setOnClickListener(this);
        ld_title_tv2.setOnClickListener(this);
        ld_title_tv3.setOnClickListener(this);
        ld_title_tv4.setOnClickListener(this);
        arrow.setOnClickListener(this);
        load_title_tv.setOnClickListener(this);
        read_integration_class_txt.setOnClickListener(this);
    }



    /**
     * Shows a blocking progress dialog, posts the teacher's person id with type 1000, and fills
     * the score and rank views from the parsed reply.
     */
    private void getTeacherIntegrationRanking() {

        final ProgressDialog programDialog = new ProgressDialog(this);
        programDialog.setMessage("正在加载数据……");
        programDialog.setCanceledOnTouchOutside(false);
        // Back can close the dialog but does not cancel the request, so the callback may later
        // dismiss a dialog that is already closed.
        programDialog.setCancelable(true);
        programDialog.show();


        String url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/IntegralRankingAction.a?oneTeacherIntegralRanking";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        params.addQueryStringParameter("type", "1000");
        // The current time in milliseconds makes every request's parameters differ from the
        // previous call's.
        params.addQueryStringParameter("time", System.currentTimeMillis() + "");
        // xUtils delivers these callbacks on the main thread, which is why onSuccess can set view
        // text directly.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed before parsing, so it closes even if Gson throws on a
                // reply that is not valid JSON.
                programDialog.dismiss();
                IntegrationBean integrationBean = new Gson().fromJson(result, IntegrationBean.class);
                System.out.println("积分排名----" + result);

                // Views change only when code equals "01"; any other code leaves the previous text
                // without a message. For example, myScore 85 and myRank 3 produce 85分 and 第3名.
                if ("01".equals(integrationBean.code)) {

                    read_integration.setText(integrationBean.myScore + "分");
                    read_ranking.setText("第" + integrationBean.myRank + "名");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                programDialog.dismiss();
                Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
            }

            // Dismissal lives in onSuccess and onError, so a cancelled request leaves the dialog
            // open until the user presses Back.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the figures load on first display and reload
        // every time the teacher returns from a screen opened here.
        getTeacherIntegrationRanking();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_arrow:
                 finish();
                break;
            case R.id.ld_title_tv1:
                Intent intent1 = new Intent();
                intent1.setClass(TeaReadIndexActivity.this, SettingHomeworkInClassActivity.class);
                startActivity(intent1);
                break;
            case R.id.ld_title_tv2:
                Intent intent2 = new Intent();
                intent2.setClass(TeaReadIndexActivity.this, SettingHomeworkOutClassActivity.class);
                startActivity(intent2);
                break;
            case R.id.ld_title_tv3:
                Intent intent3 = new Intent();
                intent3.setClass(TeaReadIndexActivity.this, CheckHomeworkInClassActivity.class);
                startActivity(intent3);
                break;
            case R.id.ld_title_tv4:
                Intent intent4 = new Intent();
                intent4.setClass(TeaReadIndexActivity.this, CheckHomeworkOutClassActivity.class);
                startActivity(intent4);
                break;
            case R.id.load_title_tv:
                Intent intent5 = new Intent();
                intent5.setClass(TeaReadIndexActivity.this, TeaUpLoadRecordActivity.class);
                startActivity(intent5);
                break;

            //我要排名
            case R.id.read_layout:
                // The person id comes from shared preferences, defaulting to an empty string, so a
                // missing value yields personId= with nothing after it in both URLs.
                String personId = CommonUtil.getSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.shared_key_id), "");
                String urlRanking = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/IntegralRankingAction.a?teacherIntegralRanking&personId=" + personId + "&type=1000";
                String urlDetail = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/IntegralRankingAction.a?teacherIntegralDetail&personId=" + personId + "&type=1000";
                // The rule URL is keyed by person type rather than person id, with ruleType fixed
                // at 1000 to match the type used in the other requests.
                String urlRule = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/IntegralRuleInstructionAction.a?personType=" + CommonUtil.getSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.shared_key_person_type), "") + "&ruleType=1000";
                // The extra keys must match the names IntegrationRankingActivity reads; the two
                // titles and three URLs are all passed as strings.
                Intent integrationIntent = new Intent(TeaReadIndexActivity.this, IntegrationRankingActivity.class);
                integrationIntent.putExtra("titleDetail", "朗读积分明细");
                integrationIntent.putExtra("titleRanking", "朗读积分排名");
                integrationIntent.putExtra("urlRanking", urlRanking);
                integrationIntent.putExtra("urlDetail", urlDetail);
                integrationIntent.putExtra("urlRule", urlRule);
                startActivity(integrationIntent);

                break;

            //班级排名
            case R.id.read_integration_class_txt:

                Intent integrationClassIntent = new Intent(TeaReadIndexActivity.this, TeaIntegrationOfClassRankingActivity.class);
                // The type is passed as the string "1000", the same value this screen sends in its
                // own ranking requests.
                integrationClassIntent.putExtra("type", "1000");
                startActivity(integrationClassIntent);
                break;

            default:
                break;
        }

    }
}
