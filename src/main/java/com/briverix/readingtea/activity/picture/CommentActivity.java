/*
 * A detail screen for one artwork, passed in as the "artBean" extra, showing its details above a
 * paged list of comments. Its header view has the author, picture, praise count and a heart button
 * state taken from the bean. The comment list is an XRecyclerView: pull-to-refresh reloads page 1,
 * scrolling to the end asks for the next page, and each reply is matched against the current page
 * number so a late reply cannot corrupt the list. The bottom input swaps the heart button for a
 * send button while it holds text. Sending a comment posts it and then refreshes the list from
 * page 1.
 */
package com.briverix.readingtea.activity.picture;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.adapter.CommentAdapter;
import com.briverix.readingtea.activity.picture.bean.ArtWorkBean;
import com.briverix.readingtea.activity.picture.bean.CommentBean;
import com.briverix.readingtea.activity.picture.bean.CommentJsonBeans;
import com.briverix.readingtea.activity.picture.common.BaseAppCompat;
import com.briverix.readingtea.activity.picture.common.CommonAPI;
import com.briverix.readingtea.bean.CommonBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myView.CircleImageView;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.ImageGlideUtil;
import com.briverix.readingtea.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CommentActivity extends BaseAppCompat implements View.OnClickListener {
    private Toolbar toolBar;
    private XRecyclerView commentRecyclerview;
    private EditText commentEdit;
    private ShineButton commentHeartBtn;
    private TextView commentSendTxt;
    private View headLayoutView;
    private CircleImageView commentHeadImg;
    private TextView commentNameCampusTxt;
    private TextView commentPraiseCountTxt;
    private ImageView commentPicImg;
    private TextView commentArtNameTxt;
    private TextView commentTypeTxt;
    private TextView commentTeacherTxt;
    private TextView commentClassTxt;
    private ArtWorkBean artWorkBean;
    /**
     * The page of comments being asked for or last loaded; it starts at 1 on each refresh and goes
     * up by 1 for each load-more.
     */
    private int pageNo;
    /**
     * Set from each good reply's last flag; while true, load-more asks for nothing and the footer
     * shows that there is no more data.
     */
    private boolean isLast;
    private CommentAdapter commentAdapter;
    /**
     * One list shared with the adapter for the whole life of the screen; replies clear or append
     * to it, never replace it.
     */
    private List<CommentBean> commentBeans;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        artWorkBean = getIntent().getParcelableExtra("artBean");
        // The order matters: initRecyclerHeadView sets the heart button created in initView, and
        // initrecyclerView adds the header view that initRecyclerHeadView builds.
        initView();
        initRecyclerHeadView();
        initrecyclerView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_heart_btn:
                // praiseCount is kept as a string, so it must hold a decimal integer or parseInt
                // throws.
                int count = Integer.parseInt(artWorkBean.praiseCount);
                // The button's checked state has already flipped when this runs, so checked means
                // the user has just praised: for example "5" shows 6 and sends a praise, and
                // unchecking then shows 5 and sends a cancel.
                if (((ShineButton) v).isChecked()) {
                    commentPraiseCountTxt.setText("" + (++count));
                    CommonAPI.praised(getApplicationContext(),
                            CommonUtil.getPersonId(getApplicationContext()), artWorkBean.id);
                } else {
                    commentPraiseCountTxt.setText("" + (--count));
                    CommonAPI.praiseCancel(getApplicationContext(),
                            CommonUtil.getPersonId(getApplicationContext()), artWorkBean.id);
                }
                // Writing the new count back to the bean keeps the next tap counting from the
                // shown number, not the one the screen opened with.
                artWorkBean.praiseCount = count + "";
                break;
            case R.id.comment_praise_count_txt:
                Intent intent = new Intent(CommentActivity.this, PraiseListActivity.class);
                intent.putExtra("picId", artWorkBean.id);
                startActivity(intent);
                break;
            case R.id.comment_send_txt:
                // The limit counts characters of the input, so 50 passes and 51 is refused with
                // the keyboard hidden first, so the alert can be seen.
                if (commentEdit.getText() == null || commentEdit.getText().length() > 50) {
                    CommonUtil.hideSoftInput(commentEdit);
                    AlerterUtils.showAlerter(CommentActivity.this,
                            "评论限制50字以内", "", R.color.red);
                } else {
                    sendComment();
                }
                break;
        }
    }

    private void initView() {
        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commentRecyclerview = (XRecyclerView) findViewById(R.id.comment_recyclerview);
        commentEdit = (EditText) findViewById(R.id.comment_edit);
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The heart button and the send text swap visibility: any text shows send, and an
                // empty field shows the heart again.
                if (s.length() > 0) {
                    commentHeartBtn.setVisibility(View.GONE);
                    commentSendTxt.setVisibility(View.VISIBLE);
                } else {
                    commentHeartBtn.setVisibility(View.VISIBLE);
                    commentSendTxt.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        commentHeartBtn = (ShineButton) findViewById(R.id.comment_heart_btn);
        commentHeartBtn.setOnClickListener(this);
        commentSendTxt = (TextView) findViewById(R.id.comment_send_txt);
        commentSendTxt.setOnClickListener(this);
    }

    private void initRecyclerHeadView() {
        // Inflated with no parent because XRecyclerView takes it as a header view in
        // initrecyclerView.
        headLayoutView = LayoutInflater.from(CommentActivity.this).inflate(R.layout.comment_art_layout, null);
        commentHeadImg = (CircleImageView) headLayoutView.findViewById(R.id.comment_head_img);
        commentNameCampusTxt = (TextView) headLayoutView.findViewById(R.id.comment_name_campus_txt);
        commentPraiseCountTxt = (TextView) headLayoutView.findViewById(R.id.comment_praise_count_txt);
        commentPraiseCountTxt.setOnClickListener(this);
        commentPicImg = (ImageView) headLayoutView.findViewById(R.id.comment_pic_img);
        commentArtNameTxt = (TextView) headLayoutView.findViewById(R.id.comment_art_name_txt);
        commentTypeTxt = (TextView) headLayoutView.findViewById(R.id.comment_type_txt);
        commentTeacherTxt = (TextView) headLayoutView.findViewById(R.id.comment_teacher_txt);
        commentClassTxt = (TextView) headLayoutView.findViewById(R.id.comment_class_txt);
        // The avatar path is joined to the base URL from getIceBaseUrl, while the thumbnail path
        // is passed to the loader as it stands.
        ImageGlideUtil.squareImgFromNetwork(CommentActivity.this, commentHeadImg,
                CommonUrl.getIceBaseUrl(getApplicationContext()) + artWorkBean.photoPath);
        commentNameCampusTxt.setText(artWorkBean.stuName + "( " + artWorkBean.campus + ")");
        commentPraiseCountTxt.setText(artWorkBean.praiseCount);
        ImageGlideUtil.squareImgFromNetwork(CommentActivity.this, commentPicImg, artWorkBean.thumbnailPath);
        commentArtNameTxt.setText(artWorkBean.workName);
        commentTypeTxt.setText(artWorkBean.pictureType);
        commentTeacherTxt.setText("指导教师:" + artWorkBean.teaName);
        commentClassTxt.setText(artWorkBean.className);
        // The heart starts checked only when ispraise is exactly "1"; any other value, null
        // included, leaves it unchecked.
        commentHeartBtn.setChecked(TextUtils.equals("1", artWorkBean.ispraise), false);
    }

    private void initrecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(CommentActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentRecyclerview.setLayoutManager(layoutManager);
        commentRecyclerview.addHeaderView(headLayoutView);
        commentRecyclerview.setFootViewText("正在加载", "没有数据了");
        commentRecyclerview.setRefreshProgressStyle(22);
        commentRecyclerview.setLoadingMoreProgressStyle(7);
        commentRecyclerview.setArrowImageView(R.mipmap.iconfont_downgrey);
        commentRecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh always goes back to page 1, and requestComment clears the list when
                // that page arrives.
                pageNo = 1;
                requestComment();
            }

            @Override
            public void onLoadMore() {
                // Once the last page is known, load-more sends nothing and pageNo stays where it
                // is.
                if (!isLast) {
                    pageNo++;
                    requestComment();
                }
            }
        });

        commentBeans = new ArrayList<>();
        commentAdapter = new CommentAdapter(commentBeans);
        commentRecyclerview.setAdapter(commentAdapter);
        // 手动触发首次加载
        commentRecyclerview.refresh();
    }

    private void requestComment() {
        String url = CommonUrl.getPictureUrl(getApplicationContext()) + "/artWorks/commentsList";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("picId", artWorkBean.id);
        params.addBodyParameter("pageNo", pageNo + "");
        // Captures the page this request asked for, so its reply can be compared with pageNo after
        // a later refresh or load-more has changed it.
        final int requestPage = pageNo;
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A load-more reply that comes after a refresh belongs to the old list: dropped.
                if (requestPage != pageNo) {
                    return;
                }
                CommentJsonBeans commentJsonBeans = JsonUtils.jsonToJavaBean(result, CommentJsonBeans.class);
                if (CommonAPI.isOK(commentJsonBeans.code)) {
                    // isLast comes from each good reply, so a refresh that brings new comments can
                    // open paging again.
                    isLast = commentJsonBeans.last;
                    // Page 1 replaces the list, and later pages append: a refresh clears and then
                    // adds page 1, and a load-more of page 2 adds its rows after them.
                    if (pageNo == 1) {
                        commentBeans.clear();
                    }
                    commentBeans.addAll(commentJsonBeans.data);
                    commentAdapter.notifyDataSetChanged();
                } else {
                    // A bad code on a later page moves pageNo back, so the next load-more asks for
                    // that same page again; for example, a failed page 3 returns pageNo to 2, and
                    // the next scroll asks for 3 again.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    AlerterUtils.showAlerter(CommentActivity.this, "请求错误码" + commentJsonBeans.code, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The step back only happens when this request is still the current one, so an
                // error from an old load-more cannot undo a newer refresh's page 1.
                if (requestPage > 1 && requestPage == pageNo) {
                    pageNo--;
                }
                // Both loading indicators are stopped here as well as in onFinished, so neither
                // spinner is left running after a failed request.
                commentRecyclerview.loadMoreComplete();
                commentRecyclerview.refreshComplete();
                AlerterUtils.showAlerter(CommentActivity.this,
                        "服务器繁忙,稍后再试", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the refresh indicator
                // stops whatever the outcome.
                commentRecyclerview.refreshComplete();
                // When the last page is known, the footer switches to its no-more-data text
                // instead of ending the load-more spinner.
                if (isLast) {
                    commentRecyclerview.setNoMore(true);
                } else {
                    commentRecyclerview.loadMoreComplete();
                }
            }
        });
    }

    private void sendComment() {
        String url = CommonUrl.getPictureUrl(getApplicationContext()) + "/artWorks/submitComment";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        params.addBodyParameter("picId", artWorkBean.id);
        // Adding an empty string turns the Editable into its text.
        params.addBodyParameter("content", commentEdit.getText() + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean commonBean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                if (CommonAPI.isOK(commonBean.code)) {
                    // Clearing the input fires the TextWatcher, which hides the send text and
                    // shows the heart button again.
                    commentEdit.setText("");
                    CommonUtil.hideSoftInput(commentEdit);
                    AlerterUtils.showAlerter(CommentActivity.this,
                            "", "评论成功", R.color.blue);
                    // Refreshing goes through onRefresh, so the list reloads from page 1, where
                    // the new comment can appear.
                    commentRecyclerview.refresh();
                } else {
                    AlerterUtils.showAlerter(CommentActivity.this,
                            "评论失败,错误码" + commonBean.code, "", R.color.red);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(CommentActivity.this,
                        "服务器错误", "", R.color.red);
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
