/*
 * Shows the full ranking list for one picture type and school segment, which arrive through the
 * intent as typeId, typeName, school and schoolName. onCreate stores those extras, initView binds
 * the views, and initrecyclerView builds the list and adapter and starts a refresh whose listener
 * calls requestData. requestData posts the two ids with the user's personId and replaces the
 * contents of moreBeans, the list shared with the adapter, from the reply. Row taps either toggle
 * praise in that list in place or open the detail, praise-list and comment screens, and
 * onActivityResult copies praise state back from the detail screen.
 */
package com.briverix.readingtea.activity.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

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

/**
 * 排行榜更多
 */
public class RankMoreActivity extends BaseAppCompat implements View.OnClickListener , OnItemClickListener {

    /**
     * Set from the intent in onCreate before any view or request uses them; typeId and school go
     * into the request, the two names into the header texts, and all four are forwarded to
     * MyRankActivity.
     */
    private String typeId;
    private String school;
    private String typeName;
    private String schoolName;
    private TextView rankMoreTypeTxt;
    private TextView rankMoreSchoolTxt;
    private TextView rankMoreMyRankTxt;

    private RankMoreAdapter rankMoreAdapter;
    private XRecyclerView rankMoreXrecycler;
    /**
     * Stays the same instance for the whole screen: requestData clears and refills it, and row
     * handlers index it by the adapter's position.
     */
    private List<RankAllBean> moreBeans;
    private Toolbar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_more);
        typeId = getIntent().getStringExtra("typeId");
        school = getIntent().getStringExtra("school");
        typeName = getIntent().getStringExtra("typeName");
        schoolName = getIntent().getStringExtra("schoolName");

        // initView has to run first because it assigns rankMoreXrecycler, which initrecyclerView
        // configures at once.
        initView();
        initrecyclerView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rank_more_my_rank_txt) {
            Intent intent = new Intent(this, MyRankActivity.class);
            intent.putExtra("typeId", typeId);
            intent.putExtra("typeName", typeName);
            intent.putExtra("school", school);
            intent.putExtra("schoolName", schoolName);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // The position indexes moreBeans directly, so it is a data index rather than a
        // RecyclerView row.
        RankAllBean allBean = moreBeans.get(position);
        switch (view.getId()) {
            case R.id.rank_more_art_img:
                // pictureType takes this screen's typeName rather than a row field; the detail
                // screen is opened for a result so onActivityResult can sync praise state.
                ArtWorkBean artWorkBean1 = new ArtWorkBean();
                artWorkBean1.teaName = allBean.teaName;
                artWorkBean1.className = allBean.className;
                artWorkBean1.campus = allBean.campus;
                artWorkBean1.stuName = allBean.stuName;
                artWorkBean1.id = allBean.id;
                artWorkBean1.pictureType = typeName;
                artWorkBean1.thumbnailPath = allBean.thumbnailPath;
                artWorkBean1.primitivePath = allBean.primitivePath;
                artWorkBean1.workName = allBean.workName;
                artWorkBean1.ispraise = allBean.ispraise;
                artWorkBean1.praiseCount = allBean.praiseCount;
                CommonAPI.goToArtDetailForResult(this, view, artWorkBean1);
                break;
            case R.id.rank_more_praise_num_txt:
                Intent intent = new Intent(this, PraiseListActivity.class);
                intent.putExtra("picId", allBean.id);
                startActivity(intent);
                break;
            case R.id.rank_more_praise_btn:
                // The count and flag change locally first, and the request is sent without waiting
                // for its reply; praiseCount must parse as an int. Example: count "5" with
                // ispraise "1" becomes "4" and "0" and praiseCancel is sent; with any other
                // ispraise it becomes "6" and "1" and praised is sent.
                int praise = Integer.parseInt(allBean.praiseCount);
                if (TextUtils.equals("1", allBean.ispraise)) {
                    allBean.praiseCount = "" + (--praise);
                    allBean.ispraise = "0";
                    CommonAPI.praiseCancel(getApplicationContext(),
                            CommonUtil.getPersonId(getApplicationContext()), allBean.id);
                } else {
                    allBean.praiseCount = "" + (++praise);
                    allBean.ispraise = "1";
                    CommonAPI.praised(getApplicationContext(),
                            CommonUtil.getPersonId(getApplicationContext()), allBean.id);
                }
                // The +1 skips the refresh header row that XRecyclerView places ahead of the data
                // rows.
                rankMoreAdapter.notifyItemChanged(position + 1);
                break;
            case R.id.rank_more_comment_num_txt:
                // Same copy as the image case plus photoPath, but CommentActivity is started
                // normally, so nothing from it returns through onActivityResult.
                ArtWorkBean artWorkBean = new ArtWorkBean();
                artWorkBean.praiseCount = allBean.praiseCount;
                artWorkBean.ispraise = allBean.ispraise;
                artWorkBean.teaName = allBean.teaName;
                artWorkBean.className = allBean.className;
                artWorkBean.campus = allBean.campus;
                artWorkBean.stuName = allBean.stuName;
                artWorkBean.id = allBean.id;
                artWorkBean.pictureType = typeName;
                artWorkBean.thumbnailPath = allBean.thumbnailPath;
                artWorkBean.primitivePath = allBean.primitivePath;
                artWorkBean.workName = allBean.workName;
                artWorkBean.photoPath=allBean.photoPath;
                Intent intent1 = new Intent(this, CommentActivity.class);
                intent1.putExtra("artBean", artWorkBean);
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is handled as a detail-screen result and must carry an imgDetail bean.
        if (resultCode == Activity.RESULT_OK) {
            ArtWorkBean artWorkBean = data.getParcelableExtra("imgDetail");
            // A probe holding only the id is looked up with indexOf, so the match depends on
            // RankAllBean equality covering id; with no match index is -1 and get throws.
            RankAllBean allBean = new RankAllBean();
            allBean.id = artWorkBean.id;
            int index = moreBeans.indexOf(allBean);
            allBean = moreBeans.get(index);
            allBean.ispraise = artWorkBean.ispraise;
            allBean.praiseCount = artWorkBean.praiseCount;
            rankMoreAdapter.notifyDataSetChanged();
        }
    }

    private void initrecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rankMoreXrecycler.setLayoutManager(manager);
        rankMoreXrecycler.setFootViewText("正在加载", "");
        rankMoreXrecycler.setRefreshProgressStyle(22);
        rankMoreXrecycler.setLoadingMoreProgressStyle(7);
        // Only pull-to-refresh reloads; with paging off, onLoadMore stays empty and each request
        // replaces the whole list.
        rankMoreXrecycler.setLoadingMoreEnabled(false);
        rankMoreXrecycler.setArrowImageView(R.mipmap.iconfont_downgrey);
        // A zero change duration lets notifyItemChanged after a praise toggle redraw the row at
        // once instead of cross-fading it.
        rankMoreXrecycler.getItemAnimator().setChangeDuration(0);
        rankMoreXrecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        moreBeans = new ArrayList<>();
        // The adapter is given moreBeans itself, and requestData refills that list in place before
        // notifying.
        rankMoreAdapter = new RankMoreAdapter(moreBeans);
        rankMoreAdapter.setItemClickListener(this);
        rankMoreXrecycler.setAdapter(rankMoreAdapter);
        // Called last, once the listener and adapter exist, so the first load runs through
        // onRefresh into requestData.
        rankMoreXrecycler.refresh();
    }

    private void requestData() {
        String url = CommonUrl.getPictureUrl(getApplicationContext()) + "/rank/rankMore";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("schoolSegmentId", school);
        params.addBodyParameter("pictureType", typeId);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                RankMoreJsonBeans rankMoreJsonBeans = JsonUtils.jsonToJavaBean(result, RankMoreJsonBeans.class);
                // On success the old rows are dropped for the reply's data; otherwise the server's
                // msg is shown and the current rows stay.
                if (CommonAPI.isOK(rankMoreJsonBeans.code)) {
                    moreBeans.clear();
                    moreBeans.addAll(rankMoreJsonBeans.data);
                    rankMoreAdapter.notifyDataSetChanged();
                } else {
                    AlerterUtils.showAlerter(RankMoreActivity.this, rankMoreJsonBeans.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(RankMoreActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after whichever of success, error or cancel ran, so the
                // refresh spinner stops here in each case.
                rankMoreXrecycler.refreshComplete();
            }
        });
    }

    private void initView() {
        rankMoreTypeTxt = (TextView) findViewById(R.id.rank_more_type_txt);
        rankMoreTypeTxt.setText(typeName);
        rankMoreSchoolTxt = (TextView) findViewById(R.id.rank_more_school_txt);
        rankMoreSchoolTxt.setText(schoolName);
        rankMoreMyRankTxt = (TextView) findViewById(R.id.rank_more_my_rank_txt);
        rankMoreMyRankTxt.setOnClickListener(this);
        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rankMoreXrecycler = (XRecyclerView) findViewById(R.id.rank_more_xrecycler);
    }
}
