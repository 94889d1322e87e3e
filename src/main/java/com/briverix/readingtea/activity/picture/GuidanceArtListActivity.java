/*
 * Shows a teacher's art works as a paged list that can be searched, pulled to refresh and extended
 * by loading more, and lets the teacher act on each work. Every list load posts to the artworks
 * endpoint with the current person id as teaId, the search text and pageNo. The reply either
 * replaces the shared list (page 1) or is appended to it, and then the adapter is notified. Item
 * taps do one of three things: open another screen, flip the praise count locally before telling
 * the server, or confirm in a dialog and then post a release or recommendation change, setting the
 * work's state string to "1" or "0" only after the server answers with an OK code. A generation
 * counter keeps replies from an older page-1 load from touching the list, and a failed later page
 * steps pageNo back.
 */
package com.briverix.readingtea.activity.picture;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.adapter.GuidanceArtAdapter;
import com.briverix.readingtea.activity.picture.bean.ArtWorkBean;
import com.briverix.readingtea.activity.picture.bean.ArtWorksBeans;
import com.briverix.readingtea.activity.picture.common.BaseAppCompat;
import com.briverix.readingtea.activity.picture.common.CommonAPI;
import com.briverix.readingtea.bean.CommonBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own listener for the search view (submit, close, search icon click) and for adapter
 * item clicks, so all those events land in the methods below.
 */
