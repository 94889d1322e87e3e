/*
 * Fixes the middle segment's id and name in the no-argument constructor the framework needs to
 * recreate it.
 */
package com.briverix.readingtea.activity.picture.fragment.rank;

import com.briverix.readingtea.activity.picture.common.PicCommonValues;

/**
 * 中学段 ranking.
 */
public class MiddleSchoolSegmentFragment extends SchoolSegmentRankFragment {

    public MiddleSchoolSegmentFragment() {
        super(PicCommonValues.Middle_School_ID, PicCommonValues.Middle_School_Value);
    }
}
