/*
 * Hosts the ranking screen as three swipeable tabs, one fragment per school segment (low, middle
 * and high), with a toolbar whose back arrow closes it. initFramentTab builds the page list and
 * gives it to a FragmentPagerItemAdapter on the ViewPager. It then binds the tab strip to that
 * pager. initView must run first, because initFramentTab uses the pager and tab strip it looks up.
 */
package com.briverix.readingtea.activity.picture;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.common.BaseAppCompat;
import com.briverix.readingtea.activity.picture.fragment.rank.HighSchoolSegmentFragment;
import com.briverix.readingtea.activity.picture.fragment.rank.LowSchoolSegmentFragment;
import com.briverix.readingtea.activity.picture.fragment.rank.MiddleSchoolSegmentFragment;

public class RankAllActivity extends BaseAppCompat {
    private Toolbar toolBar;
    private SmartTabLayout viewpagerTab;
    private ViewPager viewpager;
    /**
     * Kept as a field so the pager's fragments stay reachable through it after setup.
     */
    private FragmentPagerItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_all);
        initView();
        initFramentTab();
    }

    private void initView() {
        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RankAllActivity.this.finish();
            }
        });
        viewpagerTab = (SmartTabLayout) findViewById(R.id.viewpager_tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void initFramentTab() {
        // Tab titles are the low, middle and high segment labels, and the order of add calls is
        // the tab order.
        FragmentPagerItems pages = new FragmentPagerItems(this);
        pages.add(FragmentPagerItem.of("低学段", LowSchoolSegmentFragment.class));
        pages.add(FragmentPagerItem.of("中学段", MiddleSchoolSegmentFragment.class));
        pages.add(FragmentPagerItem.of("高学段", HighSchoolSegmentFragment.class));
        // The support fragment manager ties the page fragments to this activity's lifecycle.
        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        viewpager.setAdapter(adapter);
        // Bound after the adapter is set, because the tab strip builds its tabs from the pager's
        // adapter.
        viewpagerTab.setViewPager(viewpager);
    }
}
