/*
 * Fixes the high segment's id and name in the no-argument constructor the framework needs to
 * recreate it.
 */
package com.briverix.readingtea.activity.picture.fragment.rank;

import com.briverix.readingtea.activity.picture.common.PicCommonValues;

/**
 * 高学段 ranking.
 */
public class HighSchoolSegmentFragment extends SchoolSegmentRankFragment {

    public HighSchoolSegmentFragment() {
        super(PicCommonValues.High_School_ID, PicCommonValues.High_School_Value);
    }
}
