package com.briverix.readingtea.activity.picture.fragment;

/**
 * 集团推荐: the works recommended to the group.
 */
public class GroupFragment extends ArtWorkListFragment {

    @Override
    protected String path() {
        return "/artWorks/groupList";
    }
}
