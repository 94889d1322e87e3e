/*
 * Shows a student's unfinished work as a list paged by creation time, with pull-down refresh and
 * pull-up load-more through BGARefreshLayout. Resume and pull-down clear the createTime cursor
 * before calling getData; load-more calls it with the cursor still at the last loaded item.
 * getData posts the person id and cursor via xUtils. On a 200 code it replaces or extends
 * workBeans, advances the cursor, records lastPage, and binds or notifies the adapter. A text view
 * opens StuCheckFinishWorkActivity, and tapping a row opens a screen picked by the item's work
 * subject.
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
import com.briverix.readingtea.activity.practice.stu.check.adapter.UnfinishWorkAdapter;
import com.briverix.readingtea.activity.practice.stu.check.bean.UnfinishWorkBean;
import com.briverix.readingtea.activity.practice.stu.check.bean.UnfinishWorkListJBeans;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.APIUtils;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StuCheckWorkActivity extends AppCompatActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {


    private BGARefreshLayout mRefreshLayout;
    /**
     * Null means the first page is wanted; after each successful non-empty load it is the
     * createTime of the last item in workBeans and is sent as the paging point.
     */
    private String createTime;//创建时间，用于分页
    private UnfinishWorkAdapter unfinishWorkAdapter;
    /**
     * Built from the first successful response, then cleared or appended to in place; row clicks
     * read it by position.
     */
    private List<UnfinishWorkBean> workBeans;
    private ListView listview;

    /**
     * Mirrors the server's last-page flag from the latest successful load and blocks further
     * load-more while true.
     */
    private boolean lastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_check_work);
        initView();
        initRefreshLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so this is both the initial load and a reload from
        // the first page whenever the student comes back from another screen.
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

        // Opens the finished-work list, which keeps its own list and cursor and loads them itself.
        findViewById( R.id.practice_stu_finish_work_txt ).setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View v ){
                Intent intent = new Intent( StuCheckWorkActivity.this, StuCheckFinishWorkActivity.class );
                startActivity( intent );
            }
        } );

        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both branches pass workId and submitId; rows with work subject 9603002 go to the
                // group screen and all others to the single-person screen.
                if (workBeans.get(position).getWorkSubject()==9603002){
                    //小组作业
                    Intent intent = new Intent(StuCheckWorkActivity.this,StuGroupWorkHasTaskActivity.class);
                    intent.putExtra("workId",workBeans.get(position).getWorkId());
                    intent.putExtra("submitId",workBeans.get(position).getSubmitId());
                    startActivity(intent);
                }else {
                    //一人一组
                    Intent intent = new Intent(StuCheckWorkActivity.this, OnePersonWorkUnFinishActivity.class);
                    intent.putExtra("workId",workBeans.get(position).getWorkId());
                    intent.putExtra("submitId",workBeans.get(position).getSubmitId());
                    startActivity(intent);
                }
            }
        });
    }

    private void initRefreshLayout() {
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.modulename_refresh);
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
        // Clearing the cursor makes getData request the first page and makes the response replace
        // the list rather than extend it.
        createTime = null;
        getData();

    }

    /**
     * 滑动到刷新布局底部，允许加载更多
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // When lastPage is true, nothing is requested and false tells the layout not to start
        // loading; otherwise the next page is fetched from the current cursor.
        if (lastPage){
            return false;
        }else {
            getData();
            return  true;
        }
    }

    private void getData(){
        String urlPath = APIUtils.getPracticeUnfinishWorkStu(getApplicationContext());
        RequestParams params = new RequestParams(urlPath);
        params.addBodyParameter("personId",CommonUtil.getPersonId(getApplicationContext()));
        params.addBodyParameter("createTime",createTime);
        // Kept per request so the response handler knows which cursor it answered, even if a
        // pull-down has reset createTime in the meantime.
        final String requestCreateTime = createTime;
        System.out.println("personId------"+CommonUtil.getPersonId(getApplicationContext()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("学生未完成作业------"+result);
                UnfinishWorkListJBeans bean = JsonUtils.jsonToJavaBean(result, UnfinishWorkListJBeans.class);
                if (TextUtils.equals("200", bean.code)) {
                    if (workBeans == null) {
                        workBeans = bean.getData().getContent();
                    } else {
                        // Example: with rows A to J loaded and the cursor at J's createTime, a
                        // load-more response is appended after J, while a refresh response with a
                        // null cursor first clears A to J.
                        if (requestCreateTime == null){
                            workBeans.clear();
                        }
                        workBeans.addAll(bean.getData().getContent());
                    }
                    // Overwritten on each success, so a refresh that returns a non-last page
                    // re-enables load-more.
                    lastPage = bean.getData().getLast();
                    if (workBeans != null && workBeans.size() > 0) {
                        // The cursor advances only when the list has items, so it stays unchanged
                        // after an empty first response.
                        createTime = workBeans.get(workBeans.size() - 1).getCreateTime();
                    }
                    // Only the first success creates and sets the adapter; later successes notify
                    // it, since workBeans is changed in place.
                    if (unfinishWorkAdapter == null) {
                        unfinishWorkAdapter = new UnfinishWorkAdapter(workBeans, getApplicationContext());
                        listview.setAdapter(unfinishWorkAdapter);
                    } else {
                        unfinishWorkAdapter.notifyDataSetChanged();
                    }
                }else {
                    AlerterUtils.showAlerter(StuCheckWorkActivity.this, bean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure leaves workBeans, the cursor and lastPage as they were, so a later pull
                // retries from the same point.
                AlerterUtils.showAlerter(StuCheckWorkActivity.this, "服务器错误", "", R.color.red);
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
