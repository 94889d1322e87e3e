/*
 * Shows a student's out-of-class homework in two tabs, unfinished and finished, each a
 * pull-to-refresh list that fetches pages of 15 items from the server. Clicking a tab swaps which
 * refresh layout is visible. onResume reloads page 1 of the selected tab and sets isRefresh, so
 * the first tab switch after a resume also reloads the newly shown tab. Each fetch remembers the
 * page it asked for: a reply is dropped if the page counter has moved since, a page-1 reply clears
 * the list before appending, and a failure rolls the counter back. Tapping a row opens a detail
 * activity, passing the row's workid and disposeid.
 */
package com.briverix.readingtea.activity.read;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.google.gson.Gson;
import com.briverix.readingtea.R;
import com.briverix.readingtea.adapter.mAdapter;
import com.briverix.readingtea.bean.StuReadFinishedBean;
import com.briverix.readingtea.bean.StuReadUnfinishedBean;
import com.briverix.readingtea.bean.StuWork;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 学生作业练习 课外作业
 */
public class StuHomeworkOutClassActivity extends Activity {
    private ImageView arrow;

    private TextView stu_title1_unfinished, stu_title1_finish;

    private ListView listview1, listview2;

    private BGARefreshLayout refresh_unfinished, refresh_finished;

    /**
     * Items requested per page, sent as the pageSize query parameter of both list requests.
     */
    private static final int pageSize = 15;

    /**
     * Page asked for next on the unfinished tab. Pull-down refresh, onResume and a reloading tab
     * switch set it to 1, load-more raises it, and a failed load-more lowers it again.
     */
    private int pageNoUnfinished = 1;

    /**
     * Same role as pageNoUnfinished, for the finished tab.
     */
    private int pageNoFinished = 1;

    /**
     * Copied from the server's lastPage flag after each successful unfinished reply. It starts
     * true, so load-more is refused until a first reply arrives and says more pages exist.
     */
    private boolean unfinishedIslast = true;

    private boolean finishedIslast = true;

    /**
     * Rows of the unfinished list. It is created by the first reply and then kept, because
     * mAdapter and the item-click lookup both work on this same list.
     */
    private ArrayList<StuWork> data;

    /**
     * Rows of the finished list, read directly by MyAdapter and by the finished item-click
     * handler.
     */
    private ArrayList<StuWork> dataList;

    private mAdapter unfinishedAdapter;

    private MyAdapter finishedAdapter;

    private ProgressDialog programDialog;

