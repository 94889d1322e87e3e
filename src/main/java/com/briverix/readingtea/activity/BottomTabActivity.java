/*
 * Builds a three-tab home screen with one fragment per tab in a single container, switched by show
 * and hide rather than replace. onCreate stores the login reply, then attaches new fragments or
 * recovers existing ones. It then shows the first tab and may open a web page on top. Each tab
 * label is both the click target and the highlighted indicator, so the positions in tabIds and
 * fragments must stay index-aligned.
 */
package com.briverix.readingtea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.menu.InformationFragment;
import com.briverix.readingtea.activity.menu.MyFragment;
import com.briverix.readingtea.activity.menu.OfficeFragment;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.webView.OtherWebViewActivity;

/**
 * The main screen after login: the tabs 办公, 消息 and 我的.
 * Every tab stays added (the others hidden) because the fragments find their views through this
 * activity. Extras: funcData (the login reply, kept as shared_key_json for the class pickers) and
 * url (a page to open at once, e.g. from a push message).
 */
public class BottomTabActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Order matters: indexes 0, 1 and 2 pick the office, information and my fragments in onCreate,
     * and the same index selects the label in showTab.
     */
    private final int[] tabIds = {R.id.tab_office, R.id.tab_information, R.id.tab_my};
    private final Fragment[] fragments = new Fragment[tabIds.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_tab);
        CommonUtil.setSharedPreferences(getApplicationContext(), R.string.shared_key_json, getIntent().getStringExtra("funcData"));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < tabIds.length; i++) {
            // After the activity is recreated, the manager has already restored the fragments
            // under these tags; reusing them avoids adding a second copy under the same tag.
            fragments[i] = fm.findFragmentByTag("tab" + i);
            if (fragments[i] == null) {
                fragments[i] = i == 0 ? new OfficeFragment() : i == 1 ? new InformationFragment() : new MyFragment();
                transaction.add(R.id.bottom_tab_content, fragments[i], "tab" + i);
            }
            findViewById(tabIds[i]).setOnClickListener(this);
        }
        // commitNow, not commit, so every fragment is attached before showTab hides and shows them
        // in its own transaction.
        transaction.commitNow();
        showTab(0);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            // Started after the tabs are set up, so going back from the page lands on the office
            // tab.
            startActivity(new Intent(this, OtherWebViewActivity.class).putExtra("url", url));
        }
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == view.getId()) {
                showTab(i);
            }
        }
    }

    /**
     * Shows the fragment at index and hides the rest, recoloring each label blue or light grey to
     * match, all in one transaction.
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabIds.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            ((TextView) findViewById(tabIds[i])).setTextColor(getResources().getColor(i == index ? R.color.blue : R.color.content_light_light));
        }
        transaction.commitNow();
    }
}
