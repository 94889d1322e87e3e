/*
 * Lists who praised one artwork, identified by the picId extra, in a vertical list with
 * pull-to-refresh and load-more. The loading listener sets pageNo and calls requesetData, which
 * posts picId and the page and puts the reply into beanList, the adapter's list. A page-1 reply
 * replaces the list, and later pages append. A reply whose page no longer matches pageNo is
 * ignored, and a failed page is rolled back so it is asked for again.
 */
package com.briverix.readingtea.activity.picture;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.adapter.PraiseAdapter;
import com.briverix.readingtea.activity.picture.bean.PraiseBean;
import com.briverix.readingtea.activity.picture.bean.PraiseListBeans;
import com.briverix.readingtea.activity.picture.common.BaseAppCompat;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PraiseListActivity extends BaseAppCompat implements View.OnClickListener {
    private ImageView artWorkCallback;
    private XRecyclerView xRecyclerView;
    /**
     * Artwork id from the extra, sent with every page request. It is null if the extra is absent.
     */
    private String picId;
    private List<PraiseBean> beanList;
    private PraiseAdapter praiseAdapter;
    /**
     * Page last asked for; onRefresh resets it to 1.
     */
    private int pageNo = 1;
    /**
     * Taken from the server's last flag. It stops load-more requests and switches the footer to
     * no-more.
     */
    private boolean isLast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise_list);
        picId = getIntent().getStringExtra("picId");
        initView();
        initrecyclerView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.praise_callback:
                finish();
                break;
            default:
                break;
        }
    }

    private void initView() {
        artWorkCallback = (ImageView) findViewById(R.id.praise_callback);
        // The back image is handled in onClick, which finishes the screen.
        artWorkCallback.setOnClickListener(this);
        xRecyclerView = (XRecyclerView) findViewById(R.id.praise_recyclerview);
    }

    private void initrecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        xRecyclerView.setLayoutManager(manager);
        /*-------------设置下拉刷新和加载更多--------------*/
        xRecyclerView.setFootViewText("正在加载", "没有数据了");
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(7);
        xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        /*-------------添加刷新事件--------------*/
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                // A pull-down restarts at page 1, and that reply clears the list first.
                requesetData();
            }

            @Override
            public void onLoadMore() {
                // After the last page, scroll-to-end events send no request.
                if (!isLast) {
                    pageNo++;
                    requesetData();
                }
            }
        });
        beanList = new ArrayList<>();
        praiseAdapter = new PraiseAdapter(beanList);
        // No item click listener is attached, so rows here only display praisers.
        xRecyclerView.setAdapter(praiseAdapter);
        // Starts the first load through onRefresh above.
        xRecyclerView.refresh();
    }

    private void requesetData() {
        String url = CommonUrl.getPictureUrl(getApplicationContext()) + "/picturegallery/praiseList";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("picId", picId);
        params.addBodyParameter("pageNo", pageNo + "");
        // Snapshot of the requested page, compared with the live pageNo in the callbacks.
        final int requestPage = pageNo;
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A load-more reply that comes after a refresh belongs to the old list: dropped.
                if (requestPage != pageNo) {
                    return;
                }
                PraiseListBeans listBeans = JsonUtils.jsonToJavaBean(result, PraiseListBeans.class);
                // Success is the reply code "01", checked directly here.
                if (TextUtils.equals("01", listBeans.code)) {
                    isLast = listBeans.last;
                    if (pageNo == 1) {
                        beanList.clear();
                    }
                    beanList.addAll(listBeans.data);
                    praiseAdapter.notifyDataSetChanged();
                } else {
                    // Rolls back a rejected load-more so that page is asked for again, while page
                    // 1 stays 1.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    // The alert includes the server's reply code.
                    AlerterUtils.showAlerter(PraiseListActivity.this, "服务器错误code" + listBeans.code, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                xRecyclerView.loadMoreComplete();
                xRecyclerView.refreshComplete();
                // Only a failure for the still-current page rolls the counter back, so a stale
                // failure can't undo a newer page number.
                if (requestPage > 1 && requestPage == pageNo) {
                    pageNo--;
                }
                AlerterUtils.showAlerter(PraiseListActivity.this, "服务器繁忙,稍后再试", "", R.color.red);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success or error, so the refresh spinner is stopped whatever the
                // outcome.
                xRecyclerView.refreshComplete();
                if (isLast) {
                    xRecyclerView.setNoMore(true);
                } else {
                    xRecyclerView.loadMoreComplete();
                }
            }
        });
    }
}
