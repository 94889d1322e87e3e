/*
 * Shows the picture gallery as a two-column grid that pages through the server's gallery list,
 * with pull-to-refresh and load-more. The loading listener sets pageNo and calls requestData. Its
 * reply fills itemBeans, the list the adapter draws. The page each request asked for is compared
 * with pageNo, so late replies are ignored and failed pages are rolled back. Tapping an image
 * opens the art detail screen, and the upload text opens the upload screen.
 */
package com.briverix.readingtea.activity.picture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.adapter.PictureGalleryAdapter;
import com.briverix.readingtea.activity.picture.bean.ArtWorkBean;
import com.briverix.readingtea.activity.picture.bean.PictureGalleryItemBean;
import com.briverix.readingtea.activity.picture.bean.PictureGalleryJsonBeans;
import com.briverix.readingtea.activity.picture.common.BaseAppCompat;
import com.briverix.readingtea.activity.picture.common.CommonAPI;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;
import com.briverix.readingtea.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PictureGalleryActivity extends BaseAppCompat implements View.OnClickListener, OnItemClickListener {
    private Toolbar toolBar;
    private TextView pictureGalleryUploadTxt;
    private XRecyclerView pictureGalleryXrecycler;
    /**
     * The adapter holds this same list, and onItemClick indexes it by position. It is only cleared
     * and refilled, never reassigned.
     */
    private List<PictureGalleryItemBean> itemBeans;
    private PictureGalleryAdapter galleryAdapter;
    /**
     * Starts at 1, and onRefresh sets it to 1 again before each full reload.
     */
    private int pageNo = 1;
    /**
     * Taken from the server's last flag. It blocks further load-more requests and switches the
     * footer to its no-more state.
     */
    private boolean isLast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_gallery);
        initView();
        initrecyclerView();
    }

    private void initView() {
        pictureGalleryUploadTxt = (TextView) findViewById(R.id.picture_gallery_upload_txt);
        // Taps on the upload text are handled in onClick.
        pictureGalleryUploadTxt.setOnClickListener(this);
        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureGalleryActivity.this.finish();
            }
        });
        pictureGalleryXrecycler = (XRecyclerView) findViewById(R.id.picture_gallery_xrecycler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picture_gallery_upload_txt:
                startActivity(new Intent(this, UploadPictureGalleryActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // position indexes itemBeans, the list the adapter was built on.
        PictureGalleryItemBean bean = itemBeans.get(position);
        switch (view.getId()) {
            //图片点击事件
            case R.id.picture_gallery_img:
                // Unlike the rank screen, pictureType comes from the row itself, and no praise
                // count or flag is copied. isShow is set to false for the detail screen.
                ArtWorkBean artBeans = new ArtWorkBean();
                artBeans.teaName = bean.teaName;
                artBeans.className = bean.className;
                artBeans.campus = bean.campus;
                artBeans.stuName = bean.stuName;
                artBeans.id = bean.id;
                artBeans.pictureType = bean.pictureType;
                artBeans.thumbnailPath = bean.thumbnailPath;
                artBeans.primitivePath = bean.primitivePath;
                artBeans.workName = bean.workName;
                artBeans.isShow = false;
                CommonAPI.goToArtDetail(this, view, artBeans);
                break;
        }
    }

    private void initrecyclerView() {
        // Grid of two columns per row.
        GridLayoutManager manager = new GridLayoutManager(PictureGalleryActivity.this, 2);
        pictureGalleryXrecycler.setLayoutManager(manager);
        /*-------------设置下拉刷新和加载更多--------------*/
        pictureGalleryXrecycler.setFootViewText("正在加载", "没有数据了");
        pictureGalleryXrecycler.setRefreshProgressStyle(22);
        pictureGalleryXrecycler.setLoadingMoreProgressStyle(7);
        pictureGalleryXrecycler.setArrowImageView(R.mipmap.iconfont_downgrey);
        /*-------------添加刷新事件--------------*/
        pictureGalleryXrecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-down restarts at page 1, and the page-1 reply clears the grid before
                // adding rows.
                pageNo = 1;
                requestData();
            }

            @Override
            public void onLoadMore() {
                // After the last page, scroll-to-end events send no request.
                if (!isLast) {
                    pageNo++;
                    requestData();
                }
            }
        });
        // The list and adapter are set up before refresh(), so the first reply has a list to fill.
        itemBeans = new ArrayList<>();
        galleryAdapter = new PictureGalleryAdapter(itemBeans);
        galleryAdapter.setItemClickListener(this);
        pictureGalleryXrecycler.setAdapter(galleryAdapter);
        // Starts the first load through onRefresh above.
        pictureGalleryXrecycler.refresh();
    }

    private void requestData() {
        String url = CommonUrl.getPictureUrl(getApplicationContext()) + "/picturegallery/teaList";
        RequestParams params = new RequestParams(url);
        // Only the page number is sent; the list is not filtered by user or type here.
        params.addBodyParameter("pageNo", pageNo + "");
        // Snapshot of the requested page. The callbacks compare it with the live pageNo to detect
        // replies overtaken by a newer request.
        final int requestPage = pageNo;
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Logged before the stale check, so dropped replies still appear in the log.
                LogUtils.systemPrint("图库-----" + result);
                // A load-more reply that comes after a refresh belongs to the old grid: dropped.
                if (requestPage != pageNo) {
                    return;
                }
                PictureGalleryJsonBeans pictureGalleryJsonBeans = JsonUtils.jsonToJavaBean(result, PictureGalleryJsonBeans.class);
                if (CommonAPI.isOK(pictureGalleryJsonBeans.code)) {
                    isLast = pictureGalleryJsonBeans.last;
                    // The stale check above guarantees pageNo equals requestPage here, so page 1
                    // replaces the grid and later pages append.
                    if (pageNo == 1) {
                        itemBeans.clear();
                    }
                    itemBeans.addAll(pictureGalleryJsonBeans.data);
                    galleryAdapter.notifyDataSetChanged();
                } else {
                    // Rolls back a rejected load-more so the same page is asked for next time. For
                    // example, a failed page 3 leaves pageNo at 2, and the next scroll asks for 3
                    // again.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    // A fixed message is shown; the server's reply text is not used.
                    AlerterUtils.showAlerter(PictureGalleryActivity.this, "初始化数据失败，请检查网络", "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a failure for the still-current page rolls the counter back. A stale
                // failure leaves a newer request's page untouched.
                if (requestPage > 1 && requestPage == pageNo) {
                    pageNo--;
                }
                pictureGalleryXrecycler.loadMoreComplete();
                pictureGalleryXrecycler.refreshComplete();
                AlerterUtils.showAlerter(PictureGalleryActivity.this, "服务器繁忙,稍后再试", "", R.color.red);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success or error, stale replies included, so the refresh spinner is
                // stopped here.
                pictureGalleryXrecycler.refreshComplete();
                if (isLast) {
                    // With no more pages the footer shows its no-more text; otherwise it resets
                    // for the next load.
                    pictureGalleryXrecycler.setNoMore(true);
                } else {
                    pictureGalleryXrecycler.loadMoreComplete();
                }
            }
        });
    }

}
