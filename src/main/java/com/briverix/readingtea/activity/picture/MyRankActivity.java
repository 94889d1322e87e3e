/*
 * Shows the ranked artworks for one picture type and school segment, both passed in as intent
 * extras, for the person id from CommonUtil, which is sent as teaId. The list supports
 * pull-to-refresh and load-more. Pulling down resets pageNo to 1 and loading more increases it.
 * Each change is followed by one POST in requestData, whose reply fills moreBeans, the list the
 * adapter draws. Each request remembers the page it asked for, so late replies are ignored and a
 * failed page is rolled back. Row taps toggle praise locally and on the server, or open the
 * detail, praiser list or comment screen.
 */
package com.briverix.readingtea.activity.picture;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.adapter.RankMoreAdapter;
import com.briverix.readingtea.activity.picture.bean.ArtWorkBean;
import com.briverix.readingtea.activity.picture.bean.RankAllBean;
import com.briverix.readingtea.activity.picture.bean.RankMoreJsonBeans;
import com.briverix.readingtea.activity.picture.common.BaseAppCompat;
import com.briverix.readingtea.activity.picture.common.CommonAPI;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyRankActivity extends BaseAppCompat implements View.OnClickListener, OnItemClickListener {
    private XRecyclerView myRankXrecycler;
    private TextView myRankTypeTxt, myRankSchoolTxt;
    private Toolbar toolBar;
    /**
     * typeId and school are sent to the server. typeName and schoolName are shown in the header,
     * and typeName is also copied into the beans passed to the detail and comment screens.
     */
    private String typeId, school, typeName, schoolName;
    /**
     * The adapter holds this same list instance and onItemClick indexes it by position. It is
     * cleared and refilled in place, never reassigned, so both always see the same rows.
     */
    private List<RankAllBean> moreBeans;
    private RankMoreAdapter rankMoreAdapter;
    /**
     * Page last asked for. It starts at 0, but onRefresh sets it to 1 before the first request.
     */
    private int pageNo;
    /**
     * Taken from the server's last flag. It stops onLoadMore from asking past the end and makes
     * onFinished show the no-more footer.
     */
    private boolean isLast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rank);
        // getStringExtra returns null for a missing extra, and a null is then sent or shown as is.
        typeId = getIntent().getStringExtra("typeId");
        school = getIntent().getStringExtra("school");
        typeName = getIntent().getStringExtra("typeName");
        schoolName = getIntent().getStringExtra("schoolName");
        // initView must run first, because initrecyclerView uses the recycler view that initView
        // looks up.
        initView();
        initrecyclerView();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // position indexes moreBeans directly, since the adapter was built on the same list.
        RankAllBean bean = moreBeans.get(position);
        switch (view.getId()) {
            //图片点击事件
            case R.id.rank_more_art_img:
                // Only display fields are copied. pictureType comes from this screen's typeName,
                // not from the row.
                ArtWorkBean artBeans = new ArtWorkBean();
                artBeans.teaName = bean.teaName;
                artBeans.className = bean.className;
                artBeans.campus = bean.campus;
                artBeans.stuName = bean.stuName;
                artBeans.id = bean.id;
                artBeans.pictureType = typeName;
                artBeans.ispraise = bean.ispraise;
                artBeans.praiseCount = bean.praiseCount;
                artBeans.thumbnailPath = bean.thumbnailPath;
                artBeans.primitivePath = bean.primitivePath;
                artBeans.workName = bean.workName;
                CommonAPI.goToArtDetail(this, view, artBeans);
                break;
            case R.id.rank_more_praise_btn:
                // The praise toggle is optimistic: the count and flag change at once, and the
                // server call is sent without waiting. For example, praiseCount "5" with ispraise
                // "1" becomes "4" and "0", then praiseCancel is sent.
                int praiseNum = Integer.parseInt(bean.praiseCount);
                // Only "1" counts as praised. Any other value, null included, takes the praise
                // branch.
                if (TextUtils.equals("1", bean.ispraise)) {
                    praiseNum--;
                    bean.praiseCount = "" + praiseNum;
                    bean.ispraise = "0";
                    CommonAPI.praiseCancel(getApplicationContext(), CommonUtil.getPersonId(getApplicationContext()), bean.id);
                } else {
                    praiseNum++;
                    bean.praiseCount = "" + praiseNum;
                    bean.ispraise = "1";
                    CommonAPI.praised(getApplicationContext(), CommonUtil.getPersonId(getApplicationContext()), bean.id);
                }
                // Redraws the rows so the new count and button state show.
                rankMoreAdapter.notifyDataSetChanged();
                break;
            case R.id.rank_more_praise_num_txt:
                Intent intent = new Intent(this, PraiseListActivity.class);
                // PraiseListActivity reads this extra as picId and loads the praisers of this
                // artwork.
                intent.putExtra("picId", bean.id);
                startActivity(intent);
                break;
            case R.id.rank_more_comment_num_txt:
                // The comment screen also gets praiseCount, ispraise and the avatar, so it opens with
                // the current praise state.
                ArtWorkBean artBeans1 = new ArtWorkBean();
                artBeans1.praiseCount = bean.praiseCount;
                artBeans1.ispraise = bean.ispraise;
                artBeans1.teaName = bean.teaName;
                artBeans1.className = bean.className;
                artBeans1.campus = bean.campus;
                artBeans1.stuName = bean.stuName;
                artBeans1.id = bean.id;
                artBeans1.pictureType = typeName;
                artBeans1.photoPath = bean.photoPath;
                artBeans1.thumbnailPath = bean.thumbnailPath;
                artBeans1.primitivePath = bean.primitivePath;
                artBeans1.workName = bean.workName;
                Intent intent1 = new Intent(this, CommentActivity.class);
                // Passing the bean as an extra requires ArtWorkBean to be Serializable or
                // Parcelable.
                intent1.putExtra("artBean", artBeans1);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    private void initView() {
        myRankTypeTxt = (TextView) findViewById(R.id.my_rank_type_txt);
        myRankTypeTxt.setText(typeName);
        myRankSchoolTxt = (TextView) findViewById(R.id.my_rank_school_txt);
        myRankSchoolTxt.setText(schoolName);
        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRankActivity.this.finish();
            }
        });
        myRankXrecycler = (XRecyclerView) findViewById(R.id.my_rank_xrecycler);
    }

    private void initrecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        myRankXrecycler.setLayoutManager(manager);
        /*-------------设置下拉刷新和加载更多--------------*/
        myRankXrecycler.setFootViewText("正在加载", "没有数据了");
        myRankXrecycler.setRefreshProgressStyle(22);
        myRankXrecycler.setLoadingMoreProgressStyle(7);
        myRankXrecycler.setLoadingMoreEnabled(true);
        myRankXrecycler.setArrowImageView(R.mipmap.iconfont_downgrey);
        /*-------------添加刷新事件--------------*/
        myRankXrecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-down always restarts at page 1, and the page-1 reply clears the list
                // before adding rows.
                pageNo = 1;
                requestData();
            }

            @Override
            public void onLoadMore() {
                // Once the server marks the last page, further scroll-to-end events send no
                // request.
                if (!isLast) {
                    pageNo++;
                    requestData();
                }
            }
        });
        // The list and adapter are set up after the listener and before refresh(), so the first
        // reply has a list to fill.
        moreBeans = new ArrayList<>();
        rankMoreAdapter = new RankMoreAdapter(moreBeans);
        rankMoreAdapter.setItemClickListener(this);
        myRankXrecycler.setAdapter(rankMoreAdapter);
        // Starts the first load through the onRefresh callback above, which sets pageNo to 1.
        myRankXrecycler.refresh();
    }

    private void requestData() {
        // Snapshot of the page this call asks for. The callbacks compare it with the live pageNo
        // to spot replies made stale by a later refresh or load.
        final int requestPage = pageNo;
        String url = CommonUrl.getPictureUrl(getApplicationContext()) + "/rank/myRankingTea";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("schoolSegmentId", school);
        params.addBodyParameter("pictureType", typeId);
        params.addBodyParameter("teaId", CommonUtil.getPersonId(getApplicationContext()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Example: page 3 is in flight when the user pulls to refresh and pageNo becomes
                // 1. The page-3 reply has requestPage 3 and is dropped, so old rows are not
                // appended after the fresh page 1.
                if (requestPage != pageNo) {
                    return;
                }
                RankMoreJsonBeans moreBean = JsonUtils.jsonToJavaBean(result, RankMoreJsonBeans.class);
                // The last flag and data are read only when isOK accepts the reply code.
                if (CommonAPI.isOK(moreBean.code)) {
                    isLast = moreBean.last;
                    // A page-1 reply replaces the list; any later page is appended.
                    if (requestPage == 1) {
                        moreBeans.clear();
                    }
                    moreBeans.addAll(moreBean.data);
                    rankMoreAdapter.notifyDataSetChanged();
                } else {
                    // Rolls the counter back so the next load-more asks for the same page again,
                    // while page 1 stays 1. For example, if page 4 is rejected, pageNo goes to 3
                    // and the next scroll asks for 4 again.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    // The alert shows the server's own msg text.
                    AlerterUtils.showAlerter(MyRankActivity.this, moreBean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The counter is rolled back only when this failure is for the page still current.
                // A stale failure therefore cannot undo a newer request's page number.
                if (requestPage > 1 && requestPage == pageNo) {
                    pageNo--;
                }
                myRankXrecycler.loadMoreComplete();
                myRankXrecycler.refreshComplete();
                AlerterUtils.showAlerter(MyRankActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success or error, including replies dropped as stale, so the
                // pull-down spinner is stopped here.
                myRankXrecycler.refreshComplete();
                if (isLast) {
                    // With no more pages the footer switches to its no-more text; otherwise it
                    // resets for the next load.
                    myRankXrecycler.setNoMore(true);
                } else {
                    myRankXrecycler.loadMoreComplete();
                }
            }
        });
    }
}