    /**
     * Set by onResume and cleared by the first tab switch after it, so only that first switch
     * reloads the other tab.
     */
    private boolean isRefresh = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.student_kwzy);
        // init's click listeners use refresh_unfinished and refresh_finished, which are assigned
        // only by the next two calls; the listeners run on later clicks, so both fields are set by
        // then.
        init();
        initRefreshLayoutUnfinished();
        initRefreshLayoutFinished();
    }

    private void init() {
        arrow = (ImageView) findViewById(R.id.left_iv);
        stu_title1_unfinished = (TextView) findViewById(R.id.stu_title1_unfinished);
        stu_title1_finish = (TextView) findViewById(R.id.stu_title1_finish);
        listview1 = (ListView) findViewById(R.id.listview1);
        listview2 = (ListView) findViewById(R.id.listview2);

        // The unfinished tab starts out selected, so the first onResume loads unfinished work.
        stu_title1_unfinished.setSelected(true);

        stu_title1_unfinished.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click on the tab that is already selected does nothing.
                if (!v.isSelected()) {
                    stu_title1_unfinished.setSelected(true);
                    stu_title1_finish.setSelected(false);
                    refresh_unfinished.setVisibility(View.VISIBLE);
                    refresh_finished.setVisibility(View.GONE);
                    // Only the first switch after a resume reloads from page 1 with the progress
                    // dialog; later switches show the rows already loaded.
                    if (isRefresh) {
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
                if (!v.isSelected()) {
                    stu_title1_finish.setSelected(true);
                    stu_title1_unfinished.setSelected(false);
                    refresh_unfinished.setVisibility(View.GONE);
                    refresh_finished.setVisibility(View.VISIBLE);

                    if (isRefresh) {
                        isRefresh = false;
                        pageNoFinished = 1;
                        progressDialogShow();
                        getfinishedWork();
                    }
                }
            }
        });

        arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StuHomeworkOutClassActivity.this, StuUnfinishedOutClassDetailActivity.class);
                // The row position indexes data directly, because mAdapter was built on this same
                // list.
                String stuWortId = data.get(position).getWorkid();
                String disposeId = data.get(position).getId();
                intent.putExtra("workid", stuWortId);
                intent.putExtra("disposeid", disposeId);
                startActivity(intent);
            }
        });

        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StuHomeworkOutClassActivity.this, StuFinishedOutClassDetailActivity.class);
                String stuWortId = dataList.get(position).getWorkid();
                String disposeId = dataList.get(position).getId();
                intent.putExtra("workid", stuWortId);
                intent.putExtra("disposeid", disposeId);
                startActivity(intent);
            }
        });
    }

    private void initRefreshLayoutUnfinished() {
        refresh_unfinished = (BGARefreshLayout) findViewById(R.id.refresh_unfinished);

        refresh_unfinished.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // Pull-down restarts from page 1; the page-1 reply clears data before adding rows,
                // so a refresh replaces the list rather than extending it.
                pageNoUnfinished = 1;
                getUnfinishedWork();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Returning false declines the load-more when the last reply said it was the last
                // page, so no request is sent.
                if (unfinishedIslast) {
                    return false;
                }
                // The counter is raised before the request; onError lowers it again if that page
                // fails.
                pageNoUnfinished++;
                getUnfinishedWork();
                return true;
            }
        });

        // The true argument enables the load-more footer that the delegate's load-more callback
        // serves.
        BGARefreshViewHolder viewHolder = new BGANormalRefreshViewHolder(this, true);
        refresh_unfinished.setRefreshViewHolder(viewHolder);
        viewHolder.setLoadingMoreText("正在加载更多……");
        viewHolder.setLoadMoreBackgroundColorRes(R.color.button_selected);
        refresh_unfinished.setCustomHeaderView(null, false);
    }

    private void initRefreshLayoutFinished() {
        refresh_finished = (BGARefreshLayout) findViewById(R.id.refresh_finished);

        refresh_finished.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // A pull-down on the finished layout loads only while the finished tab is
                // selected.
                if (stu_title1_finish.isSelected()) {
                    pageNoFinished = 1;
                    getfinishedWork();
                }

            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                if (finishedIslast) {
                    return false;
                }
                pageNoFinished++;
                getfinishedWork();
                return true;
            }
        });

        BGARefreshViewHolder viewHolder = new BGANormalRefreshViewHolder(this, true);
        refresh_finished.setRefreshViewHolder(viewHolder);
        viewHolder.setLoadingMoreText("正在加载更多……");
        viewHolder.setLoadMoreBackgroundColorRes(R.color.button_selected);
        refresh_finished.setCustomHeaderView(null, false);
    }

    /***************************************
     * 课外作业 未完成
     ****************************************/
    private void getUnfinishedWork() {
        // The person id, type "2", page number and page size go in the query string of a POST to
        // the unfinished-work action.
        String stuWorkUrl = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/WorkAction.a?myUnfinishedWork";
        RequestParams myUnfinishedWorkParams = new RequestParams(stuWorkUrl);
        myUnfinishedWorkParams.addQueryStringParameter("id", CommonUtil.getPersonId(getApplicationContext()));
        myUnfinishedWorkParams.addQueryStringParameter("type", "2");
        myUnfinishedWorkParams.addQueryStringParameter("pageNo", "" + pageNoUnfinished);
        // Captures the page this request is for. For example, load-more asks for page 2, then a
        // pull-down sets the counter back to 1; when the page-2 reply arrives, 2 != 1, so it is
        // dropped instead of being appended to the fresh list.
        final int requestPage = pageNoUnfinished;
        myUnfinishedWorkParams.addQueryStringParameter("pageSize", "" + pageSize);
        x.http().post(myUnfinishedWorkParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // A reply for a page other than the current one is out of date.
                if (requestPage != pageNoUnfinished) {
                    return;
                }
                // The first reply creates the list. A later page-1 reply empties it and notifies
                // the adapter at once, so the rows that follow replace the old ones.
                if (data == null) {
                    data = new ArrayList<StuWork>();
                } else if (pageNoUnfinished == 1) {
                    data.clear();
                    if (unfinishedAdapter != null) {
                        unfinishedAdapter.notifyDataSetChanged();
                    }
                }
                // The dialog and refresh animations end before parsing, so they stop even when the
                // reply code is not "01".
                progressDialogDismiss();
                System.out.println("未完成作业" + "-----json-----" + s);
                StuReadUnfinishedBean stuReadUnfinishedBean = new Gson().fromJson(s, StuReadUnfinishedBean.class);

                // Only code "01" adds rows. Any other code leaves the list as it is, which is
                // empty after a page-1 clear.
                if ("01".equals(stuReadUnfinishedBean.code)) {
                    // This flag decides whether the next load-more is allowed.
                    unfinishedIslast = stuReadUnfinishedBean.content.unfinish.lastPage;
                    System.out.println("unfinishedIslast" + "--------" + unfinishedIslast);
                    data.addAll(stuReadUnfinishedBean.content.unfinish.pageElements);
                    // The adapter is created on the first successful reply and bound to data;
                    // after that, notifying it is enough.
                    if (unfinishedAdapter == null) {
                        unfinishedAdapter = new mAdapter(getApplicationContext(), data);
                        listview1.setAdapter(unfinishedAdapter);
                    } else {
                        unfinishedAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Rolls back a failed load-more. For example, the counter goes from 2 to 3, page 3
                // fails, and it returns to 2, so the next load-more asks for page 3 again. Page 1
                // is never lowered, and a failure for a page the counter has already left changes
                // nothing.
                if (requestPage > 1 && requestPage == pageNoUnfinished) {
                    pageNoUnfinished--;
                }
                progressDialogDismiss();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**************************************
     * 课外作业 已完成
     *******************************************/
    private void getfinishedWork() {
        // Same request as getUnfinishedWork, sent to the finished-work action and paged by
        // pageNoFinished.
        String stuWorkUrl = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/WorkAction.a?myFinishedWork";
        RequestParams myfinishedWorkParams = new RequestParams(stuWorkUrl);
        myfinishedWorkParams.addQueryStringParameter("id", CommonUtil.getPersonId(getApplicationContext()));
        myfinishedWorkParams.addQueryStringParameter("type", "2");
        myfinishedWorkParams.addQueryStringParameter("pageNo", "" + pageNoFinished);
        final int requestPage = pageNoFinished;
        myfinishedWorkParams.addQueryStringParameter("pageSize", "" + pageSize);
        x.http().post(myfinishedWorkParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Drops replies for a page other than the current one, as the unfinished request
                // does.
                if (requestPage != pageNoFinished) {
                    return;
                }
                // Creates the list on the first reply and clears it on a page-1 reply, so a
                // refresh replaces the finished rows.
                if (dataList == null) {
                    dataList = new ArrayList<StuWork>();
                } else if (pageNoFinished == 1) {
                    dataList.clear();
                    if (finishedAdapter != null) {
                        finishedAdapter.notifyDataSetChanged();
                    }
                }
                progressDialogDismiss();
                System.out.println("完成作业" + "-----json-----" + s);
                StuReadFinishedBean stuReadFinishedBean = new Gson().fromJson(s, StuReadFinishedBean.class);

                if ("01".equals(stuReadFinishedBean.code)) {
                    // Gates the next load-more on the finished tab.
                    finishedIslast = stuReadFinishedBean.content.finish.lastPage;
                    dataList.addAll(stuReadFinishedBean.content.finish.pageElements);
                    if (finishedAdapter == null) {
                        // MyAdapter takes no list; it reads dataList itself, so later additions
                        // show after notifyDataSetChanged.
                        finishedAdapter = new MyAdapter();
                        listview2.setAdapter(finishedAdapter);
                    } else {
                        finishedAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (requestPage > 1 && requestPage == pageNoFinished) {
                    pageNoFinished--;
                }
                progressDialogDismiss();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Binds each finished item's title and up value from dataList into a row layout, reusing
     * convertView when the list supplies one.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StuWork data = dataList.get(position);
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.stu_knzy_list2_item, null);
            }
            TextView nj_text = (TextView) convertView.findViewById(R.id.nj_text);
            TextView stu_up_tv = (TextView) convertView.findViewById(R.id.stu_up_tv);
            nj_text.setText(data.getWorktitle());
            stu_up_tv.setText(data.getUp());
            return convertView;
        }
    }

    /**
     * One dialog is created lazily and reused. The back key can cancel it, but a touch outside it
     * cannot.
     */
    private void progressDialogShow() {
        if (programDialog == null) {
            programDialog = new ProgressDialog(this);
            programDialog.setMessage("正在加载数据……");
            programDialog.setCanceledOnTouchOutside(false);
            programDialog.setCancelable(true);
            programDialog.show();
        } else {
            programDialog.show();
        }
    }

    /**
     * Ends the load-more and refresh animations on both layouts, whichever request has finished,
     * along with dismissing the dialog.
     */
    private void progressDialogDismiss() {
        if (programDialog != null) {
            programDialog.dismiss();
        }
        refresh_unfinished.endLoadingMore();
        refresh_unfinished.endRefreshing();
        refresh_finished.endLoadingMore();
        refresh_finished.endRefreshing();
    }

    @Override
    protected void onResume() {
        // Arms the one-time reload of the other tab, then reloads page 1 of the selected tab
        // behind the progress dialog.
        isRefresh = true;
        progressDialogShow();
        if (stu_title1_finish.isSelected()) {
            pageNoFinished = 1;
            getfinishedWork();
        }
        if (stu_title1_unfinished.isSelected()) {
            pageNoUnfinished = 1;
            getUnfinishedWork();
        }
        super.onResume();
    }
}
