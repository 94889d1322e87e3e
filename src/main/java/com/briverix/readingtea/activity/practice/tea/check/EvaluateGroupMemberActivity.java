/*
 * Loads the scores of one group's members from the server, lists them, then posts the whole list
 * back as a scored submission. onCreate reads the groupId and submitId extras, sets up the toolbar
 * and the submit button, and starts the fetch. A successful fetch stores the member list in
 * membersBeans and binds it to the adapter. Tapping submit wraps groupId, the current person's id,
 * submitId and that membersBeans list into one JSON object and posts it as a single form field.
 * The screen closes only when the server answers the submission with code "200".
 */
package com.briverix.readingtea.activity.practice.tea.check;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.tea.check.adapter.EvaluateGroupMemberAdapter;
import com.briverix.readingtea.activity.practice.tea.check.bean.EvaluateGroupMembersJBeans;
import com.briverix.readingtea.activity.practice.tea.check.bean.EvaluateGroupMembersJson;
import com.briverix.readingtea.activity.practice.tea.check.bean.GroupMembersBean;
import com.briverix.readingtea.bean.CommonBean;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.APIUtils;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EvaluateGroupMemberActivity extends AppCompatActivity {

    private RecyclerView groupMemberRecycler;
    private String groupId, submitId;
    /**
     * Filled only by a successful fetch; submit serializes whatever this field holds at the moment
     * the button is tapped.
     */
    private List<GroupMembersBean> membersBeans;
    private EvaluateGroupMemberAdapter memberAdapter;
    /**
     * Rebuilt on every submit tap, so each request carries the current ids and list rather than an
     * earlier payload.
     */
    private EvaluateGroupMembersJson json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_group_member);
        // Both ids come from the launching Intent and are sent unchanged in the fetch and the
        // submit; a missing extra leaves the field null.
        groupId = getIntent().getStringExtra("groupId");
        submitId = getIntent().getStringExtra("submitId");
        initView();
        // Called after initView so that groupMemberRecycler is already assigned when the response
        // arrives.
        getGroupMemberData();
    }

    private void initView(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The submit handler neither waits for nor checks the fetch; it posts the list in whatever
        // state it is in at that moment.
        findViewById(R.id.group_member_submit_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitmemberEvaluate();
            }
        });

        groupMemberRecycler = (RecyclerView) findViewById(R.id.group_member_recycler);
    }

    //获取分组成员数据
    private void getGroupMemberData(){
        String netUrl = APIUtils.getPracticeGroupMemberScoreTea(getApplicationContext());
        RequestParams requestParams = new RequestParams(netUrl);
        // Three form fields pick whose scores to load: the submission, the logged-in person and
        // the group.
        requestParams.addBodyParameter("submitId",submitId);
        requestParams.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        requestParams.addBodyParameter("groupId",groupId);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("获取组成员评分数据-------" + result);
                EvaluateGroupMembersJBeans jBeans = JsonUtils.jsonToJavaBean(result, EvaluateGroupMembersJBeans.class);
                // TextUtils.equals accepts a null code, so a response with no code goes to the
                // alert branch and shows the server's msg.
                if(TextUtils.equals("200",jBeans.code)){
                    membersBeans = jBeans.getData();
                    // Each successful fetch creates a new adapter over the fetched list instead of
                    // refreshing an existing one.
                    memberAdapter = new EvaluateGroupMemberAdapter(membersBeans,EvaluateGroupMemberActivity.this);
                    groupMemberRecycler.setAdapter(memberAdapter);
                }else{
                    AlerterUtils.showAlerter(EvaluateGroupMemberActivity.this,jBeans.msg,"",R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The same generic alert is shown for any Throwable, whatever the value of
                // isOnCallback.
                AlerterUtils.showAlerter(EvaluateGroupMemberActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    //提交组成员评分信息
    private void submitmemberEvaluate(){
        String netUrl = APIUtils.getPracticeSubmitGroupMemberScoreTea(getApplicationContext());
        json = new EvaluateGroupMembersJson();
        json.setGroupId(groupId);
        json.setPersonId(CommonUtil.getPersonId(getApplicationContext()));
        json.setSubmitId(submitId);
        json.setStuList(membersBeans);

        // The bean tree becomes one string, which the server receives as the "json" body parameter
        // rather than as separate fields.
        String parJson = JsonUtils.JavaBeanToJson(json);
        System.out.println("parJson-------" + parJson);
        RequestParams requestParams = new RequestParams(netUrl);
        requestParams.addBodyParameter("json", parJson);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("提交组成员评分数据-------" + result);
                CommonBean jbeans = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                // Only code "200" shows the toast and finishes; any other code keeps the screen
                // open with the list as it stands, so submit can be tapped again.
                if(TextUtils.equals("200",jbeans.code)){
                    Toast.makeText(getApplicationContext(),"提交成功",Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    AlerterUtils.showAlerter(EvaluateGroupMemberActivity.this,jbeans.msg,"",R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(EvaluateGroupMemberActivity.this, "服务器错误", "", R.color.red);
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
