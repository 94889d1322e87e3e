/*
 * Teacher screen listing reported practice work, loaded page by page from the server with xUtils
 * and shown through WarningWorkAdapter. Each page request sends the person id plus the submit time
 * and inform state of the last loaded item as a cursor; null cursor fields ask for the first page.
 * onResume and pull-to-refresh reset the cursor and reload, load-more reuses it, and the callback
 * either replaces or extends one shared list that the adapter keeps a reference to, then advances
 * the cursor. Tapping a row opens ReportWorkDetailActivity for that item's submit id.
 */
package com.briverix.readingtea.activity.practice.tea.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.tea.check.adapter.WarningWorkAdapter;
import com.briverix.readingtea.activity.practice.tea.check.bean.WarningWorkBean;
import com.briverix.readingtea.activity.practice.tea.check.bean.WarningWorkJBeans;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.APIUtils;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 教师端-检查报告列表
 */
public class CheckReportActivity extends AppCompatActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private ListView listview;
    private List<WarningWorkBean> workBeanList;

    /**
     * Together with informState this is the paging cursor: null for a first-page request,
     * afterwards the last loaded item's values.
     */
    private String submitTime;//分页：最后一条的提交时间
    private String informState;//分页：最后一条的通知状态
    /**
     * Set from the server's last flag after each successful page; while true, load-more is
     * refused.
     */
    private boolean lastPage = false;//最后一页
    private BGARefreshLayout mRefreshLayout;
    private WarningWorkAdapter warningWorkAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_report);
        initView();
        initRefreshLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //进入列表
        submitTime = null;
        informState = null;
        getWarningList();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview = (ListView) findViewById(R.id.report_work_listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CheckReportActivity.this, ReportWorkDetailActivity.class);
                // Reads from the same list the adapter shows, so the position matches the tapped
                // row.
                intent.putExtra("submitId", workBeanList.get(position).getSubmitId());
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化刷新控件
     */
    private void initRefreshLayout() {
        mRefreshLayout = findViewById(R.id.report_work_refresh);
        //设置刷新回调（刷新/加载更多）
        mRefreshLayout.setDelegate(this);
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        //设置正在加载更多时的文本（可选）
        refreshViewHolder.setLoadingMoreText("正在加载更多……");
        refreshViewHolder.setLoadMoreBackgroundColorRes(R.color.button_selected);
        //设置自定义头部视图（也可以不用设置）     参数1：自定义头部视图（例如广告条）
        mRefreshLayout.setCustomHeaderView(null, false);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        submitTime = null;
        informState = null;
        getWarningList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false reports to the refresh layout that there is no more to load; no request
        // is sent.
        if (lastPage) {
            return false;
        }
        getWarningList();
        return true;
    }

    /**
     * 获取举报作业列表
     */
    private void getWarningList() {
        String url = APIUtils.getPracticeReportWorkListTea(getApplicationContext());
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        params.addBodyParameter("submitTime", submitTime);
        params.addBodyParameter("informState", informState);
        // Captured before the request because the field may change before the response arrives;
        // its null value marks this response as a first page. Example: after a refresh sends null,
        // the old rows are cleared and the new page replaces them; a load-more sent with the last
        // item's time T keeps the rows and appends.
        final String requestSubmitTime = submitTime;
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("举报作业列表-----" + result);
                WarningWorkJBeans jBeans = JsonUtils.jsonToJavaBean(result, WarningWorkJBeans.class);
                if (TextUtils.equals("200", jBeans.code)) {
                    // The first response's content list becomes the backing list itself; later
                    // responses mutate it in place because the adapter holds this same reference.
                    if (workBeanList == null) {
                        workBeanList = jBeans.getData().getContent();
                    } else {
                        if (requestSubmitTime == null) {//是第一次加载数据
                            workBeanList.clear();
                        }
                        workBeanList.addAll(jBeans.getData().getContent());
                    }
                    lastPage = jBeans.getData().getLast();

                    if (workBeanList != null && workBeanList.size() > 0) {
                        // The cursor moves to the last row of the whole list, so the next
                        // load-more asks for rows after it.
                        submitTime = workBeanList.get(workBeanList.size() - 1).getSubmitTime();
                        informState = workBeanList.get(workBeanList.size() - 1).getInformState() + "";
                    }
                    if (warningWorkAdapter == null) {
                        warningWorkAdapter = new WarningWorkAdapter(workBeanList, getApplicationContext());
                        listview.setAdapter(warningWorkAdapter);
                    } else {
                        warningWorkAdapter.notifyDataSetChanged();
                    }

                } else {
                    AlerterUtils.showAlerter(CheckReportActivity.this, jBeans.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(CheckReportActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success and error alike, so whichever indicator started, refresh or
                // load-more, is stopped.
                mRefreshLayout.endLoadingMore();
                mRefreshLayout.endRefreshing();
            }
        });
    }
}
