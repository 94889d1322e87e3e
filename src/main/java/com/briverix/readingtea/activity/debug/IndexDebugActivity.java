/*
 * Builds the debug menu screen. A switch shows the global debug flag and stores each change
 * through CommonDebugUtil, and a button opens UrlSettingDebugActivity.
 */
package com.briverix.readingtea.activity.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.debug.commonUtil.CommonDebugUtil;

public class IndexDebugActivity extends Activity implements View.OnClickListener {
    private Switch debugSwitch;
    private Button urlSettingBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        initView();
    }

    /**
     * The switch is set from the stored flag before its listener is attached, so this first
     * setChecked does not write the value back. Only later user toggles reach setDebugOpen.
     */
    private void initView() {
        debugSwitch = (Switch) findViewById(R.id.debug_switch);
        boolean isDebugOpen = CommonDebugUtil.getDebugOpen(getApplicationContext());
        debugSwitch.setChecked(isDebugOpen);
        urlSettingBtn = (Button) findViewById(R.id.debug_url_setting_btn);
        urlSettingBtn.setOnClickListener(this);
        debugSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                System.out.println("---debug_switch---" + isChecked);
                CommonDebugUtil.setDebugOpen(isChecked, getApplicationContext());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The activity itself is the click listener, so clicks are dispatched by view id. Only the
        // URL setting button is registered, and any other id is ignored.
        int id = v.getId();
        if (id == R.id.debug_url_setting_btn) {
            startActivity(new Intent(IndexDebugActivity.this, UrlSettingDebugActivity.class));
        }
    }
}
