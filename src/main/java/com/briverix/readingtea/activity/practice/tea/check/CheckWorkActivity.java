/*
 * Lists a teacher's works with pull-to-refresh and paging, and lets a work be opened or deleted.
 * getData posts the person id and a createTime cursor: a null cursor asks for the first page, and
 * after each successful reply the cursor moves to the createTime of the last loaded item. A
 * refresh resets the cursor so the reply replaces the list, while load-more keeps the cursor and
 * appends, until the server marks the last page. Tapping a row opens one of three detail screens
 * chosen by the work's subject code; a long press asks for confirmation, then deletes the work and
 * removes its row.
 */
package com.briverix.readingtea.activity.practice.tea.check;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.google.gson.Gson;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.tea.check.adapter.WorkListAdapter;
import com.briverix.readingtea.activity.practice.tea.check.bean.WorkBean;
import com.briverix.readingtea.activity.practice.tea.check.bean.WorkListJBeans;
import com.briverix.readingtea.bean.CommonBean;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.APIUtils;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 查看作业
 */

public class CheckWorkActivity extends AppCompatActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {


    private BGARefreshLayout mRefreshLayout;
    private ListView listview;
    /**
     * Backing list shared with the adapter: the first reply's list becomes this field and the
     * adapter is built on it, and later replies change it in place so notifyDataSetChanged sees
     * the changes.
     */
    private List<WorkBean> workBeanList;
    private WorkListAdapter listAdapter;
    /**
     * Paging cursor: null requests the first page; otherwise it holds the createTime of the last
     * item loaded.
     */
    private String createTime;
    /**
     * Updated from each reply's last flag; while it is true, load-more is refused.
     */
    private boolean lastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_work);
        initView();
        // The refresh layout must exist before getData runs, because its onFinished callback ends
        // the layout's loading states.
        initRefreshLayout();
        getData();
    }

    private void initView() {
        Toolbar checkWorkToolbar = (Toolbar) findViewById(R.id.toolbar);
        checkWorkToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes workBeanList directly, since no header view is added to the
                // list.
                WorkBean workBean = workBeanList.get(i);
                int workSubject = workBean.getWorkSubject();
                // Each of three subject codes opens its own detail screen with the workId; any
                // other value does nothing.
                if (workSubject == 9603001) {
                    Intent workDetailByClassActivity = new Intent(CheckWorkActivity.this, WorkDetailByClassActivity.class);
                    workDetailByClassActivity.putExtra("workId", workBean.getWorkId());
                    startActivity(workDetailByClassActivity);
                } else if (workSubject == 9603002) {
                    Intent workDetailByGroupActivity = new Intent(CheckWorkActivity.this, CheckGroupWorkActivity.class);
                    workDetailByGroupActivity.putExtra("workId", workBean.getWorkId());
                    startActivity(workDetailByGroupActivity);
                } else if (workSubject == 9603003) {
                    Intent workDetailByPersonActivity = new Intent(CheckWorkActivity.this, WorkDetailByPersonActivity.class);
                    workDetailByPersonActivity.putExtra("workId", workBean.getWorkId());
                    startActivity(workDetailByPersonActivity);
                }

            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // The work and its position are captured now, and the delete request is sent only
                // if the dialog is confirmed.
                final WorkBean workBean = workBeanList.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(CheckWorkActivity.this);
                builder.setTitle("操作").setMessage("确定删除作业?").setNegativeButton("关闭", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteWork(workBean.getWorkId(), position);
                    }
                });
                builder.show();
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
    }

    /**
     * Posts the person id and workId; on a "200" reply it removes the row at index i, the position
     * captured at the long press, which still points at that work only if the list has not changed
     * in between.
     */
    private void deleteWork(String workId, final int i) {
        String URL = APIUtils.getPracticeDeleteWorkTea(getApplicationContext());
        RequestParams params = new RequestParams(URL);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        params.addBodyParameter("workId", workId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean commonBean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                if (TextUtils.equals("200", commonBean.code)) {
                    AlerterUtils.showAlerter(CheckWorkActivity.this, "删除成功", "", R.color.blue);
                    // Removing from the shared list and then notifying keeps the adapter and the
                    // data in step; the paging cursor is left unchanged.
                    workBeanList.remove(i);
                    listAdapter.notifyDataSetChanged();
                } else {
                    AlerterUtils.showAlerter(CheckWorkActivity.this, commonBean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(CheckWorkActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //上拉下拉刷新
    private void initRefreshLayout() {

        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.modulename_refresh);

        mRefreshLayout.setDelegate(this);

        // The true argument enables load-more in the normal view holder.
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);

        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);

        refreshViewHolder.setLoadingMoreText("正在加载更多……");

        refreshViewHolder.setLoadMoreBackgroundColorRes(R.color.button_selected);

        mRefreshLayout.setCustomHeaderView(null, false);

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Clearing the cursor makes getData fetch the first page, and the reply then replaces the
        // list.
        createTime = null;
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        // Returning false tells the layout there is nothing more to load, so no loading footer
        // starts; otherwise the next page is fetched from the current cursor.
        if (lastPage) {
            return false;
        }

        getData();
        return true;
    }


    private void getData() {

        String URL = APIUtils.getPracticeWorkListTea(getApplicationContext());
        RequestParams params = new RequestParams(URL);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        params.addBodyParameter("createTime", createTime);
        // The cursor is copied for the callback because a refresh can reset the field while this
        // request is in flight; the copy, not the field, decides whether the reply replaces or
        // appends.
        final String requestCreateTime = createTime;
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("老师查看作业--列表---" + result);
                WorkListJBeans workBeanList = new Gson().fromJson(result, WorkListJBeans.class);
                if (TextUtils.equals(workBeanList.code, "200")) {
                    // On the first reply the server's list becomes the backing list; on later
                    // replies a first-page request clears it before appending, so a refresh on 20
                    // items with a 10-item reply leaves 10, while a load-more leaves 30.
                    if (CheckWorkActivity.this.workBeanList == null) {
                        CheckWorkActivity.this.workBeanList = workBeanList.getData().getContent();
                    } else {
                        if (requestCreateTime == null) {
                            CheckWorkActivity.this.workBeanList.clear();
                        }
                        CheckWorkActivity.this.workBeanList.addAll(workBeanList.getData().getContent());
                    }

                    // The server's last flag decides whether further load-more requests are
                    // allowed.
                    lastPage = workBeanList.getData().getLast();
                    if (CheckWorkActivity.this.workBeanList != null && CheckWorkActivity.this.workBeanList.size() > 0) {
                        // The cursor becomes the createTime of the last item, so the next
                        // load-more asks for items after it; an empty list keeps the old cursor.
                        createTime = CheckWorkActivity.this.workBeanList.get(CheckWorkActivity.this.workBeanList.size() - 1).getCreateTime();
                    }
                    // The adapter is created once on the backing list, and later replies only
                    // notify it.
                    if (listAdapter == null) {
                        listAdapter = new WorkListAdapter(CheckWorkActivity.this.workBeanList, getApplicationContext());
                        listview.setAdapter(listAdapter);
                    } else {
                        listAdapter.notifyDataSetChanged();
                    }
                } else {
                    AlerterUtils.showAlerter(CheckWorkActivity.this, workBeanList.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                AlerterUtils.showAlerter(CheckWorkActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished follows success, error and cancellation alike, so both the load-more
                // and refresh indicators are stopped whatever the outcome.
                mRefreshLayout.endLoadingMore();
                mRefreshLayout.endRefreshing();
            }
        });
    }
}
