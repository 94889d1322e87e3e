/*
 * Lists the evaluations of one student submission and lets the teacher write or delete an
 * evaluation. onCreate reads submitId from the Intent, and getWorkReviews loads the list. The
 * comment button opens a dialog whose submit posts text and a star rating, and a success reloads
 * the list. evaluateList is the adapter's own backing list, so reloads and deletes change it in
 * place and notify the adapter. The comment button is disabled when the server's hasEvaluate is
 * "1" or after a submit, and re-enabled after a delete.
 */
package com.briverix.readingtea.activity.practice.tea.check;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.stu.check.bean.WorkReviewBean;
import com.briverix.readingtea.activity.practice.stu.check.bean.WorkReviewItemBean;
import com.briverix.readingtea.activity.practice.stu.check.bean.WorkReviewListJBeans;
import com.briverix.readingtea.activity.practice.tea.check.adapter.WorkReviewTeaAdapter;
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
 * 作业评论
 */
public class WorkReviewsActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener {

    /**
     * Comment button. Its text, clickability and background show whether this teacher has already
     * evaluated the submission.
     */
    private TextView reviewCommentTxt;
    private WorkReviewTeaAdapter reviewAdapter;
    private RecyclerView workReviewCommentRecycler;
    /**
     * Recreated on each showReviewDialog. contentDialogEdit and ratingBar point into the latest
     * dialog, and submitReviews reads them.
     */
    private Dialog reviewDialog;

    private String submitId;
    private EditText contentDialogEdit;
    private RatingBar ratingBar;

