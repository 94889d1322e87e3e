package com.briverix.readingtea.activity.picture.fragment.rank;

import com.briverix.readingtea.activity.picture.common.PicCommonValues;

/**
 * 中学段 ranking.
 */
public class MiddleSchoolSegmentFragment extends SchoolSegmentRankFragment {

    @Override
    protected String schoolId() {
        return PicCommonValues.Middle_School_ID;
    }

    @Override
    protected String schoolName() {
        return PicCommonValues.Middle_School_Value;
    }
}
