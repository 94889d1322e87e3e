/*
 * Shows a paged list of point detail records fetched by POST from a URL passed in the launching
 * intent, with pull-to-refresh and load-more. pageNo is the shared cursor: refresh sets it to 1,
 * load-more raises it, a failed request lowers it again, and a reply is applied only if it still
 * matches pageNo. Replies with code "01" fill one list that the adapter keeps. A question-mark
 * button opens the rule URL in a web view when one was given.
 */
package com.briverix.readingtea.activity.integration;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.integration.adapter.IntegrationDetailAdapter;
import com.briverix.readingtea.activity.integration.bean.DetailBean;
import com.briverix.readingtea.activity.integration.bean.IntegrationDetailBean;
import com.briverix.readingtea.webView.OtherWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 积分明细
 */
public class IntegrationDetailsActivity extends AppCompatActivity {

    private ProgressDialog organDialog;

    private Context context;

    /**
     * The same list object is handed to the adapter, so it is cleared and appended in place and
     * never replaced after creation.
     */
    private List<DetailBean> list;
    private IntegrationDetailAdapter adapter;

    private TextView title_detail;              //明细名称
    private ImageView detail_question_mark;     //规则按钮
    private ListView integration_detail_list;   //列表
    private ImageView detail_back;              //返回
    private BGARefreshLayout detail_refresh;    //刷新控件

    private String titleDetail;                 //显示名称
    private String urlDetail;                   //请求接口
    private String ruleUrl;                     //规则外网地址
    /** 分页*/
    private int pageNo = 1;                     //当前页 默认为1
    private static final int pageSize = 15;     //每页个数 默认为15
    /**
     * Starts true, so load-more is refused until the first successful reply sets it from
     * pageObj.lastPage.
     */
    private boolean islast = true;              //是否是最后一页


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integration_details);

        // getExtras() is null when the activity is started without extras, and this line then
        // throws; a missing key alone falls back to an empty string.
        titleDetail = getIntent().getExtras().getString("titleDetail", "");
        urlDetail = getIntent().getExtras().getString("urlDetail", "");
        ruleUrl = getIntent().getExtras().getString("urlRule", "");

        // init and the refresh layout must be set up before the request, because the reply paths
        // call progressDialogDismiss, which uses detail_refresh.
        init();
        initRefreshLayoutUnfinished();
        progressDialogShow();
        getIntegrationDetail();



    }

    private void init(){

        // Kept so the adapter can be built inside the request callback, where this refers to the
        // callback object.
        context = this;

        detail_back = (ImageView) findViewById(R.id.detail_back);
        detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        detail_question_mark = (ImageView) findViewById(R.id.detail_question_mark);
        detail_question_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("----ruleUrl-----"+ruleUrl);
                // With an empty rule URL the button does nothing.
                if(!TextUtils.isEmpty(ruleUrl)){
                    Intent intent = new Intent(IntegrationDetailsActivity.this, OtherWebViewActivity.class);
                    intent.putExtra("url", ruleUrl);
                    startActivity(intent);
                }
            }
        });

        title_detail = (TextView) findViewById(R.id.title_detail);
        title_detail.setText(titleDetail);

        integration_detail_list = (ListView) findViewById(R.id.integration_detail_list);

    }

    /***
     * 获取积分明细
     */
    private void getIntegrationDetail(){

        // urlDetail arrives from the ranking screen with a time parameter already appended; the
        // paging values are added as further query parameters.
        RequestParams params = new RequestParams(urlDetail);

        params.addQueryStringParameter("pageNo", "" + pageNo);
        // Copied into a final local because pageNo may change before the reply comes back, for
        // example when a refresh starts while a later page is still loading.
        final int requestPage = pageNo;
        params.addQueryStringParameter("pageSize", pageSize + "");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A reply for a page other than the current one is out of date.
                if(requestPage != pageNo){
                    return;
                }
                // The first response creates the list. Later successful responses for page 1 (pull to
                // refresh) clear it, and higher pages append.
                if(list == null){
                    list = new ArrayList<>();
                }

                progressDialogDismiss();

                IntegrationDetailBean bean = new Gson().fromJson(result,IntegrationDetailBean.class);
                // Only code "01" is treated as success; any other code, or a reply with no code,
                // goes to the rollback branch.
                if ("01".equals(bean.code)) {

                    islast = bean.pageObj.lastPage;

                    if(pageNo == 1){
                        list.clear();
                    }
                    list.addAll(bean.pageObj.pageElements);
                    // The adapter is created once around list; later replies only notify it, since
                    // the list it holds is the one mutated above.
                    if(adapter == null){
                        adapter = new IntegrationDetailAdapter(context,list);
                        integration_detail_list.setAdapter(adapter);
                    }
                    else{
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Undoes the page step that led here: if load-more moved pageNo from 2 to 3
                    // and the reply is not "01", pageNo returns to 2 and the next load-more asks
                    // for page 3 again; Math.max keeps a failed page 1 at 1.
                    pageNo = Math.max(1, pageNo - 1);
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The dialog and indicators are closed; a failed next page is asked for again.
                pageNo = Math.max(1, pageNo - 1);
                progressDialogDismiss();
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
     * 初始化 BGA控件
     */
    private void initRefreshLayoutUnfinished() {

        detail_refresh = (BGARefreshLayout) findViewById(R.id.detail_refresh);
        detail_refresh.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {

            /**
             * 下拉刷新
             */
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // Together with the pageNo == 1 check in onSuccess, this reloads the first page
                // and replaces the list rather than appending to it.
                pageNo = 1;
                getIntegrationDetail();
            }

            /**
             * 上拉加载
             */
            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Returning false refuses the load-more without a request; otherwise the page is
                // advanced before the request so the reply's requestPage matches it.
                if (islast) {
                    return false;
                } else {
                    pageNo = pageNo + 1;
                    getIntegrationDetail();
                    return true;
                }
            }
        });

        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        detail_refresh.setRefreshViewHolder(refreshViewHolder);

        // 为了增加下拉刷新头部和加载更多的通用性，提供了以下可选配置选项
        refreshViewHolder.setLoadingMoreText("正在加载更多……");
        refreshViewHolder.setLoadMoreBackgroundColorRes(R.color.button_selected);

        detail_refresh.setCustomHeaderView(null, false);
    }


    /**
     * 进度条
     */
    private void progressDialogShow(){
        if(organDialog == null){
            organDialog = new ProgressDialog(this);
            organDialog.setMessage("正在加载数据……");
            organDialog.setCanceledOnTouchOutside(false);
            organDialog.setCancelable(true);
            organDialog.show();
        }
        else{
            organDialog.show();
        }
    }

    /**
     * 关闭进度条
     */
    private void progressDialogDismiss(){
        // Ends both the load-more and the refresh indicators along with the dialog, so one call
        // closes whichever one a request started.
        if(organDialog != null) organDialog.dismiss();
        detail_refresh.endLoadingMore();
        detail_refresh.endRefreshing();
    }

}
