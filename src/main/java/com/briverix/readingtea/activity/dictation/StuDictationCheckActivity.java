/*
 * Shows a student's dictation assignments in two tabs, unfinished and finished, each with its own
 * ListView, pull-to-refresh layout, page counter, row list and adapter. onResume shows a progress
 * dialog and reloads page 1 of the selected tab. Pulling down reloads page 1, and scrolling to the
 * bottom asks for the next page until a reply marks the last page. Each request posts the person
 * id and page number through xUtils, parses the JSON reply with Gson and appends the rows. Tapping
 * a row opens the start screen for unfinished work or the detail screen for finished work, passing
 * the assignment id and sub-type.
 */
package com.briverix.readingtea.activity.dictation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.google.gson.Gson;
import com.briverix.readingtea.R;
import com.briverix.readingtea.adapter.CompleteAdapter;
import com.briverix.readingtea.adapter.CompletedAdapter;
import com.briverix.readingtea.bean.StuDictationFinishedBean;
import com.briverix.readingtea.bean.StuDictationUnfinishedBean;
import com.briverix.readingtea.bean.StuWork;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 学生听写作业选择界面
 */

public class StuDictationCheckActivity extends AppCompatActivity{

    /**
     * The activity itself. The finished adapter receives it directly, while the unfinished adapter
     * is given its application context instead.
     */
    private Context context = this;
    /**
     * Rows of the unfinished tab, null until the first reply arrives. The adapter and the row
     * click handler share this same list, so a ListView position indexes it directly.
     */
    private List<StuWork> data;
    /**
     * Rows of the finished tab, with the same lifecycle and sharing as data.
     */
    private List<StuWork> dataList;
    private Intent intent;

    private TextView stu_title1_unfinished,stu_title1_finish;
    private ImageView left_fh;
    private ListView complete_list,completed_list;
    private CompleteAdapter unfinishedAdapter;//未完成作业的adapter
    private CompletedAdapter finishedAdapter;//已完成作业的adapter
    private ProgressDialog programDialog;
    /**
     * Only the layout of the selected tab is visible; the other is set to GONE on each tab switch.
     */
    private BGARefreshLayout refresh_unfinished,refresh_finished;

    /**
     * Page counters start at 1 and are stepped back when a load fails. For example, after page 2 a
     * load-more sets 3; if that request fails the counter returns to 2, so the next scroll asks
     * for page 3 again.
     */
    private int pageNoUnfinished = 1;
    private int pageNoFinished = 1;
    private static final int pageSize = 15;
    /**
     * Both flags start true, so load-more is refused until a reply reports that its page is not
     * the last.
     */
    private boolean unfinishedIslast = true;
    private boolean finishedIslast = true;
    /**
     * Set by every onResume and consumed by the next tab switch, so the newly shown tab is
     * reloaded once; later switches just show the list already loaded.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.student_tx_layout);
        // initView must run first so the tab views exist. onResume, which follows onCreate, reads
        // their selected state and ends the refresh layouts found by the two init calls.
        initView();
         initRefreshLayoutUnfinished();
         initRefreshLayoutFinished();
    }

    private void initRefreshLayoutUnfinished() {
        refresh_unfinished = (BGARefreshLayout) findViewById(R.id.refresh_unfinished);
        refresh_unfinished.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // Resetting to page 1 makes the reply handler clear the list, so a pull-down
                // replaces the rows instead of appending them.
                pageNoUnfinished = 1;
                getUnfinishedWork();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Returning false tells the layout there is nothing more to load. Returning true
                // keeps its loading footer shown until progressDialogDismiss ends it.
                if(unfinishedIslast) {
                    return false;
                }
                pageNoUnfinished++;
                getUnfinishedWork();
                return true;
            }
        });

        // The second argument enables the load-more footer.
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refresh_unfinished.setRefreshViewHolder(refreshViewHolder);
        refreshViewHolder.setLoadingMoreText("正在加载更多……");
        refreshViewHolder.setLoadMoreBackgroundColorRes(R.color.button_selected);
        refresh_unfinished.setCustomHeaderView(null, false);
    }

    private void initRefreshLayoutFinished() {
        refresh_finished = (BGARefreshLayout) findViewById(R.id.refresh_finished);
        refresh_finished.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // Unlike the unfinished tab, a pull-down here reloads only while the finished tab
                // is selected.
                if (stu_title1_finish.isSelected()) {
                    pageNoFinished = 1;
                    getfinishedWork();
                }
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                if(finishedIslast){
                    return false;
                }
                pageNoFinished++;
                getfinishedWork();
                return true;
            }
        });

        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refresh_finished.setRefreshViewHolder(refreshViewHolder);
        refreshViewHolder.setLoadingMoreText("正在加载更多……");
        refreshViewHolder.setLoadMoreBackgroundColorRes(R.color.button_selected);
        refresh_finished.setCustomHeaderView(null, false);
    }

    /**
     * The dialog is built once and reused. Back can cancel it, but a touch outside cannot.
     */
    private void progressDialogShow(){
        if(programDialog == null) {
            programDialog = new ProgressDialog(this);
            programDialog.setMessage("正在加载数据……");
            programDialog.setCanceledOnTouchOutside(false);
            programDialog.setCancelable(true);
            programDialog.show();
        }else{
            programDialog.show();
        }
    }
    /**
     * Ends refreshing and loading-more on both layouts whichever tab asked, so any reply or error
     * stops every spinner.
     */
    private void progressDialogDismiss(){
        if(programDialog!=null) {
            programDialog.dismiss();
        }
        refresh_unfinished.endLoadingMore();
        refresh_unfinished.endRefreshing();
        refresh_finished.endLoadingMore();
        refresh_finished.endRefreshing();
    }