    /**
     * Backing list handed to reviewAdapter on the first load. It must remain the same instance so
     * that notifyItemRemoved and notifyDataSetChanged match the adapter's data.
     */
    private List<WorkReviewItemBean> evaluateList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_reviews);
        submitId = getIntent().getStringExtra("submitId");
        initView();
        // The load runs after initView because its success path writes to reviewCommentTxt and the
        // recycler.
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

    /**
     * 删除评论
     */
    private void deleteWorkReviews(String evaluateId, final int position) {
        // position is the adapter row captured when the delete was confirmed. On success that row
        // is removed from evaluateList, the adapter is told of that single removal, and the
        // comment button becomes clickable again so a new evaluation can be written.
        String url = APIUtils.getPracticeDeleteReviewJobTea(getApplicationContext());
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("evaluateId", evaluateId);
        requestParams.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean commonBean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                if (TextUtils.equals("200", commonBean.code)) {
                    AlerterUtils.showAlerter(WorkReviewsActivity.this, "删除评论成功", "", R.color.blue);
                    evaluateList.remove(position);
                    reviewAdapter.notifyItemRemoved(position);
                    reviewCommentTxt.setText("评论");
                    reviewCommentTxt.setClickable(true);
                    int color = 0xff2292cc;
                    reviewCommentTxt.setBackgroundColor(color);
                } else {
                    // A non-"200" code leaves the list unchanged and shows the server's msg.
                    AlerterUtils.showAlerter(WorkReviewsActivity.this, commonBean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(WorkReviewsActivity.this, "服务器错误", "", R.color.red);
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
     * Fetches the evaluations for submitId and the hasEvaluate flag. The first success builds the
     * adapter around the returned list, or around an empty list when that is null. Later successes
     * clear and refill the same list and call notifyDataSetChanged. A null data object leaves the
     * screen as it was.
     */
    private void getWorkReviews() {
        String url = APIUtils.getPracticeViewJobReviewTea(getApplicationContext());
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("submitId", submitId);
        requestParams.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("查看评论列表------" + result);
                WorkReviewListJBeans bean = JsonUtils.jsonToJavaBean(result, WorkReviewListJBeans.class);
                if (TextUtils.equals("200", bean.code)) {
                    //判断是否评论了，改变按钮状态
                    WorkReviewBean data = bean.getData();
                    if (data != null) {
                        // Only "1" disables the button, and any other value leaves it as it is, so
                        // this load never re-enables it.
                        if (TextUtils.equals("1", data.getHasEvaluate())) {
                            reviewCommentTxt.setText("已评论");
                            reviewCommentTxt.setClickable(false);
                            reviewCommentTxt.setBackgroundColor(getResources().getColor(R.color.bg_dark));
                        }
                        if (reviewAdapter == null) {
                            evaluateList = bean.getData().getEvaluateList();
                            if (evaluateList == null) {
                                evaluateList = new ArrayList<>();
                            }
                            reviewAdapter = new WorkReviewTeaAdapter(evaluateList, getApplicationContext());
                            reviewAdapter.setOnClick(WorkReviewsActivity.this);
                            workReviewCommentRecycler.setAdapter(reviewAdapter);
                        } else {
                            evaluateList.clear();
                            if (bean.getData().getEvaluateList() != null) {
                                evaluateList.addAll(bean.getData().getEvaluateList());
                            }
                            reviewAdapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    AlerterUtils.showAlerter(WorkReviewsActivity.this, bean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(WorkReviewsActivity.this, "服务器错误", "", R.color.red);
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
     * Sends the dialog's text and the rating cut to an int, so 3.5 stars is sent as "3". onClick
     * made the submit view unclickable before this call, and onFinished makes it clickable again
     * once the request ends.
     */
    private void submitReviews(final View v) {
        String url = APIUtils.getPracticeReviewJobTea(getApplicationContext());
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("submitId", submitId);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        params.addBodyParameter("evaluateContent", contentDialogEdit.getText() + "");
        int i = Float.valueOf(ratingBar.getRating()).intValue();
        params.addBodyParameter("evaluateStar", i + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("提交评论-----" + result);
                CommonBean bean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                if (TextUtils.equals("200", bean.code)) {
                    //提交成功
                    reviewDialog.dismiss();
                    reviewCommentTxt.setText("已评论");
                    reviewCommentTxt.setClickable(false);
                    reviewCommentTxt.setBackgroundColor(getResources().getColor(R.color.bg_dark));
                    AlerterUtils.showAlerter(WorkReviewsActivity.this, "评论成功", "", R.color.blue);
                    getWorkReviews();

                } else {
                    AlerterUtils.showAlerter(WorkReviewsActivity.this, bean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(WorkReviewsActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                v.setClickable(true);
            }
        });

    }

    /**
     * 写评论的window
     */
    private void showReviewDialog() {
        // Builds a new dialog and view on each call. The submit view routes to this activity's
        // onClick, and the edit and rating fields are replaced, so submitReviews reads the dialog
        // shown most recently.
        reviewDialog = new Dialog(WorkReviewsActivity.this, R.style.transparentFrameWindowStyle);
        View view = LayoutInflater.from(WorkReviewsActivity.this).inflate(R.layout.review_dialog_layout, null);
        //提交按钮
        View submitTxt = view.findViewById(R.id.review_dialog_submit_txt);
        submitTxt.setOnClickListener(this);
        contentDialogEdit = view.findViewById(R.id.review_dialog_edit);
        ratingBar = view.findViewById(R.id.work_review_dialog_rabar);
        reviewDialog.setContentView(view);
        Window window = reviewDialog.getWindow();

        // The window is sized after setContentView: full width, content height, centred, with the
        // menu animation style.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.main_menu_animstyle);

        reviewDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.work_review_comment:
                showReviewDialog();
                break;
            case R.id.review_dialog_submit_txt:
                //提交评论
                v.setClickable(false);
                submitReviews(v);
                break;
        }
    }

    /**
     * Only taps on an item's delete view are handled. The confirm dialog captures position, and
     * the evaluateId is read from evaluateList only when the user presses the positive button.
     */
    @Override
    public void onItemClick(View view, final int position, long row_id) {
        switch (view.getId()) {
            case R.id.work_review_item_delete_txt:
                //删除评论
                new AlertDialog.Builder(WorkReviewsActivity.this)
                        .setMessage("确定删除评论吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WorkReviewItemBean itemBean = evaluateList.get(position);
                                String evaluateId = itemBean.getEvaluateId();
                                deleteWorkReviews(evaluateId, position);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .setTitle("操作")
                        .show();

                break;
        }
    }
}
