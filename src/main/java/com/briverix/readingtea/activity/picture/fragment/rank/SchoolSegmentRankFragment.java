/*
 * Loads one school segment's ranking with a single form post and shows it in a refresh-only
 * XRecyclerView. The first refresh and every pull-down call requestData, whose reply refills
 * types, the list the adapter was built on. A tap opens the full ranking of the tapped type,
 * passing the segment's id and name along. The segment is fixed by the subclass constructor, and
 * the views, the adapter and types are kept with the cached view.
 */
package com.briverix.readingtea.activity.picture.fragment.rank;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.RankMoreActivity;
import com.briverix.readingtea.activity.picture.adapter.RankAllAdapter;
import com.briverix.readingtea.activity.picture.bean.RankAllJsonBeans;
import com.briverix.readingtea.activity.picture.bean.RankTypeBean;
import com.briverix.readingtea.activity.picture.common.CommonAPI;
import com.briverix.readingtea.activity.picture.common.PicCommonUtils;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranking of one school segment: a row per art type with its top three works; "更多" opens
 * the whole ranking of that type.
 */
public abstract class SchoolSegmentRankFragment extends Fragment implements OnItemClickListener {

    private final String schoolId;
    private final String schoolName;
    private View layoutView;
    private XRecyclerView recycler;
    private final List<RankTypeBean> types = new ArrayList<>();
    private RankAllAdapter adapter;

    /** The segment: its id and name (PicCommonValues.*_School_ID, *_School_Value). */
    protected SchoolSegmentRankFragment(String schoolId, String schoolName) {
        this.schoolId = schoolId;
        this.schoolName = schoolName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once; a recreated view reuses the cached one and sends no new request.
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.fragment_rank_segment, container, false);
            recycler = layoutView.findViewById(R.id.rank_segment_xrecycler);
            recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The whole ranking arrives in one reply, so there is no paging and onLoadMore stays
            // empty.
            recycler.setLoadingMoreEnabled(false);
            recycler.setArrowImageView(R.mipmap.iconfont_downgrey);
            recycler.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    requestData();
                }

                @Override
                public void onLoadMore() {
                }
            });
            adapter = new RankAllAdapter(types);
            adapter.setItemClickListener(this);
            recycler.setAdapter(adapter);
            // Starts the first load through the refresh listener above.
            recycler.refresh();
        }
        return layoutView;
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // position is used as an index into types, the list the adapter was built on.
        RankTypeBean type = types.get(position);
        startActivity(new Intent(getActivity(), RankMoreActivity.class)
                .putExtra("typeId", type.typeId)
                .putExtra("typeName", type.typeName)
                .putExtra("school", schoolId)
                .putExtra("schoolName", schoolName));
    }

    private void requestData() {
        RequestParams params = new RequestParams(CommonUrl.getPictureUrl(getContext()) + "/rank/rankAll");
        // Sends the segment id and the user's personId; PicCommonUtils turns the reply's data into
        // type rows.
        params.addBodyParameter("schoolSegmentId", schoolId);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getContext()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                RankAllJsonBeans rank = JsonUtils.jsonToJavaBean(result, RankAllJsonBeans.class);
                if (CommonAPI.isOK(rank.code)) {
                    // Cleared first so a refresh replaces the rows instead of adding a second
                    // copy.
                    types.clear();
                    PicCommonUtils.setPicTypeValues(types, rank.data);
                    adapter.notifyDataSetChanged();
                } else {
                    // On a non-success code the old rows stay on screen.
                    AlerterUtils.showAlerter(getActivity(), "服务器错误code" + rank.code, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(getActivity(), "服务器繁忙,稍后再试", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Stops the pull-down spinner whether the request succeeded or failed.
                recycler.refreshComplete();
            }
        });
    }
}
