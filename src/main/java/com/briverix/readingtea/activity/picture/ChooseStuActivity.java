/*
 * Searches students by the text submitted in the search view and shows the matches. The first tap
 * on a match ends the screen with that student as the result. Each submit posts the query to the
 * picture server. A successful reply replaces the shared students list in place and notifies the
 * adapter, which holds that same list. Typing without submitting sends nothing.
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

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the author of a work: students whose name contains the submitted text; the tapped one
 * (with campus, school segment and class) goes back to the caller as "info".
 */
public class ChooseStuActivity extends BaseAppCompat implements OnItemClickListener, SearchView.OnQueryTextListener {

    /**
     * Given to the adapter once and only ever cleared and refilled in place, so the adapter always
     * sees the current matches.
     */
    private final List<ChooseBean> students = new ArrayList<>();
    private ChooseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_tea);
        Toolbar toolBar = findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(v -> finish());
        SearchView searchView = findViewById(R.id.search_searchView);
        searchView.setQueryHint("输入学生姓名搜索");
        searchView.setOnQueryTextListener(this);
        adapter = new ChooseAdapter(students);
        adapter.setItemClickListener(this);
        RecyclerView recycler = findViewById(R.id.search_recycler);
        recycler.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // The position indexes the latest search's matches, which is what the adapter shows.
        setResult(RESULT_OK, new Intent().putExtra("info", students.get(position)));
        finish();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The base is the picture server URL. Each submit sends the raw query as the search
        // parameter.
        RequestParams params = new RequestParams(CommonUrl.getPictureUrl(getApplicationContext()) + "/picturegallery/getStuChooseList");
        params.addBodyParameter("search", query);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ChooseJsonBeans found = JsonUtils.jsonToJavaBean(result, ChooseJsonBeans.class);
                // Results replace the previous search only on an OK code. Otherwise the old
                // matches stay and the code is shown.
                if (CommonAPI.isOK(found.code)) {
                    students.clear();
                    students.addAll(found.data);
                    adapter.notifyDataSetChanged();
                } else {
                    AlerterUtils.showAlerter(ChooseStuActivity.this, "请求错误码" + found.code, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure leaves the previous matches on screen.
                AlerterUtils.showAlerter(ChooseStuActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        // Returning false lets the SearchView carry out its own default submit action as well.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Text changes trigger no search; only a submit does.
        return false;
    }
}