public class GuidanceArtListActivity extends BaseAppCompat implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, View.OnClickListener,
        OnItemClickListener {
    private Toolbar toolBar;
    private SearchView guidanceSearch;
    private XRecyclerView guidanceXrecycler;
    private TextView guidanceTitleTxt;
    /**
     * Page that the latest list request asked for. Refresh and search reset it to 1, load-more
     * raises it, and rollBackPage lowers it after a failed later page.
     */
    private int pageNo = 1;
    /**
     * Search text sent with every list request. It is set on submit and set to an empty string on
     * close, and closing does not reload the list.
     */
    private String search;
    /**
     * Backing list handed to the adapter in initrecyclerView. requestData clears and refills this
     * same instance, so the adapter shows the changes once notifyDataSetChanged is called.
     */
    private List<ArtWorkBean> artWorkBeans;
    private GuidanceArtAdapter guidanceArtAdapter;
    /**
     * Taken from the last accepted list reply. While it is true, onLoadMore sends no request and
     * onFinished shows the no-more footer.
     */
    private boolean isLast;
    /**
     * Goes up each time page 1 is requested, so replies to requests made before that are ignored.
     */
    private int listGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidance_art_list);

        // initView must run first, because initrecyclerView uses the guidanceXrecycler found there
        // and ends by starting the first load.
        initView();
        initrecyclerView();
    }

    private void initView() {
        toolBar = findViewById(R.id.tool_bar);
        // The toolbar's navigation icon closes the screen.
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        guidanceSearch = findViewById(R.id.guidance_search);
        guidanceSearch.setOnQueryTextListener(this);
        // The search-click listener fires when the collapsed search icon is tapped; onClick then
        // hides the title to make room for the field.
        guidanceSearch.setOnSearchClickListener(this);
        guidanceSearch.setOnCloseListener(this);

        guidanceXrecycler = findViewById(R.id.guidance_xrecycler);
        guidanceTitleTxt = findViewById(R.id.guidance_title_txt);

    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // A submitted query starts a fresh list: pageNo goes back to 1, so requestData bumps
        // listGeneration and the reply replaces the current items instead of extending them.
        search = query;
        pageNo = 1;
        requestData();
        // Returning false leaves the SearchView's own default handling of the submit in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone does not search; only submit does.
        return false;
    }

    @Override
    public boolean onClose() {
        // Closing the search shows the title again and clears the query for later requests, but
        // the list on screen stays as it was until the next refresh.
        guidanceTitleTxt.setVisibility(View.VISIBLE);
        search = "";
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the search view is registered with this click listener in this class, so any other
        // id falls through and does nothing.
        switch (v.getId()) {
            case R.id.guidance_search:
                guidanceTitleTxt.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        // position indexes artWorkBeans directly, so the positions the adapter reports must match
        // this list.
        ArtWorkBean artWorkBean=artWorkBeans.get(position);
        switch (view.getId()){
            case R.id.guidance_art_pic_img:
                // The detail screen gets a new bean holding only the fields copied here, with
                // isShow forced to false, instead of the list's own object; the praise and state
                // fields are not copied.
                ArtWorkBean artWorkBean1=new ArtWorkBean();
                artWorkBean1.teaName=artWorkBean.teaName;
                artWorkBean1.className=artWorkBean.className;
                artWorkBean1.campus=artWorkBean.campus;
                artWorkBean1.stuName=artWorkBean.stuName;
                artWorkBean1.id=artWorkBean.id;
                artWorkBean1.pictureType=artWorkBean.pictureType;
                artWorkBean1.thumbnailPath=artWorkBean.thumbnailPath;
                artWorkBean1.primitivePath=artWorkBean.primitivePath;
                artWorkBean1.workName=artWorkBean.workName;
                artWorkBean1.isShow=false;
                CommonAPI.goToArtDetail(this, view, artWorkBean1);
                break;
            case R.id.guidance_art_heart_btn:
                // Praise is toggled locally before the server call. With praiseCount "5" and
                // ispraise "1", the count becomes "4", ispraise becomes "0", and praiseCancel is
                // sent; otherwise the count goes up by one and praised is sent. The list shows the
                // new count at once and nothing here reverts it. praiseCount must hold an integer
                // string for parseInt.
                int tem = Integer.parseInt(artWorkBean.praiseCount);
                if (TextUtils.equals("1", artWorkBean.ispraise)) {
                    tem--;
                    artWorkBean.praiseCount = "" + (tem);
                    artWorkBean.ispraise = "0";
                    CommonAPI.praiseCancel(getApplicationContext(), CommonUtil.getPersonId(getApplicationContext()), artWorkBean.id);
                } else {
                    tem++;
                    artWorkBean.praiseCount = "" + (tem);
                    artWorkBean.ispraise = "1";
                    CommonAPI.praised(getApplicationContext(), CommonUtil.getPersonId(getApplicationContext()), artWorkBean.id);
                }
                guidanceArtAdapter.notifyDataSetChanged();
                break;
            case R.id.guidance_art_comment_count_txt:
                // The list's bean itself goes to the comment screen as the "artBean" extra, and
                // Intent accepts such an extra only for Serializable or Parcelable types.
                Intent intent=new Intent(this, CommentActivity.class);
                intent.putExtra("artBean",artWorkBean);
                startActivity(intent);
                break;
            case R.id.guidance_release_txt:
                // For release, campus and group alike, the current state string picks the action.
                // "1" means the state is set, so the dialog offers to undo it; any other value
                // offers to set it. The chosen request runs only after the positive button.
                if(TextUtils.equals("1",artWorkBean.releaseState)){
                    alertDialogShow("是否确认取消发布此作品", new DialogClick() {
                        @Override
                        public void doAnything() {
                            // artWorkBean is captured by the callback, so the request later
                            // updates the same bean the list displays.
                            cancelRelease(artWorkBean);
                        }
                    });
                }else {
                    alertDialogShow("是否确认发布此作品", new DialogClick() {
                        @Override
                        public void doAnything() {
                            releaseArt(artWorkBean);
                        }
                    });
                }
                break;
            case R.id.guidance_art_campus_txt:
                if(TextUtils.equals("1",artWorkBean.campusState)){
                    alertDialogShow("是否确认取消校区推荐", new DialogClick() {
                        @Override
                        public void doAnything() {
                            campusCancelRecommend(artWorkBean);
                        }
                    });
                }else {
                    alertDialogShow("是否确认推荐到校区", new DialogClick() {
                        @Override
                        public void doAnything() {
                            campusRecommend(artWorkBean);
                        }
                    });
                }
                break;
            case R.id.guidance_art_group_txt:
                if(TextUtils.equals("1",artWorkBean.groupState)){
                    alertDialogShow("是否确认取消集团推荐", new DialogClick() {
                        @Override
                        public void doAnything() {
                            groupCancelRecommend(artWorkBean);
                        }
                    });
                }else {
                    alertDialogShow("是否确认推荐到集团", new DialogClick() {
                        @Override
                        public void doAnything() {
                            groupRecommend(artWorkBean);
                        }
                    });
                }
                break;
        }
    }

    private void alertDialogShow(String msg, DialogClick dialogClick) {
        // Builds a confirm dialog with a fixed title. The negative button only dismisses it, and
        // the positive one runs dialogClick, which is where every release and recommend request
        // starts.
        new AlertDialog.Builder(GuidanceArtListActivity.this)
                .setTitle("操作")
                .setMessage(msg)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogClick.doAnything();
                    }
                })
                .show();
    }

    /**
     * One-method callback carrying the action to run after the user confirms in alertDialogShow.
     */
    interface DialogClick {
        void doAnything();
    }

    /**
     * Steps pageNo back after a failed load-more, so the same page is asked for again next time.
     */
    private void rollBackPage(int requestPage, int generation) {
        // Example: page 3 fails while pageNo is still 3 and no refresh has happened since, so
        // pageNo drops to 2 and the next load-more asks for page 3 again. Page 1 never rolls back,
        // and nothing changes if a newer list has started or pageNo has since moved on.
        if (requestPage > 1 && generation == listGeneration && pageNo == requestPage) {
            pageNo--;
        }
    }

    private void initrecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Vertical linear list; the footer texts show while more items load and once no data is
        // left.
        guidanceXrecycler.setLayoutManager(layoutManager);
        guidanceXrecycler.setFootViewText("正在加载", "没有数据了");
        guidanceXrecycler.setRefreshProgressStyle(22);
        guidanceXrecycler.setLoadingMoreProgressStyle(7);
        guidanceXrecycler.setArrowImageView(R.mipmap.iconfont_downgrey);
        guidanceXrecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                requestData();
            }

            @Override
            public void onLoadMore() {
                // Once a reply has said it was the last page, a load-more gesture sends no request
                // and pageNo stays put.
                if (!isLast) {
                    pageNo++;
                    requestData();
                }
            }
        });
        artWorkBeans = new ArrayList<>();
        // The adapter is built on artWorkBeans itself, so later in-place edits to that list are
        // what it displays.
        guidanceArtAdapter = new GuidanceArtAdapter(artWorkBeans);
        guidanceXrecycler.setAdapter(guidanceArtAdapter);
        guidanceArtAdapter.setItemClickListener(this);
        // Nothing else in onCreate requests data, so the first page comes from this refresh
        // through onRefresh above.
        guidanceXrecycler.refresh();
    }

    private void releaseArt(ArtWorkBean artWorkBean) {
        // Release posts the person id and the work id under picIds. On an OK code the bean's
        // releaseState becomes "1" and the list redraws; otherwise a failure alert shows and the
        // bean is left unchanged.
        String url = CommonUrl.getPictureUrl(this.getApplicationContext()) + "/artWorks/releaseArtWorks";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("personId", CommonUtil.getPersonId(this.getApplicationContext()));
        requestParams.addBodyParameter("picIds", artWorkBean.id);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean commonBean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                if (CommonAPI.isOK(commonBean.code)) {
                    AlerterUtils.showAlerter(GuidanceArtListActivity.this, "发布成功", "", R.color.blue);
                    artWorkBean.releaseState = "1";
                    guidanceArtAdapter.notifyDataSetChanged();
                } else {
                    AlerterUtils.showAlerter(GuidanceArtListActivity.this, "发布失败", "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network or server error shows one generic alert, and the bean keeps its old
                // state.
                AlerterUtils.showAlerter(GuidanceArtListActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void cancelRelease(ArtWorkBean artWorkBean) {
        // Cancelling a release sends only the work id, and an OK reply sets releaseState to "0".
        String url = CommonUrl.getPictureUrl(this.getApplicationContext()) + "/artWorks/cancelRelease";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("picId", artWorkBean.id);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean commonBean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                if (CommonAPI.isOK(commonBean.code)) {
                    AlerterUtils.showAlerter(GuidanceArtListActivity.this, "", "取消发布成功", R.color.blue);
                    artWorkBean.releaseState = "0";
                    guidanceArtAdapter.notifyDataSetChanged();
                } else {
                    AlerterUtils.showAlerter(GuidanceArtListActivity.this, "取消发布失败", "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(GuidanceArtListActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void groupRecommend(ArtWorkBean artWorkBean) {
        // Group recommendation sends the work id and the person id; groupState becomes "1" only
        // after an OK code.
        String url = CommonUrl.getPictureUrl(this.getApplicationContext()) + "/artWorks/recommendationGroup";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("picId", artWorkBean.id);
        requestParams.addBodyParameter("personId", CommonUtil.getPersonId(this.getApplicationContext()));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean commonBean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                if (CommonAPI.isOK(commonBean.code)) {
                    artWorkBean.groupState = "1";
                    guidanceArtAdapter.notifyDataSetChanged();
                    AlerterUtils.showAlerter(GuidanceArtListActivity.this, "", "推荐集团成功", R.color.blue);
                } else {
                    AlerterUtils.showAlerter(GuidanceArtListActivity.this, "推荐集团失败", "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(GuidanceArtListActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void groupCancelRecommend(ArtWorkBean artWorkBean) {
        // The group cancel request sends only picId; an OK reply sets groupState back to "0".
        String url = CommonUrl.getPictureUrl(this.getApplicationContext()) + "/artWorks/cancelRecommendationGroup";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("picId", artWorkBean.id);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean commonBean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                if (CommonAPI.isOK(commonBean.code)) {
                    artWorkBean.groupState = "0";
                    guidanceArtAdapter.notifyDataSetChanged();
                    AlerterUtils.showAlerter(GuidanceArtListActivity.this, "", "取消集团推荐成功", R.color.blue);
                } else {
                    AlerterUtils.showAlerter(GuidanceArtListActivity.this, "取消集团推荐失败", "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(GuidanceArtListActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void campusRecommend(ArtWorkBean artWorkBean) {
        // Campus recommendation follows the same pattern as the group one on its own endpoint,
        // setting campusState to "1" on an OK code.
        String url = CommonUrl.getPictureUrl(this.getApplicationContext()) + "/artWorks/recommendationCampus";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("picId", artWorkBean.id);
        requestParams.addBodyParameter("personId", CommonUtil.getPersonId(this.getApplicationContext()));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean commonBean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                if (CommonAPI.isOK(commonBean.code)) {
                    artWorkBean.campusState = "1";
                    guidanceArtAdapter.notifyDataSetChanged();
                    AlerterUtils.showAlerter(GuidanceArtListActivity.this, "", "校区推荐成功", R.color.blue);
                } else {
                    AlerterUtils.showAlerter(GuidanceArtListActivity.this, "校区推荐失败", "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(GuidanceArtListActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void campusCancelRecommend(ArtWorkBean artWorkBean) {
        // Campus cancel sends picId only and sets campusState to "0" on an OK code.
        String url = CommonUrl.getPictureUrl(this.getApplicationContext()) + "/artWorks/cancelRecommendationCampus";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("picId", artWorkBean.id);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean commonBean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                if (CommonAPI.isOK(commonBean.code)) {
                    artWorkBean.campusState = "0";
                    guidanceArtAdapter.notifyDataSetChanged();
                    AlerterUtils.showAlerter(GuidanceArtListActivity.this, "", "取消校区推荐成功", R.color.blue);
                } else {
                    AlerterUtils.showAlerter(GuidanceArtListActivity.this, "取消校区推荐失败", "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(GuidanceArtListActivity.this, "服务器错误", "", R.color.red);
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
     * Loads one page of the teacher's works into the shared list. The requested page is kept with
     * the request, so page 1 replaces the list and any later page is appended.
     */
    private void requestData() {
        String url = CommonUrl.getPictureUrl(this.getApplicationContext()) + "/artWorks/artWorksTeaList";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("teaId", CommonUtil.getPersonId(this.getApplicationContext()));
        requestParams.addBodyParameter("search", search);
        requestParams.addBodyParameter("pageNo", pageNo + "");
        // Each page-1 request starts a new generation; load-more requests share the current one.
        if (pageNo == 1) {
            listGeneration++;
        }
        // pageNo and listGeneration are copied now because either may change before the reply
        // arrives; the callbacks compare against these copies.
        final int requestPage = pageNo;
        final int generation = listGeneration;
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ArtWorksBeans artWorksBeans = JsonUtils.jsonToJavaBean(result, ArtWorksBeans.class);
                // Example: page 3 is in flight in generation 1 when a refresh starts generation 2.
                // The page-3 reply sees 1 != 2 and returns, so it cannot append old items to the
                // new list. The reply is parsed before this check, and onFinished still runs for
                // it.
                if (generation != listGeneration) {
                    return;
                }
                if (CommonAPI.isOK(artWorksBeans.code)) {
                    // isLast changes only on accepted replies with an OK code.
                    isLast = artWorksBeans.last;
                    // Only page 1 clears the list; later pages are added after the items already
                    // shown.
                    if (requestPage == 1) {
                        artWorkBeans.clear();
                    }
                    artWorkBeans.addAll(artWorksBeans.data);
                    guidanceArtAdapter.notifyDataSetChanged();
                } else {
                    // A reply with a non-OK code counts as a failure too, so a later page is
                    // rolled back and can be retried.
                    rollBackPage(requestPage, generation);
                    AlerterUtils.showAlerter(GuidanceArtListActivity.this, "服务器错误code" + artWorksBeans.code, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Both loading indicators are stopped here as well as in onFinished, whichever
                // kind of load failed.
                guidanceXrecycler.loadMoreComplete();
                guidanceXrecycler.refreshComplete();
                // rollBackPage ignores page 1 and stale generations, so only a failed load-more of
                // the current list steps pageNo back.
                rollBackPage(requestPage, generation);
                AlerterUtils.showAlerter(GuidanceArtListActivity.this, "服务器繁忙,稍后再试", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after a success, an error or a stale reply alike. The refresh spinner
                // stops, and the footer then shows no more data when isLast is set, or ends the
                // load-more otherwise.
                guidanceXrecycler.refreshComplete();
                if (isLast) {
                    guidanceXrecycler.setNoMore(true);
                } else {
                    guidanceXrecycler.loadMoreComplete();
                }
            }
        });
    }
}
