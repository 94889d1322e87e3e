/*
 * Lists works from one endpoint through a PagedList and an ArtWorkAdapter, both built on the first
 * onCreateView and kept with the cached view. The endpoint comes from path(), which reads the
 * argument set by of() unless a subclass returns its own. search adds a search field and reloads.
 * Taps come back through onItemClick, which edits list.rows in place and redraws one row, and a
 * detail screen's result replaces the matching row. Each notifyItemChanged adds 1 to the row index
 * to skip the list's refresh header.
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

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.CommentActivity;
import com.briverix.readingtea.activity.picture.PraiseListActivity;
import com.briverix.readingtea.activity.picture.adapter.ArtWorkAdapter;
import com.briverix.readingtea.activity.picture.bean.ArtWorkBean;
import com.briverix.readingtea.activity.picture.bean.ArtWorksBeans;
import com.briverix.readingtea.activity.picture.common.CommonAPI;
import com.briverix.readingtea.activity.picture.common.PagedList;
import com.briverix.readingtea.activity.picture.common.PicCommonValues;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Works listed by one picture endpoint (argument "path"), shown and tapped like the works feed:
 * the heart praises, the praise count lists who praised, the comment count opens the comments,
 * the picture opens the detail (whose praise comes back as the result).
 */
public class ArtWorkListFragment extends Fragment implements OnItemClickListener {

    private View layoutView;
    private PagedList<ArtWorksBeans, ArtWorkBean> list;
    private ArtWorkAdapter adapter;

    /** A list of the works that path lists. */
    public static ArtWorkListFragment of(String path) {
        ArtWorkListFragment fragment = new ArtWorkListFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    /** The endpoint, below the picture base URL. */
    protected String path() {
        return getArguments().getString("path");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only once; later calls return the cached view, so the list is not reloaded when
        // the view is recreated.
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.fragment_art_works, container, false);
            XRecyclerView recycler = layoutView.findViewById(R.id.art_work_recyclerview);
            // With no change animation, a row redrawn after a praise toggle updates in place
            // instead of fading.
            recycler.getItemAnimator().setChangeDuration(0);
            list = new PagedList<>(getActivity(), recycler, path(), ArtWorksBeans.class, b -> b.data, b -> b.last);
            adapter = new ArtWorkAdapter(list.rows);
            adapter.setItemClickListener(this);
            adapter.setActivity(getActivity());
            list.start(adapter);
        }
        return layoutView;
    }

    /** Lists again, only the works matching text. */
    public void search(String text) {
        // The search field stays in params for every later request, load-more pages included.
        list.params.put("search", text);
        list.onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            ArtWorkBean bean = data.getParcelableExtra("imgDetail");
            // Found through ArtWorkBean equality; a work no longer listed gives -1 and is ignored.
            int index = list.rows.indexOf(bean);
            if (index >= 0) {
                list.rows.set(index, bean);
                adapter.notifyItemChanged(index + 1);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        ArtWorkBean bean = list.rows.get(position);
        int viewId = view.getId();
        if (viewId == R.id.art_work_heart_btn) {
            boolean praised = TextUtils.equals(PicCommonValues.Praise_Checked_State, bean.ispraise);
            int count = 0;
            try {
                // Example: a count of "5" on a praised work becomes "4" and the state becomes
                // unchecked, while on an unpraised work it becomes "6"; an empty or non-number
                // count is taken as 0.
                count = Integer.parseInt(bean.praiseCount);
            } catch (NumberFormatException e) {
                // no count yet: counted from 0
            }
            bean.praiseCount = (praised ? count - 1 : count + 1) + "";
            bean.ispraise = praised ? PicCommonValues.Praise_Unchecked_State : PicCommonValues.Praise_Checked_State;
            String me = CommonUtil.getPersonId(getContext());
            // The row shows the local toggle at once, without waiting on the server call.
            if (praised) {
                CommonAPI.praiseCancel(getContext(), me, bean.id);
            } else {
                CommonAPI.praised(getContext(), me, bean.id);
            }
            adapter.notifyItemChanged(position + 1);
        } else if (viewId == R.id.art_work_comment_count_txt) {
            startActivity(new Intent(getActivity(), CommentActivity.class).putExtra("artBean", bean));
        } else if (viewId == R.id.art_work_praise_person_txt) {
            startActivity(new Intent(getActivity(), PraiseListActivity.class).putExtra("picId", bean.id));
        } else if (viewId == R.id.art_work_pic_img) {
            CommonAPI.goToArtDetail(this, getActivity(), view, bean);
        }
    }
}