    /**
     * 获取未完成作业
     */
    private void getUnfinishedWork() {
        // Posts the person id, page number and page size to the unfinished-list action under the
        // study base URL.
        String url = CommonUrl.getStudyBaseUrl(getApplicationContext())+"/ListeningAction.a?searchUnFinishedListByStu";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("id",CommonUtil.getPersonId(getApplicationContext()));
        params.addQueryStringParameter("type","1");
        params.addQueryStringParameter("timestamp","2014-01-0112:22:22");
        params.addQueryStringParameter("pageNo",pageNoUnfinished+"");
        // The requested page is captured so the callbacks can tell whether the counter has since
        // moved. For example, a pull-down that resets the counter to 1 while page 3 is pending
        // makes the page 3 reply stale.
        final int requestPage = pageNoUnfinished;
        params.addQueryStringParameter("pageSize",pageSize+"");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A reply for a page other than the current one is out of date.
                if(requestPage != pageNoUnfinished){
                    return;
                }
                // The first reply creates the list. A page-1 reply clears it, and later pages
                // append.
                if(data == null){
                    data = new ArrayList<>();
                }else if(pageNoUnfinished == 1){
                    data.clear();
                }
                progressDialogDismiss();
                LogUtils.systemPrint("未完成作业-----json-----"+result);
                Gson gson = new Gson();
                StuDictationUnfinishedBean bean = gson.fromJson(result,StuDictationUnfinishedBean.class);
                // When the code matches, the last-page flag is stored and the page's rows are
                // appended. The adapter is created and bound on the first such reply and only
                // notified afterwards.
                if ("01".equals(bean.code)) {
                    unfinishedIslast = bean.content.unfinish.lastPage;
                    data.addAll(bean.content.unfinish.pageElements);
                    if(unfinishedAdapter == null) {
                        unfinishedAdapter = new CompleteAdapter(context.getApplicationContext(), data);
                        complete_list.setAdapter(unfinishedAdapter);
                    }else{
                        unfinishedAdapter.notifyDataSetChanged();
                    }
                }else{
                    // Any other code undoes the load-more increment, so the same page is asked for
                    // again. Page 1 is never decremented below 1.
                    if(pageNoUnfinished > 1){
                        pageNoUnfinished--;
                    }
                    if(unfinishedAdapter != null){
                        unfinishedAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                progressDialogDismiss();
                // The counter is rolled back only if it still equals the failed page and that page
                // is above 1. A failed page 3 after a pull-down has reset the counter to 1 leaves
                // it at 1.
                if(requestPage > 1 && requestPage == pageNoUnfinished){
                    pageNoUnfinished--;
                }
                if(unfinishedAdapter != null){
                    unfinishedAdapter.notifyDataSetChanged();
                }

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
     * 获取已完成作业
     */
    private void getfinishedWork() {
        // Mirrors getUnfinishedWork for the finished-list action, using dataList, pageNoFinished,
        // finishedIslast and CompletedAdapter.
        String url = CommonUrl.getStudyBaseUrl(getApplicationContext())+"/ListeningAction.a?searchFinishedListByStu";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("id",CommonUtil.getPersonId(getApplicationContext()));
        params.addQueryStringParameter("type","1");
        params.addQueryStringParameter("timestamp","2014-01-0112:22:22");
        params.addQueryStringParameter("pageNo",pageNoFinished+"");
        final int requestPage = pageNoFinished;
        params.addQueryStringParameter("pageSize",pageSize+"");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The same stale-reply check as the unfinished tab, against pageNoFinished.
                if(requestPage != pageNoFinished){
                    return;
                }
                if(dataList == null){
                    dataList = new ArrayList<>();
                }else if(pageNoFinished == 1){
                    dataList.clear();
                }
                progressDialogDismiss();
                LogUtils.systemPrint("完成作业-----json-----"+result);
                Gson gson = new Gson();
                StuDictationFinishedBean bean = gson.fromJson(result,StuDictationFinishedBean.class);
                    if ("01".equals(bean.code)) {
                        finishedIslast = bean.content.finish.lastPage;
                        dataList.addAll(bean.content.finish.pageElements);

                        if(finishedAdapter == null){
                            // Unlike the unfinished adapter, this one is given the activity itself
                            // rather than the application context.
                            finishedAdapter = new CompletedAdapter(context,dataList);
                            completed_list.setAdapter(finishedAdapter);
                        }else{
                            finishedAdapter.notifyDataSetChanged();
                        }
                    }else{
                        if(pageNoFinished > 1){
                            pageNoFinished--;
                        }
                        if(finishedAdapter != null){
                            finishedAdapter.notifyDataSetChanged();
                        }
                    }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                progressDialogDismiss();
                if(requestPage > 1 && requestPage == pageNoFinished){
                    pageNoFinished--;
                }
                if(finishedAdapter != null){
                    finishedAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onResume() {
        // onResume also runs on returning from the start or detail screens, so the shown tab is
        // refetched from page 1 and the other tab is marked for a reload on its next selection.
        isRefresh = true;
            progressDialogShow();
        // Only one tab is selected at a time, so exactly one of these two loads runs.
        if(stu_title1_finish.isSelected()){
            pageNoFinished = 1;
            getfinishedWork();
        }
        if(stu_title1_unfinished.isSelected()){
            pageNoUnfinished = 1;
            getUnfinishedWork();
        }

        super.onResume();
    }
        private void initView() {
        stu_title1_unfinished = (TextView) findViewById(R.id.stu_title1_unfinished);
        stu_title1_finish = (TextView) findViewById(R.id.stu_title1_finish);
        left_fh = (ImageView) findViewById(R.id.left_fh_iv);
        complete_list = (ListView) findViewById(R.id.complete_list);
        completed_list = (ListView) findViewById(R.id.completed_list);

        // The unfinished tab starts selected, so the first onResume loads unfinished work.
        stu_title1_unfinished.setSelected(true);
            stu_title1_unfinished.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the tab that is already selected does nothing.
                    if(!v.isSelected()){
                        stu_title1_unfinished.setSelected(true);
                        stu_title1_finish.setSelected(false);
                        refresh_unfinished.setVisibility(View.VISIBLE);
                        refresh_finished.setVisibility(View.GONE);
                        // The reload happens only if onResume has run since the last switch. The
                        // flag is cleared first, so switching back does not refetch.
                        if(isRefresh){
                            isRefresh = false;
                            pageNoUnfinished = 1;
                            progressDialogShow();
                            getUnfinishedWork();
                        }
                    }
                }
            });


        stu_title1_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!v.isSelected()){
                    stu_title1_finish.setSelected(true);
                    stu_title1_unfinished.setSelected(false);
                    refresh_unfinished.setVisibility(View.GONE);
                    refresh_finished.setVisibility(View.VISIBLE);
                    if(isRefresh){
                        isRefresh = false;
                        pageNoFinished = 1;
                        progressDialogShow();
                        getfinishedWork();
                    }

                }
            }
        });

        left_fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

            complete_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    intent = new Intent();
                    intent.setClass(StuDictationCheckActivity.this,StuStartDictationActivity.class);
                    // The row index reads straight from the list the adapter was built on, giving
                    // the assignment id and sub-type for the start screen.
                    String disposeid = data.get(position).getId();//作业id
                    String subType = data.get(position).getSubType();
                    intent.putExtra("disposeid",disposeid);
                    intent.putExtra("subType",subType);
                    startActivity(intent);
                }
            });

            completed_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    intent = new Intent();
                    // The same lookup on the finished list, whose rows open the completed-detail
                    // screen instead.
                    String disposeid = dataList.get(position).getId();//作业id
                    String subType = dataList.get(position).getSubType();
                    intent.putExtra("disposeid",disposeid);
                    intent.putExtra("subType",subType);
                    intent.setClass(StuDictationCheckActivity.this,StuCompletedDetailActivity.class);
                    startActivity(intent);
                }
            });
    }
}
