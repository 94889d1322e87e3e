/*
 * Teacher practice home screen. On creation it loads the layout and makes the toolbar back arrow
 * close the screen. On every resume it posts the current person's id to the server and shows the
 * returned count in a badge, hiding the badge when the count is "0". The four public methods that
 * take a View act as click handlers, and each opens a different screen with no extras.
 */
package com.briverix.readingtea.activity.practice.tea;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.tea.check.CheckWorkActivity;
import com.briverix.readingtea.activity.practice.tea.check.bean.WarningNumJBean;
import com.briverix.readingtea.activity.practice.tea.group.GroupManageActivity;
import com.briverix.readingtea.activity.practice.tea.make.MakeWorkActivity;
import com.briverix.readingtea.activity.practice.tea.report.CheckReportActivity;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.APIUtils;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TeaPracticeActivity extends AppCompatActivity {
    /**
     * Badge for the count returned by getWarningNum. It is assigned in initView during onCreate,
     * which always runs before the first onResume request that writes to it.
     */
    private TextView warningNumTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_practice);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate refreshes the badge each time the user returns,
        // for example after leaving the screen opened by warningList.
        getWarningNum();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        warningNumTxt = findViewById(R.id.warning_num_txt);
    }

    private void getWarningNum() {
        String url = APIUtils.getPracticeReportWorkNumTea(getApplicationContext());
        RequestParams entity = new RequestParams(url);
        // The server identifies the teacher only by this personId form field posted to the count
        // endpoint.
        entity.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("举报作业数量-----" + result);
                WarningNumJBean jBean = JsonUtils.jsonToJavaBean(result, WarningNumJBean.class);
                // The status code is compared as a string. Any value other than "200" shows the
                // server's msg in a red alert and leaves the badge untouched.
                if (TextUtils.equals("200", jBean.code)) {
                    // The count is also compared as text. "0" hides the badge, while any other
                    // value, such as "12", or an empty string, makes the badge visible and shows
                    // that text verbatim.
                    if (TextUtils.equals("0", jBean.getData())) {
                        warningNumTxt.setVisibility(View.GONE);
                    } else {
                        warningNumTxt.setVisibility(View.VISIBLE);
                        warningNumTxt.setText(jBean.getData());
                    }
                } else {
                    AlerterUtils.showAlerter(TeaPracticeActivity.this, jBean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Request failures show a generic red alert and leave the badge in its previous
                // state.
                AlerterUtils.showAlerter(TeaPracticeActivity.this, "服务器错误", "", R.color.red);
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
     * Opens the screen with no extras, so the target screen receives no data from here; the other
     * three handlers below work the same way.
     */
    public void makeWork(View view) {
        Intent intent = new Intent(this, MakeWorkActivity.class);
        startActivity(intent);
    }

    public void checkWork(View view) {
        Intent intent = new Intent(this, CheckWorkActivity.class);
        startActivity(intent);
    }

    public void groupManage(View view) {
        Intent intent = new Intent(this, GroupManageActivity.class);
        startActivity(intent);
    }

    public void warningList(View view) {
        Intent intent = new Intent(this, CheckReportActivity.class);
        startActivity(intent);
    }
}
