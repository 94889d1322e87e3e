/*
 * Shows a per-class points leaderboard for one activity type, which comes from the "type" intent
 * extra, sets the title and is sent with every ranking request. On creation the class names and
 * ids are read from JSON cached in shared preferences into two parallel collections that share
 * indexes. The class picker dialog lists the names, and the tapped index selects the matching id.
 * Picking a class posts the class id and type to the ranking endpoint and fills the RecyclerView:
 * the adapter is created on the first non-empty result, and the same list is refilled after that.
 * Tapping a row opens a details screen whose URLs are built from that student's person id and the
 * type.
 */
package com.briverix.readingtea.activity.integration;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.integration.adapter.IntegrationOfClassRankingAdapter;
import com.briverix.readingtea.activity.integration.bean.IntegrationRankingBean;
import com.briverix.readingtea.activity.integration.bean.RankingBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.APIUtils;
import com.briverix.readingtea.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *   积分--班级积分排行版
 */
public class TeaIntegrationOfClassRankingActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener {

    private ImageView rankingBack;
    private TextView titleRanking;
    private FrameLayout titleRelativelayout;
    private TextView rankingClassTxt;
    private RecyclerView integrationList;

    /**
     * Sent as the "type" body parameter and appended to both detail URLs; "1000", "2000" and
     * "3000" also pick the title.
     */
    private String type;  //排行榜类型
    /**
     * Null until the first non-empty response; after that it is the very list the adapter holds,
     * so it is cleared and refilled in place rather than reassigned. onItemClick also indexes into
     * it.
     */
    private List<RankingBean> rankingBeanList;
    private IntegrationOfClassRankingAdapter classRankingAdapter;
    /**
     * Null until a class is picked in the dialog, and no ranking request is made before that.
     */
    private String classId;
    /**
     * Built on the first tap and reshown afterwards, so its items stay fixed to the classes loaded
     * in onCreate.
     */
    private AlertDialog alertDialog;
    /**
     * Parallel to classIdList: index i of both comes from the same element of "classes", so the
     * dialog's index gives the id that matches the shown name.
     */
    private CharSequence[] classNameChar;
    private List<String> classIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_integration_of_class_ranking);
        type = getIntent().getStringExtra("type");
        // initView must run before initViewData, which writes to titleRanking; initClass fills the
        // arrays the picker reads on its first tap.
        initView();
        initClass();
        initViewData();
    }

    private void initView() {
        rankingBack = findViewById(R.id.ranking_back);
        rankingBack.setOnClickListener(this);

        titleRanking = findViewById(R.id.title_ranking);
        titleRelativelayout = findViewById(R.id.title_relativelayout);
        rankingClassTxt = findViewById(R.id.ranking_class_txt);
        rankingClassTxt.setOnClickListener(this);
        integrationList = findViewById(R.id.integration_list);
    }

    private void initViewData() {
        // Any type other than the three listed leaves the title from the layout unchanged.
        switch (type) {
            case "1000":      //朗读
                titleRanking.setText("朗读积分排行榜");
                break;
            case "3000":    //口算
                titleRanking.setText("口算积分排行榜");
                break;
            case "2000":    //听写
                titleRanking.setText("听写积分排行榜");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ranking_back:
                finish();
                break;
            case R.id.ranking_class_txt:    //选择班级
                showChooseClassDialog();
                break;
        }
    }

    private void initClass() {
        try {
            SharedPreferences sharedPreferences = CommonUtil.getSharedPreferences(getApplicationContext());
            // If nothing is stored, or the stored JSON has no content.classes array, these calls
            // throw and the catch below handles it.
            JSONObject jsonObject = new JSONObject(sharedPreferences.getString(getResources().getString(R.string.shared_key_json), ""));
            JSONArray content = jsonObject.getJSONObject("content").getJSONArray("classes");

            int length = content.length();
            // The array is sized once from the class count. getString throws on an entry without
            // "cname" or "cid", which ends the loop early.
            classNameChar = new CharSequence[length];
            classIdList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                JSONObject obj = content.getJSONObject(i);
                classNameChar[i] = obj.getString("cname");
                classIdList.add(content.getJSONObject(i).getString("cid"));
            }
        } catch (Exception e) {
            // Any error here is printed and shown to the user but never retried, so the class
            // picker may end up with no usable items.
            e.printStackTrace();
            Toast.makeText(this, "班级信息加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void showChooseClassDialog() {   //选择班级
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this)
                    .setTitle("选择班级")
                    .setItems(classNameChar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The same index reads both parallel collections. For example, tapping
                            // the second name selects classIdList.get(1).
                            classId = classIdList.get(which);
                            rankingClassTxt.setText(classNameChar[which]);
                            // Each pick sends a new request, even if the same class is picked
                            // again.
                            getRankingByClassId();
                        }
                    })
                    .show();
        } else {
            alertDialog.show();
        }
    }

    private void getRankingByClassId() {
        String url = APIUtils.getRankingByClassId(getApplicationContext());
        RequestParams params = new RequestParams(url);
        // Both values go in the POST body; classId is always set by the dialog before this runs.
        params.addBodyParameter("classId", classId);
        params.addBodyParameter("type", type);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                IntegrationRankingBean integrationRankingBean = JsonUtils.jsonToJavaBean(result, IntegrationRankingBean.class);
                // Only a response with code "01" changes the list; any other code leaves it as it
                // was and shows no message.
                if (TextUtils.equals("01", integrationRankingBean.code)) {
                   List<RankingBean> rankList = integrationRankingBean.rankList;
                   if (rankList == null || rankList.size() == 0) {
                       // INVISIBLE keeps the list's layout space. The previous class's rows stay
                       // in the adapter but cannot be seen.
                       integrationList.setVisibility(View.INVISIBLE);
                   } else {
                       integrationList.setVisibility(View.VISIBLE);
                       if (rankingBeanList == null) {
                           // On the first success the response list itself becomes the backing
                           // list shared with the adapter.
                           rankingBeanList = rankList;
                           classRankingAdapter = new IntegrationOfClassRankingAdapter(rankingBeanList, TeaIntegrationOfClassRankingActivity.this);
                           classRankingAdapter.setOnItemListener(TeaIntegrationOfClassRankingActivity.this);
                           integrationList.setAdapter(classRankingAdapter);
                       } else {
                           // Clearing and refilling the same list keeps the adapter's reference
                           // valid. For example, switching from a class with 30 rows to one with
                           // 25 clears the list, adds 25 rows and redraws.
                           rankingBeanList.clear();
                           rankingBeanList.addAll(integrationRankingBean.rankList);
                           classRankingAdapter.notifyDataSetChanged();
                       }
                   }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a toast is shown here; the list keeps whatever it showed before.
                Toast.makeText(TeaIntegrationOfClassRankingActivity.this, "排行榜加载失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // The adapter passes the clicked view, so only taps on a row's frame layout open details.
        switch (view.getId()) {
            case R.id.ranking_framelayout:
                // position is the adapter's layout position, which indexes the same list the
                // adapter shows.
                RankingBean rankingBean = rankingBeanList.get(position);
                // With personId 42 and type "1000", this yields the base URL +
                // "/IntegralRankingAction.a?studentIntegralDetail&personId=42&type=1000".
                String urlDetail = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/IntegralRankingAction.a?" +
                        "studentIntegralDetail&personId=" + rankingBean.personId + "&" +
                        "type=" + type;

                // personType is fixed, and the leaderboard type is passed as ruleType.
                String rule = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/IntegralRuleInstructionAction.a?" +
                        "personType=1001001&ruleType=" + type;

                // The details screen gets a title built from the student's name, plus the detail
                // URL and the rule URL.
                Intent intent = new Intent(this, IntegrationDetailsActivity.class);
                intent.putExtra("titleDetail", rankingBean.personName + "积分详情");
                intent.putExtra("urlDetail",urlDetail);
                intent.putExtra("urlRule", rule);
                startActivity(intent);
                break;
        }
    }

}
