package com.briverix.readingtea.activity.picture.fragment.rank;

import com.briverix.readingtea.activity.picture.common.PicCommonValues;

/**
 * 低学段 ranking.
 */
public class LowSchoolSegmentFragment extends SchoolSegmentRankFragment {

    @Override
    protected String schoolId() {
        return PicCommonValues.Low_School_ID;
    }

    @Override
    protected String schoolName() {
        return PicCommonValues.Low_School_Value;
    }
}
