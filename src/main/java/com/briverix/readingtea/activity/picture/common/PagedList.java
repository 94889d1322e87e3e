/*
 * Keeps one growing list of rows fed by paged form posts. The XRecyclerView calls onRefresh and
 * onLoadMore, both go through request, and the reply callback fills rows and tells the adapter.
 * rows is shared with the adapter given to start, so start must be called before any load and the
 * list object must never be replaced. pageNo, isLast and generation hold the paging state; a
 * failed load-more steps pageNo back so the same page is asked for again.
 */
package com.briverix.readingtea.activity.picture.common;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.bean.CommonBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * One paged list of a picture endpoint in an XRecyclerView: refresh loads page 1 (replacing the
 * rows), load-more the next page until a reply says last. Sends personId, the extra params and
 * pageNo; "01" is success. Rows sit below the refresh header, so row i is adapter position i + 1.
 */
public class PagedList<B extends CommonBean, T> implements XRecyclerView.LoadingListener {

    /**
     * Read by the adapter; the reply callback clears it when page 1 arrives and appends to it
     * otherwise.
     */
    public final List<T> rows = new ArrayList<>();
    /** Further form fields of every request (e.g. search). */
    public final Map<String, String> params = new LinkedHashMap<>();
    private final Activity activity;
    private final XRecyclerView recycler;
    private final String path;
    private final Class<B> type;
    private final Function<B, List<T>> data;
    private final Predicate<B> last;
    private RecyclerView.Adapter<?> adapter;
    private int pageNo = 1;
    /** Goes up with each refresh, so replies to requests sent before it are dropped. */
    private int generation;
    /**
     * Set from each successful reply's last test; while true, onLoadMore sends nothing and the
     * footer shows 没有数据了.
     */
    private boolean isLast;

    public PagedList(Activity activity, XRecyclerView recycler, String path, Class<B> type,
                     Function<B, List<T>> data, Predicate<B> last) {
        this.activity = activity;
        this.recycler = recycler;
        this.path = path;
        this.type = type;
        this.data = data;
        this.last = last;
    }

    /** Shows the rows through the adapter (made on {@link #rows}) and loads page 1. */
    public void start(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setFootViewText("正在加载", "没有数据了");
        recycler.setArrowImageView(R.mipmap.iconfont_downgrey);
        recycler.setLoadingListener(this);
        recycler.setAdapter(adapter);
        recycler.refresh();
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 and bumps generation, so a load-more still in flight cannot
        // append its rows to the fresh list.
        pageNo = 1;
        generation++;
        request();
    }

    @Override
    public void onLoadMore() {
        // Example: after pages 1 and 2, pageNo is 2; a load-more raises it to 3 before sending,
        // and a failed reply puts it back to 2.
        if (!isLast) {
            pageNo++;
            request();
        }
    }

    private void request() {
        RequestParams rp = new RequestParams(CommonUrl.getPictureUrl(activity) + path);
        rp.addBodyParameter("personId", CommonUtil.getPersonId(activity));
        for (Map.Entry<String, String> p : params.entrySet()) {
            rp.addBodyParameter(p.getKey(), p.getValue());
        }
        rp.addBodyParameter("pageNo", pageNo + "");
        // The generation at send time is kept so the callback can tell whether a refresh has
        // happened since.
        final int sent = generation;
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (sent != generation) {
                    return;
                }
                B page = JsonUtils.jsonToJavaBean(result, type);
                if (CommonAPI.isOK(page.code)) {
                    isLast = last.test(page);
                    // Only the first page replaces the rows; later pages append below the ones
                    // shown.
                    if (pageNo == 1) {
                        rows.clear();
                    }
                    rows.addAll(data.apply(page));
                    adapter.notifyDataSetChanged();
                } else {
                    // Step back so the failed page is asked for again on the next load-more; page
                    // 1 has nothing to step back to.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    AlerterUtils.showAlerter(activity, "服务器错误code" + page.code, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (sent == generation && pageNo > 1) {
                    pageNo--;
                }
                AlerterUtils.showAlerter(activity, "服务器繁忙,稍后再试", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after the reply is handled, stopping both spinners; setNoMore switches the
                // footer to its no-data text.
                recycler.refreshComplete();
                if (isLast) {
                    recycler.setNoMore(true);
                } else {
                    recycler.loadMoreComplete();
                }
            }
        });
    }
}
