package com.briverix.readingtea.activity.picture;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.adapter.AuditProsessedAdapter;
import com.briverix.readingtea.activity.picture.bean.ArtWorkBean;
import com.briverix.readingtea.activity.picture.bean.AuditArtBean;
import com.briverix.readingtea.activity.picture.bean.AuditArtJsonBeans;
import com.briverix.readingtea.activity.picture.common.BaseAppCompat;
import com.briverix.readingtea.activity.picture.common.CommonAPI;
import com.briverix.readingtea.activity.picture.common.PagedList;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.JsonUtils;

/**
 * 已审核: the works I have passed or refused (with the reason), latest audit first; the picture
 * opens the detail without the praise button.
 */
public class AuditArtProcessedActivity extends BaseAppCompat implements OnItemClickListener {

    private PagedList<AuditArtJsonBeans, AuditArtBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_art_processed);
        Toolbar toolBar = findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(v -> finish());
        list = new PagedList<>(this, findViewById(R.id.audit_art_processed_xrecycler), "/audit/processedList",
                AuditArtJsonBeans.class, b -> b.data, b -> b.last);
        AuditProsessedAdapter adapter = new AuditProsessedAdapter(list.rows);
        adapter.setItemClickListener(this);
        // Loading starts only after the adapter has its click listener.
        list.start(adapter);
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // Taps anywhere else on the row do nothing.
        if (view.getId() == R.id.audit_img) {
            // the same fields by name: the detail's bean
            ArtWorkBean bean = JsonUtils.jsonToJavaBean(JsonUtils.JavaBeanToJson(list.rows.get(position)), ArtWorkBean.class);
            // The detail screen receives this bean with isShow false.
            bean.isShow = false;
            CommonAPI.goToArtDetail(this, view, bean);
        }
    }
}
