/*
 * Lets the user collect up to nine pictures and publish them in one request. beanList, shared with
 * the adapter, holds the picks plus one placeholder, beanDefault with id "-1", which is appended
 * last whenever the picks drop below nine. Tapping the placeholder opens ChooseArtActivity under
 * request 201, and onActivityResult replaces the list with its result. Publishing strips the
 * placeholder, posts every remaining id, and the callbacks put the placeholder back.
 */
package com.briverix.readingtea.activity.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.adapter.ReleaseArtAdapter;
import com.briverix.readingtea.activity.picture.bean.PictureGalleryItemBean;
import com.briverix.readingtea.activity.picture.common.BaseAppCompat;
import com.briverix.readingtea.activity.picture.common.CommonAPI;
import com.briverix.readingtea.bean.CommonBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReleaseArtActivity extends BaseAppCompat implements View.OnClickListener, OnItemClickListener {
    private Toolbar toolBar;
    private RecyclerView releaseArtRecycler;
    private TextView releaseArtTxt;
    private ArrayList<PictureGalleryItemBean> beanList;
    private ReleaseArtAdapter releaseArtAdapter;
    /**
     * One instance is reused for every re-add, and remove and contains look it up so a second
     * placeholder never enters the list.
     */
    private PictureGalleryItemBean beanDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_art);

        initView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.release_art_txt) {
            // With the placeholder present, size > 1 means at least one real pick; nine picks with
            // no placeholder also pass.
            if (beanList != null && beanList.size() > 1) {
                // Removed before releaseArt so its "-1" id is not sent among the picIds.
                if (beanList.remove(beanDefault)) {
                    releaseArtAdapter.notifyDataSetChanged();
                }
                releaseArt();
            } else {
                AlerterUtils.showAlerter(this, "请选择作品", "", R.color.red);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        switch (view.getId()) {
            case R.id.release_art_img:
                // Only the placeholder reacts to an image tap; it is taken off the end so the
                // picker receives just the real picks, then re-added for this screen.
                if (TextUtils.equals("-1", beanList.get(position).id)) {
                    beanList.remove(beanList.size() - 1);
                    Intent intent = new Intent(this, ChooseArtActivity.class);
                    intent.putParcelableArrayListExtra("imglist", beanList);
                    startActivityForResult(intent, 201);
                    beanList.add(beanDefault);
                }
                break;
            case R.id.release_art_delete_txt:
                // Example: with nine picks and no placeholder, deleting one leaves eight and the
                // placeholder returns as row 8; with five picks plus the placeholder, deleting
                // leaves five rows and nothing is added.
                releaseArtAdapter.notifyItemRemoved(position);
                beanList.remove(position);
                        if (beanList.size() == 8 && !beanList.contains(beanDefault)) {
                            releaseArtAdapter.notifyItemInserted(8);
                            beanList.add(beanDefault);
                        }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 201) {
            // The picker's list replaces everything; data must carry an imglist or addAll fails on
            // null. Example: four returned gives five rows with the placeholder, nine returned
            // gives nine rows and none.
            beanList.clear();
            ArrayList<PictureGalleryItemBean> resultList = data.getParcelableArrayListExtra("imglist");
            beanList.addAll(resultList);
            if (beanList.size() < 9)
                beanList.add(beanDefault);
            releaseArtAdapter.notifyDataSetChanged();
        }
    }

    private void releaseArt() {
        String url = CommonUrl.getPictureUrl(getApplicationContext()) + "/artWorks/releaseArtWorks";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        for (PictureGalleryItemBean itemBean : beanList) {
            // Each id goes under the same name, so the request carries one picIds entry per
            // picture.
            params.addBodyParameter("picIds", itemBean.id);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean commonBean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                // On success the grid resets to only the placeholder; on failure the server code
                // is shown and the picks are kept.
                if (CommonAPI.isOK(commonBean.code)) {
                    beanList.clear();
                    beanList.add(beanDefault);
                    releaseArtAdapter.notifyDataSetChanged();
                    AlerterUtils.showAlerter(ReleaseArtActivity.this, "", "发布成功", R.color.blue);
                } else {
                    AlerterUtils.showAlerter(ReleaseArtActivity.this, "发布失败,错误码" + commonBean.code, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(ReleaseArtActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // after a failure the chosen works stay, with the "+" placeholder back
                if (beanList.size() < 9 && !beanList.contains(beanDefault)) {
                    beanList.add(beanDefault);
                    releaseArtAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initView() {
        releaseArtTxt = (TextView) findViewById(R.id.release_art_txt);
        releaseArtTxt.setOnClickListener(this);
        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        releaseArtRecycler = (RecyclerView) findViewById(R.id.release_art_recycler);
        beanList = new ArrayList<>();
        beanDefault = new PictureGalleryItemBean();
        // placeholder item that opens the picker
        beanDefault.id = "-1";
        beanList.add(beanDefault);
        releaseArtAdapter = new ReleaseArtAdapter(beanList);
        releaseArtAdapter.setItemClickListener(this);
        releaseArtRecycler.setAdapter(releaseArtAdapter);
    }
}
