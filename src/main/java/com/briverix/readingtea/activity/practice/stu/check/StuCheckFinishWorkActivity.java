/*
 * Shows a student's finished work as a list paged by creation time, with pull-down refresh and
 * pull-up load-more driven by BGARefreshLayout. onResume and a pull-down both clear the createTime
 * cursor and then call getData. A load-more calls getData with the cursor still at the last loaded
 * item's createTime. getData posts the person id and cursor with xUtils; on a 200 code it replaces
 * or extends workBeans, updates the cursor and lastPage, and binds or refreshes the adapter.
 * Tapping a row opens a detail screen chosen by the item's work subject.
 */
package com.briverix.readingtea.activity.practice.stu.check;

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
import com.briverix.readingtea.activity.practice.stu.check.adapter.FinishedWorkAdapter;
import com.briverix.readingtea.activity.practice.stu.check.bean.FinishedWorkBean;
import com.briverix.readingtea.activity.practice.stu.check.bean.FinishedWorkListJBeans;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.APIUtils;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StuCheckFinishWorkActivity extends AppCompatActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout mRefreshLayout;
    /**
     * Null asks for the first page; otherwise it holds the createTime of the last loaded item,
     * which getData sends as the paging point for the next request.
     */
    private String createTime;//创建时间，用于分页
    private ListView listView;
    private FinishedWorkAdapter workAdapter;
    /**
     * Created from the first successful response and then cleared or extended in place; row clicks
     * index into it by list position.
     */
    private List<FinishedWorkBean> workBeans;

    /**
     * Set from the server's last-page flag after each successful load; while true, pull-up loading
     * is refused.
     */
    private boolean lastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_check_finish_work);

        initView();
        initRefreshLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the cursor here makes every return to this screen reload from the first page,
        // so changes made on a detail screen show up. This includes the first display, since
        // onResume follows onCreate.
        createTime = null;
        getData();
    }

    private void initView(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose work subject is 9603002 open the group detail screen with only
                // workId; every other row opens the single-person screen with workId and submitId.
                if (workBeans.get(position).getWorkSubject()==9603002){
                    //小组作业
                    Intent intent = new Intent(StuCheckFinishWorkActivity.this,StuGroupWorkFinishDetailActivity.class);
                    intent.putExtra("workId",workBeans.get(position).getWorkId());
                    startActivity(intent);
                }else {
                    //一人一组
                    Intent intent = new Intent(StuCheckFinishWorkActivity.this, OnePersonWorkFinishActivity.class);
                    intent.putExtra("workId",workBeans.get(position).getWorkId());
                    intent.putExtra("submitId",workBeans.get(position).getSubmitId());
                    startActivity(intent);
                }
            }
        });
    }

    private void initRefreshLayout() {
        mRefreshLayout =findViewById(R.id.modulename_refresh);
        mRefreshLayout.setDelegate(this);
        // 为BGARefreshLayout 设置自定义的下拉刷新和上拉加载更多的样式
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshViewHolder.setLoadingMoreText("正在加载更多……");
        refreshViewHolder.setLoadMoreBackgroundColorRes(R.color.button_selected);
        mRefreshLayout.setCustomHeaderView(null, false);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull-down restarts paging, so the success handler sees a null request cursor and
        // clears the list instead of appending.
        createTime = null;
        getData();

    }

    /**
     * 滑动到刷新布局底部，允许加载更多
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false once the server has marked the last page keeps the layout from entering
        // its loading state; otherwise the current cursor fetches the next page.
        if (lastPage){
            return false;
        }else {
            getData();
            return  true;
        }
    }

    private void getData(){
        String urlPath = APIUtils.getPracticeFinishWorkStu(getApplicationContext());
        RequestParams params = new RequestParams(urlPath);
        params.addBodyParameter("personId",CommonUtil.getPersonId(getApplicationContext()));
        params.addBodyParameter("createTime",createTime);
        // The cursor is captured for this request because a refresh can reset the field before the
        // response arrives; the handler uses the captured value to choose between replacing and
        // appending.
        final String requestCreateTime = createTime;
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("学生已完成作业------"+result);
                FinishedWorkListJBeans bean = JsonUtils.jsonToJavaBean(result, FinishedWorkListJBeans.class);
                if (TextUtils.equals("200", bean.code)) {
                    if (workBeans == null) {
                        workBeans = bean.getData().getContent();
                    } else {
                        // Example: a refresh sends null, so the old rows are cleared and the first
                        // page is added; a load-more that sent T keeps the rows and appends the
                        // page returned for T.
                        if (requestCreateTime == null){
                            workBeans.clear();
                        }
                        workBeans.addAll(bean.getData().getContent());
                    }
                    lastPage = bean.getData().getLast();
                    if (workBeans != null && workBeans.size() > 0) {
                        // The new cursor is the last item's createTime; if the list is empty, it
                        // keeps its previous value.
                        createTime = workBeans.get(workBeans.size() - 1).getCreateTime();
                    }
                    // The adapter is created on the first success and only notified afterwards,
                    // because the list is changed in place.
                    if (workAdapter == null) {
                        workAdapter = new FinishedWorkAdapter(workBeans, getApplicationContext());
                        listView.setAdapter(workAdapter);
                    } else {
                        workAdapter.notifyDataSetChanged();
                    }
                }else {
                    AlerterUtils.showAlerter(StuCheckFinishWorkActivity.this, bean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(StuCheckFinishWorkActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // 拿到数据之后，一定要执行结束加载更多或者结束下拉刷新，和Adapter刷新数据没有关系
                mRefreshLayout.endLoadingMore();
                mRefreshLayout.endRefreshing();
            }
        });
    }
}
