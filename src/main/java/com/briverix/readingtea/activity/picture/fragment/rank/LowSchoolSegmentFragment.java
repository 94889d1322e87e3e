/*
 * Fixes the low segment's id and name in the no-argument constructor the framework needs to
 * recreate it.
 */
package com.briverix.readingtea.activity.picture.fragment.rank;

import com.briverix.readingtea.activity.picture.common.PicCommonValues;

/**
 * 低学段 ranking.
 */
public class LowSchoolSegmentFragment extends SchoolSegmentRankFragment {

    public LowSchoolSegmentFragment() {
        super(PicCommonValues.Low_School_ID, PicCommonValues.Low_School_Value);
    }
}
