package com.briverix.readingtea.activity.picture.fragment.rank;

import com.briverix.readingtea.activity.picture.common.PicCommonValues;

/**
 * 高学段 ranking.
 */
public class HighSchoolSegmentFragment extends SchoolSegmentRankFragment {

    @Override
    protected String schoolId() {
        return PicCommonValues.High_School_ID;
    }

    @Override
    protected String schoolName() {
        return PicCommonValues.High_School_Value;
    }
}
