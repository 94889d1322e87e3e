/*
 * String constants for the picture module: audit status codes with their display labels, the two
 * praise flags compared against an artwork's ispraise field, and the low, middle and high
 * school-segment ids with their labels. Values from the server are compared with these exact
 * strings.
 */
package com.briverix.readingtea.activity.picture.common;

public class PicCommonValues {

    /**
     * 审核状态
     */
    public static final String Audit_State_WaitCode = "0"; //待审核
    public static final String Audit_State_ReleaseCode = "3"; //待发布

    public static final String Audit_State_WaitValue = "待审核"; //待审核value
    public static final String Audit_State_ReleaseValue = "待发布"; //待发布value

    /**
     * 点赞状态
     */
    public static final String Praise_Checked_State = "1";
    /**
     * Written into ispraise when a praise is removed; in the list screen, any ispraise other than
     * "1" counts as not praised.
     */
    public static final String Praise_Unchecked_State = "0";

    /**
     * 低学段ID
     */
    public static final String Low_School_ID = "5015001";
    /**
     * 中学段ID
     */
    public static final String Middle_School_ID = "5015002";
    /**
     * 高学段ID
     */
    public static final String High_School_ID = "5015003";

    /**
     * 低学段Value
     */
    public static final String Low_School_Value = "低学段";
    /**
     * 中学段Value
     */
    public static final String Middle_School_Value = "中学段";
    /**
     * 高学段Value
     */
    public static final String High_School_Value = "高学段";

}
