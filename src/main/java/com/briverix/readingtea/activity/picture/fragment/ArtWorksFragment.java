/*
 * Shows a paged list of artworks with pull-to-refresh and load-more. Each row offers a praise
 * toggle, a comment screen, a praise list and a detail view. requestData posts the current pageNo;
 * on success page 1 replaces the list and later pages are appended, and isLast stops further
 * loading. pageNo, isLast and artWorkBeans are shared by the loading listener, the HTTP callbacks,
 * the click handler and onActivityResult. A praise tap changes the row locally first and then
 * sends the request without waiting for a reply.
 */
package com.briverix.readingtea.activity.picture.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.CommentActivity;
import com.briverix.readingtea.activity.picture.PraiseListActivity;
import com.briverix.readingtea.activity.picture.adapter.ArtWorkAdapter;
import com.briverix.readingtea.activity.picture.bean.ArtWorkBean;
import com.briverix.readingtea.activity.picture.bean.ArtWorksBeans;
import com.briverix.readingtea.activity.picture.common.CommonAPI;
import com.briverix.readingtea.activity.picture.common.PicCommonValues;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;
import com.briverix.readingtea.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 作品
 */
public class ArtWorksFragment extends Fragment implements OnItemClickListener {

    /**
     * Inflated only once and then returned again, so a recreated view keeps the loaded rows and no
     * second initial refresh is made.
     */
    private View layoutView;
    //recyclerview
    private XRecyclerView xRecyclerView;
    //作品适配器
    private ArtWorkAdapter artWorkAdapter;
    /**
     * The list handed to the adapter. It is changed in place and the adapter notified, and it is
     * never replaced.
     */
    private List<ArtWorkBean> artWorkBeans;
    //请求每一页的页号
    private int pageNo = 1;
    //是否最后一页
    private boolean isLast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.fragment_art_works, container, false);
            initrecyclerView();
        }
        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initrecyclerView() {
        xRecyclerView = (XRecyclerView) layoutView.findViewById(R.id.art_work_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setFootViewText("正在加载", "没有数据了");
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(7);
        xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        // A zero change duration makes rows redraw at once when notifyItemChanged runs after a
        // praise tap or a returned result.
        xRecyclerView.getItemAnimator().setChangeDuration(0);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            //刷新
            public void onRefresh() {
                // Refresh restarts at page 1; the success handler then clears the list before
                // adding the new rows.
                pageNo = 1;
                requestData();
            }

            @Override
            //加载更多
            public void onLoadMore() {
                // Once isLast is set, no further page is requested.
                if (!isLast) {
                    // The page number is advanced before the request and rolled back on failure: 3
                    // becomes 4, and a failed request for page 4 returns it to 3.
                    pageNo++;
                    requestData();
                }
            }
        });
        artWorkBeans = new ArrayList<>();
        artWorkAdapter = new ArtWorkAdapter(artWorkBeans);
        artWorkAdapter.setItemClickListener(this);
        artWorkAdapter.setActivity(getActivity());
        xRecyclerView.setAdapter(artWorkAdapter);
        // Fires onRefresh, which makes the first request, for page 1.
        xRecyclerView.refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.systemPrint("onActivityResult-----ArtWorksFragment---");
        // Only RESULT_OK is handled, and the request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            ArtWorkBean bean = data.getParcelableExtra("imgDetail");
            // indexOf finds the row through ArtWorkBean's equals, and the returned bean then
            // replaces that entry.
            int itemPosition = artWorkBeans.indexOf(bean);
            artWorkBeans.set(itemPosition, bean);
            // Adapter positions sit one above list indexes because of the refresh header row the
            // list view puts first; for example, list index 2 is redrawn at adapter position 3.
            artWorkAdapter.notifyItemChanged(itemPosition + 1);
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // position is used as an index into artWorkBeans, not as an adapter position.
        ArtWorkBean bean = artWorkBeans.get(position);
        Intent intent;
        switch (view.getId()) {
            case R.id.art_work_heart_btn: //点赞
                //点赞数
                int num = 0;
                // A null or unparsable count leaves num at 0, so a praise then shows "1".
                try {
                    num = Integer.parseInt(bean.praiseCount);
                } catch (
                        Exception e
                        )

                {

                }
                // Toggles locally before the request is sent. A count of "5" with ispraise "1"
                // becomes "4" and "0" and the cancel endpoint is called; with any other ispraise
                // it becomes "6" and "1".
                if (TextUtils.equals(PicCommonValues.Praise_Checked_State, bean.ispraise)) {  //如果以前是已点赞状态
                    num--;
                    bean.praiseCount = num + "";
                    bean.ispraise = PicCommonValues.Praise_Unchecked_State;
                    CommonAPI.praiseCancel(getContext(), CommonUtil.getPersonId(getContext()), bean.id);
                } else {   //没有点赞
                    num++;
                    bean.praiseCount = num + "";
                    bean.ispraise = PicCommonValues.Praise_Checked_State;
                    CommonAPI.praised(getContext(), CommonUtil.getPersonId(getContext()), bean.id);
                }
                // Same one-position header offset as in onActivityResult.
                artWorkAdapter.notifyItemChanged(position + 1);
                break;
            case R.id.art_work_comment_count_txt: //评论数量，前往评论界面
                intent = new Intent(getActivity(), CommentActivity.class);
                intent.putExtra("artBean", bean);
                startActivity(intent);
                break;
            case R.id.art_work_pic_img://大图
                // The fragment variant is used so that the detail screen's result returns to
                // onActivityResult here, with request code 400.
                CommonAPI.goToArtDetail(this, getActivity(), view, bean);
                break;
            case R.id.art_work_praise_person_txt: //点赞列表
                intent = new Intent(getActivity(), PraiseListActivity.class);
                intent.putExtra("picId", bean.id);
                startActivity(intent);
                break;
        }
    }

    /**
     * 从服务器请求数据
     */
    private void requestData() {
        // Posts personId and pageNo. The page sent is kept in requestPage so the callbacks can
        // tell whether pageNo changed while the request was in flight, for example when a refresh
        // reset it to 1.
        String url = CommonUrl.getPictureUrl(getContext()) + "/artWorks/artWorksList";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getActivity().getApplicationContext()));
        params.addBodyParameter("pageNo", pageNo + "");
        final int requestPage = pageNo;
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.systemPrint("作品-------" + result);
                // A reply for a page other than the current one is outdated and is dropped.
                if (requestPage != pageNo) {
                    return;
                }
                // "01" is the success code, the same value CommonAPI.isOK checks for.
                ArtWorksBeans artWorks = JsonUtils.jsonToJavaBean(result, ArtWorksBeans.class);
                if (TextUtils.equals("01", artWorks.code)) {
                    isLast = artWorks.last;
                    // Page 1 replaces the whole list; any later page is appended.
                    if (pageNo == 1) {
                        artWorkBeans.clear();
                    }
                    artWorkBeans.addAll(artWorks.data);
                    artWorkAdapter.notifyDataSetChanged();
                } else {
                    // A non-success code undoes the page advance so the next load-more asks for
                    // the same page again; page 1 is never decremented.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    AlerterUtils.showAlerter(getActivity(), "服务器错误code" + artWorks.code, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The page is rolled back only if no newer request has changed pageNo in the
                // meantime.
                if (requestPage == pageNo && pageNo > 1) {
                    pageNo--;
                }
                // Both loading indicators are stopped here, whichever gesture started the request.
                xRecyclerView.loadMoreComplete();
                xRecyclerView.refreshComplete();
                AlerterUtils.showAlerter(getActivity(), "服务器繁忙,稍后再试", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success or error, including after a dropped outdated reply, so the
                // indicators always stop.
                xRecyclerView.refreshComplete();
                // When isLast is set the footer switches to "没有数据了"; otherwise it goes back to
                // idle so another load-more can fire.
                if (isLast) {
                    xRecyclerView.setNoMore(true);
                } else {
                    xRecyclerView.loadMoreComplete();
                }
            }
        });
    }
}
