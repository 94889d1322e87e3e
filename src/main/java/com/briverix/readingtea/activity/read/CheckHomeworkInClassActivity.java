/*
 * Lists the teacher's homework of the kind given by type(), 20 a page, in data, which
 * SearchAdapter draws. Subclasses change only title, type and open. onResume and pull-to-refresh
 * reset pageNo to 1 and call load; load-more raises pageNo first. Each request captures its page,
 * so a reply that no longer matches pageNo is dropped, and a failed later page steps pageNo back.
 * A long press deletes a homework through delHomeWork and removes its row once the server accepts.
 */
package com.briverix.readingtea.activity.read;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.search.SearchActivity;
import com.briverix.readingtea.activity.search.SearchAdapter;
import com.briverix.readingtea.bean.WorkBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.ReplyCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/**
 * 检查课内作业: the in-class reading homework this teacher has set, 20 a page (pull down to
 * reload, up for more). A tap opens the homework's students; a long press deletes it while no
 * student has done it. 搜索 searches the teacher's homework of the kind by name.
 */
public class CheckHomeworkInClassActivity extends AppCompatActivity implements BGARefreshLayout.BGARefreshLayoutDelegate,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private BGARefreshLayout refresh;
    private List<WorkBean> data = new ArrayList<WorkBean>();
    private SearchAdapter adapter;
    /**
     * Page numbers start at 1; load sends pageNo as it stands when the request is built.
     */
    private int pageNo = 1;
    /**
     * Starts true, so load-more is refused until a reply has said there are more pages.
     */
    private boolean lastPage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_homework);
        ((TextView) findViewById(R.id.check_title)).setText(title());
        findViewById(R.id.check_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Inside the lambda, this is the activity; homework of type "1" searches with seacherType
        // "1000", any other type with "1001".
        findViewById(R.id.check_search).setOnClickListener(v -> startActivity(new Intent(this, SearchActivity.class)
                .putExtra("seacherType", "1".equals(type()) ? "1000" : "1001")));
        ListView list = (ListView) findViewById(R.id.check_list);
        adapter = new SearchAdapter(this, data);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        refresh = (BGARefreshLayout) findViewById(R.id.check_refresh);
        refresh.setDelegate(this);
        refresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
    }

    protected String title() {
        return "检查课内作业";
    }

    /** The homework type of the list: "1" in class, "2" out of class. */
    protected String type() {
        return "1";
    }

    /** Opens the students of one homework. */
    protected void open(WorkBean work) {
        Intent intent = new Intent(this, TeaCheckHomeworkInClassDetail.class);
        intent.putExtra("workid", work.getId());
        intent.putExtra("finishNum", work.getComplete() + "/" + work.getTotal());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 every time the screen comes to the front, e.g. on return from a
        // detail or search screen, replacing the whole list.
        pageNo = 1;
        load();
    }

    private void load() {
        RequestParams params = new RequestParams(CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/WorkAction.a?searchWorkListToPageThree");
        params.addBodyParameter("id", CommonUtil.getPersonId(getApplicationContext()));
        params.addBodyParameter("pageNo", pageNo + "");
        // Captured so the callbacks can tell whether pageNo has moved on while this request was
        // out. Example: load-more sets pageNo to 2, then a pull-down resets it to 1; the page-2
        // reply then arrives with requestPage 2 and is ignored.
        final int requestPage = pageNo;
        params.addBodyParameter("pageSize", "20");
        params.addBodyParameter("type", type());
        params.addBodyParameter("homeWorkName", "");
        x.http().post(params, new ReplyCallback(this, "数据解析异常", "加载失败") {
            @Override
            protected void done(JSONObject json) throws Exception {
                // A reply for a page other than the current one is out of date.
                if (requestPage != pageNo) {
                    return;
                }
                // Read from every accepted reply; it decides whether the next load-more gesture is
                // allowed.
                lastPage = json.getBoolean("lastPage");
                // Page 1 replaces the list, so it is cleared before its rows are added; later
                // pages append.
                if (pageNo == 1) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
                JSONArray works = json.getJSONArray("content");
                for (int i = 0; i < works.length(); i++) {
                    JSONObject work = works.getJSONObject(i);
                    WorkBean bean = new WorkBean();
                    bean.setId(work.getString("id"));
                    bean.setClassname(work.getString("classname"));
                    bean.setWorktitle(work.getString("worktitle"));
                    bean.setComplete(work.getString("completed"));
                    bean.setTotal(work.getString("total"));
                    bean.setPersonId(work.getString("personId"));
                    data.add(bean);
                }
                adapter.notifyDataSetChanged();
            }

            // Empty, so this class adds nothing of its own for a refused reply to the list
            // request.
            @Override
            protected void refused(String code) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed page n greater than 1 rolls pageNo back to n-1, so the next load-more
                // asks for n again: pageNo 3 fails, becomes 2, then load-more raises it to 3. Page
                // 1 is never lowered, and a stale request changes nothing.
                if (requestPage > 1 && requestPage == pageNo) {
                    pageNo--;
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // Both indicators are ended because this callback does not know which gesture
                // started the request; onFinished runs after success and after failure.
                refresh.endRefreshing();
                refresh.endLoadingMore();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        pageNo = 1;
        load();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false refuses the load-more gesture, so no further page is asked for once the
        // server has reported the last page.
        if (lastPage) {
            return false;
        }
        pageNo++;
        load();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes data directly; no header views are added to the list here.
        open(data.get(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The dialog has a single item, so which is not checked; any choice deletes.
        new AlertDialog.Builder(this).setTitle("操作").setItems(new String[]{"删除作业"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delete(position);
            }
        }).show();
        return true;
    }

    /** Deletes a homework; the server refuses once a student has done it. */
    private void delete(final int position) {
        // The workid and teacher id go in the query string although the request is a POST.
        RequestParams params = new RequestParams(CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/WorkAction.a?delHomeWork");
        params.addQueryStringParameter("workType", "1");
        params.addQueryStringParameter("teacherId", CommonUtil.getPersonId(getApplicationContext()));
        params.addQueryStringParameter("workid", data.get(position).getId());
        x.http().post(params, new ReplyCallback(this, "删除失败") {
            @Override
            protected void done(JSONObject json) {
                // Removes the row at the position captured at long-press time and redraws, without
                // reloading from the server.
                data.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void refused(String code) {
                // Every refusal code from the server is shown as the message that a student has
                // already done the homework.
                Toast.makeText(getApplicationContext(), "已有学生完成作业,无法删除", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
