/*
 * Shows the evaluations of one submitted piece of work, identified by the "submitId" intent extra,
 * and lets the student rate it with stars or delete an evaluation. onCreate reads the id, wires
 * the views and fetches the list. The reply sets the state of the comment button and builds or
 * refreshes the adapter. Tapping the button opens a rating dialog, and a successful submit fetches
 * the list again. Deleting removes the row locally and re-enables the button. The adapter, the
 * refresh and the delete handler all share evaluateList.
 */
package com.briverix.readingtea.activity.practice.stu.check;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.stu.check.adapter.WorkReviewAdapter;
import com.briverix.readingtea.activity.practice.stu.check.bean.WorkReviewBean;
import com.briverix.readingtea.activity.practice.stu.check.bean.WorkReviewItemBean;
import com.briverix.readingtea.activity.practice.stu.check.bean.WorkReviewListJBeans;
import com.briverix.readingtea.bean.CommonBean;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.APIUtils;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 学生查看作业评论
 */
public class StuCheckWorkReviewActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener {

    /**
     * Works as the comment button: its text, clickability and background show whether the student
     * may still comment.
     */
    private TextView reviewCommentTxt;
    private RecyclerView workReviewCommentRecycler; //评论列表
    /**
     * Sent with every request; it is null when the intent carries no "submitId" extra.
     */
    private String submitId;
    private WorkReviewAdapter reviewAdapter;
    /**
     * The same list object is handed to the adapter, so every later change is made in place and
     * followed by a notify call; assigning a new list here would leave the adapter showing the old
     * one.
     */
    private List<WorkReviewItemBean> evaluateList;
    /**
     * A new dialog is created on each open, and the submit request's onFinished dismisses
     * whichever one is current.
     */
    private Dialog reviewDialog;
    /**
     * Null until the dialog has been opened once; submitReviews reads it and is reachable only
     * from the dialog's submit button.
     */
    private RatingBar ratingBar; //评价星级的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_check_work_review);
        submitId = getIntent().getStringExtra("submitId");
        initView();
        // Runs after initView because the reply callback writes to reviewCommentTxt and
        // workReviewCommentRecycler.
        getWorkReviews();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        reviewCommentTxt = findViewById(R.id.work_review_comment);
        reviewCommentTxt.setOnClickListener(this);
        workReviewCommentRecycler = findViewById(R.id.work_review_recycler);
    }

    //查看学生作业评论列表
    private void getWorkReviews() {
        String url = APIUtils.getPracticeReviewsStu(getApplicationContext());
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("submitId", submitId);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("查看评论列表------" + result);
                WorkReviewListJBeans aBeans = JsonUtils.jsonToJavaBean(result, WorkReviewListJBeans.class);
                // The status code is compared as the string "200"; any other code shows the
                // server's msg in a red alert.
                if (TextUtils.equals("200", aBeans.code)) {
                    WorkReviewBean bean = aBeans.getData();
                    if (bean != null) {
                        // A "1" value disables the button. Otherwise the button is disabled only
                        // when canEvaluate is 0; in every other case it keeps its current text and
                        // clickable state.
                        if (TextUtils.equals("1", bean.getHasEvaluate())) { //已经评价
                            reviewCommentTxt.setText("已评论");
                            reviewCommentTxt.setClickable(false);
                            reviewCommentTxt.setBackgroundColor(getResources().getColor(R.color.bg_dark));
                        } else { //未评论
                            if (bean.getCanEvaluate() == 0) { //不可评论
                                reviewCommentTxt.setText("不能评论");
                                reviewCommentTxt.setClickable(false);
                                reviewCommentTxt.setBackgroundColor(getResources().getColor(R.color.bg_dark));
                            }
                        }
                        // The first successful reply creates the adapter; later replies, such as
                        // the one after a submit, reuse the same list.
                        if (reviewAdapter == null) {
                            evaluateList = aBeans.getData().getEvaluateList();
                            // A missing list becomes an empty one, so the adapter and later
                            // deletions always have a list to work on.
                            if (evaluateList == null) {
                                evaluateList = new ArrayList<>();
                            }
                            reviewAdapter = new WorkReviewAdapter(evaluateList, getApplicationContext());
                            reviewAdapter.setOnClick(StuCheckWorkReviewActivity.this);
                            workReviewCommentRecycler.setAdapter(reviewAdapter);
                        } else {
                            // Clearing and refilling, instead of reassigning, keeps the adapter
                            // bound to the list it was given.
                            evaluateList.clear();
                            if (aBeans.getData().getEvaluateList() != null) {
                                evaluateList.addAll(aBeans.getData().getEvaluateList());
                            }
                            reviewAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    AlerterUtils.showAlerter(StuCheckWorkReviewActivity.this, aBeans.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Covers network failures and exceptions thrown inside the callbacks, with one
                // generic alert.
                AlerterUtils.showAlerter(StuCheckWorkReviewActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //提交评价
    private void submitReviews() {
        String url = APIUtils.getPracticeReviewWorkStu(getApplicationContext());
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("submitId", submitId);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        // intValue truncates the rating, so 3.5 stars is sent as "3"; the empty-string
        // concatenation turns the number into a body parameter string.
        params.addBodyParameter("evaluateStar", "" + Float.valueOf(ratingBar.getRating()).intValue());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                System.out.println("提交评论-----" + result);
                CommonBean aBeans = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                if (TextUtils.equals("200", aBeans.code)) {
                    AlerterUtils.showAlerter(StuCheckWorkReviewActivity.this, "评论成功", "", R.color.blue);
                    // Fetching again shows the new evaluation and lets the reply switch the button
                    // to its commented state.
                    getWorkReviews();
                } else {
                    AlerterUtils.showAlerter(StuCheckWorkReviewActivity.this, aBeans.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(StuCheckWorkReviewActivity.this, "服务器错误", "", R.color.red);

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the dialog closes whatever
                // the outcome.
                if (reviewDialog != null) {
                    reviewDialog.dismiss();
                }
            }

        });
    }

    //学生删除评论
    private void deleteWorkReviews(String evaluateId, final int position) {
        String url = APIUtils.getPracticeDeleteReviewJobTea(getApplicationContext());
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("evaluateId", evaluateId);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean aBeans = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                if (TextUtils.equals("200", aBeans.code)) {
                    AlerterUtils.showAlerter(StuCheckWorkReviewActivity.this, "删除评论成功", "", R.color.blue);
                    // Uses the position captured when the delete was confirmed and updates the
                    // list locally rather than refetching; the list must not have changed order in
                    // between.
                    evaluateList.remove(position);
                    reviewAdapter.notifyItemRemoved(position);
                    // Re-enables commenting after a deletion, with the background set from a
                    // literal ARGB value instead of a colour resource.
                    reviewCommentTxt.setText("评论");
                    reviewCommentTxt.setClickable(true);
                    reviewCommentTxt.setBackgroundColor(0xFF2292CC);
                } else {
                    AlerterUtils.showAlerter(StuCheckWorkReviewActivity.this, aBeans.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(StuCheckWorkReviewActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void showReviewDialog() {
        // Builds a fresh dialog on every open, so ratingBar below is rebound to the newest
        // dialog's rating bar.
        reviewDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.review_dialog_stu_layout, null);
        view.findViewById(R.id.review_dialog_submit_txt).setOnClickListener(this);
        ratingBar = (RatingBar) view.findViewById(R.id.work_review_dialog_rabar);
        reviewDialog.setContentView(view);
        Window window = reviewDialog.getWindow();
        // The window is sized after setContentView so the dialog fills the width and wraps its
        // content height.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //设置窗口宽度为充满全屏
        window.setGravity(Gravity.CENTER); //设置窗口显示在中间
        window.setWindowAnimations(R.style.main_menu_animstyle); //设置窗口弹出动画
        reviewDialog.show();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Both the page's comment button and the dialog's submit button use this activity as their
        // listener, so clicks are told apart by view id.
        switch (v.getId()) {
            case R.id.work_review_comment: //打开窗口
                showReviewDialog();
                break;
            case R.id.review_dialog_submit_txt: //提交评论
                submitReviews();
                break;
        }
    }

    @Override
    public void onItemClick(View view, final int position, long id) {
        // Only the delete view inside an item is handled; clicks on other parts of an item do
        // nothing.
        if (view.getId() == R.id.work_review_item_delete_txt) { //删除评论
            new AlertDialog.Builder(this).setMessage("确定删除评论吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The evaluateId is read when the user confirms, from the row at the captured
                    // position.
                    deleteWorkReviews(evaluateList.get(position).getEvaluateId(), position);
                }
            }).setNegativeButton("取消", null).setTitle("操作").show();
        }
    }
}
