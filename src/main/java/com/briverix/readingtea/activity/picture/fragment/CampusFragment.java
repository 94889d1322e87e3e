package com.briverix.readingtea.activity.picture.fragment;

/**
 * 校区推荐: the works recommended to the campus.
 */
public class CampusFragment extends ArtWorkListFragment {

    @Override
    protected String path() {
        return "/artWorks/campusList";
    }
}
