/*
 * A search screen for picking one result and handing it back to the screen that opened it.
 * Submitting a query posts it to the picture server, and a good reply fills a RecyclerView list.
 * Tapping a row puts that entry in the result under "info" with RESULT_OK and closes the screen. A
 * bad reply code or a failed request shows a red alert and leaves the current list as it was. The
 * toolbar's navigation button closes the screen without setting a result.
 */
package com.briverix.readingtea.activity.picture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.adapter.ChooseAdapter;
import com.briverix.readingtea.activity.picture.bean.ChooseBean;
import com.briverix.readingtea.activity.picture.bean.ChooseJsonBeans;
import com.briverix.readingtea.activity.picture.common.BaseAppCompat;
import com.briverix.readingtea.activity.picture.common.CommonAPI;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChooseTeaActivity extends BaseAppCompat implements OnItemClickListener, SearchView.OnQueryTextListener {
    private Toolbar toolBar;
    private SearchView searchSearchView;
    private RecyclerView searchRecycler;
    /**
     * Holds the last submitted query; requestData reads it as the "search" body parameter.
     */
    private String search;
    /**
     * Null until the first good reply; after that it stays the same list object, which onItemClick
     * indexes by row position.
     */
    private List<ChooseBean> chooseBeans;
    private ChooseAdapter chooseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_tea);
        initView();
    }
    @Override
    public void onItemClick(View view, int position, long id) {
        Intent intent = new Intent();
        // The position comes straight from the adapter, so it is only valid while chooseBeans
        // holds the rows the adapter shows.
        intent.putExtra("info", chooseBeans.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        search = query;
        requestData();
        // Returning false leaves the SearchView's own submit handling in place after the request
        // starts.
        return false;
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone sends no request; only a submit searches.
        return false;
    }

    /**
     * Posts the query and hands the JSON reply to JsonUtils, which turns it into a ChooseJsonBeans
     * with a status code and a data list.
     */
    private void requestData() {
        String url = CommonUrl.getPictureUrl(getApplicationContext()) + "/picturegallery/getTeaChooseList";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("search", search);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ChooseJsonBeans chooseJsonBeans = JsonUtils.jsonToJavaBean(result, ChooseJsonBeans.class);
                if (CommonAPI.isOK(chooseJsonBeans.code)) {
                    // The first good reply builds the adapter and attaches the click listener;
                    // later replies reuse both.
                    if (chooseAdapter == null) {
                        chooseBeans = chooseJsonBeans.data;
                        chooseAdapter = new ChooseAdapter(chooseBeans);
                        chooseAdapter.setItemClickListener(ChooseTeaActivity.this);
                        searchRecycler.setAdapter(chooseAdapter);
                    } else {
                        // The list is emptied and refilled in place rather than replaced, so
                        // chooseBeans keeps referring to the list first passed to the adapter, and
                        // notifyDataSetChanged redraws it.
                        chooseBeans.clear();
                        chooseBeans.addAll(chooseJsonBeans.data);
                        chooseAdapter.notifyDataSetChanged();
                    }
                } else {
                    // On a bad code the alert shows that code and the old results stay on screen.
                    AlerterUtils.showAlerter(ChooseTeaActivity.this,
                            "请求错误码" + chooseJsonBeans.code, "", R.color.red);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(ChooseTeaActivity.this,
                        "服务器错误", "", R.color.red);
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

    private void initView() {
        searchSearchView = (SearchView) findViewById(R.id.search_searchView);
        searchSearchView.setOnQueryTextListener(this);
        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchRecycler = (RecyclerView) findViewById(R.id.search_recycler);
    }
}
