/*
 * Keeps the chosen works in one list. The adapter holds that list and the confirm button returns
 * it, so ticks shown on screen and the result stay in step. PagedList loads
 * /picturegallery/teaList into rows shared with the adapter. Item callbacks tell a picture tap
 * apart by view id; other taps are a tick toggle, where id 1 adds the work and any other id
 * removes it.
 */
package com.briverix.readingtea.activity.picture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.adapter.ChooseArtAdapter;
import com.briverix.readingtea.activity.picture.bean.ArtWorkBean;
import com.briverix.readingtea.activity.picture.bean.PictureGalleryItemBean;
import com.briverix.readingtea.activity.picture.bean.PictureGalleryJsonBeans;
import com.briverix.readingtea.activity.picture.common.BaseAppCompat;
import com.briverix.readingtea.activity.picture.common.CommonAPI;
import com.briverix.readingtea.activity.picture.common.PagedList;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;

import java.util.ArrayList;

/**
 * Chooses up to nine gallery works to publish: the works handed in ("imglist") start checked;
 * "确定" hands the checked ones back as "imglist". The picture opens the detail.
 */
public class ChooseArtActivity extends BaseAppCompat implements OnItemClickListener {

    private static final int MAX_CHOSEN = 9;
    private ArrayList<PictureGalleryItemBean> chosen;
    private PagedList<PictureGalleryJsonBeans, PictureGalleryItemBean> list;
    private ChooseArtAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_art);
        // Null when the caller passes no list, so it is replaced by an empty one that add and
        // remove can work on.
        chosen = getIntent().getParcelableArrayListExtra("imglist");
        if (chosen == null) {
            chosen = new ArrayList<>();
        }
        Toolbar toolBar = findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(v -> finish());
        findViewById(R.id.choose_art_ok_txt).setOnClickListener(v -> {
            // Sends back the list that was edited in place, including works that arrived already
            // checked.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("imglist", chosen));
            finish();
        });
        list = new PagedList<>(this, findViewById(R.id.choose_art_xrecycler), "/picturegallery/teaList",
                PictureGalleryJsonBeans.class, b -> b.data, b -> b.last);
        adapter = new ChooseArtAdapter(list.rows);
        // The adapter gets the chosen list itself, and onItemClick edits that same list.
        adapter.setSelectedArt(chosen);
        adapter.setItemClickListener(this);
        list.start(adapter);
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        PictureGalleryItemBean work = list.rows.get(position);
        if (view.getId() == R.id.choose_art_img) {
            ArtWorkBean bean = JsonUtils.jsonToJavaBean(JsonUtils.JavaBeanToJson(work), ArtWorkBean.class);
            bean.isShow = false;
            CommonAPI.goToArtDetail(this, view, bean);
        } else if (id == 1L && chosen.size() >= MAX_CHOSEN) {
            adapter.notifyItemChanged(position + 1);
            AlerterUtils.showAlerter(this, "最多选择" + MAX_CHOSEN + "个作品", "", R.color.red);
        } else if (id == 1L) {
            // Below the cap, a tick appends the work, so the list keeps the order of ticking.
            chosen.add(work);
        } else {
            // Any id other than 1 unticks; removing a work that is not in the list changes
            // nothing.
            chosen.remove(work);
        }
    }
}
