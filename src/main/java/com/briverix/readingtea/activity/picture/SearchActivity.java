/*
 * Shows a search box above a works list that posts to the search endpoint. Each submitted query is
 * handed to that list, which sends it as a form field and reloads from page 1.
 */
package com.briverix.readingtea.activity.picture;

import android.os.Bundle;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.common.BaseAppCompat;
import com.briverix.readingtea.activity.picture.fragment.ArtWorkListFragment;

/**
 * 作品搜索: the published works whose name, author or guiding teacher contains the submitted text,
 * shown and tapped like the works feed.
 */
public class SearchActivity extends BaseAppCompat implements SearchView.OnQueryTextListener {

    private ArtWorkListFragment results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_art_search);
        Toolbar toolBar = findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(v -> finish());
        SearchView searchView = findViewById(R.id.art_search_view);
        searchView.setOnQueryTextListener(this);
        // The list makes its first load as soon as its view is made, so that load goes out without
        // any search field.
        results = ArtWorkListFragment.of("/artWorks/searchArtWorks");
        getSupportFragmentManager().beginTransaction().replace(R.id.art_search_container, results).commitNow();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        results.search(query);
        // Returning false lets SearchView also do its default handling of the submit; text changes
        // below do nothing, so only a submit searches.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
