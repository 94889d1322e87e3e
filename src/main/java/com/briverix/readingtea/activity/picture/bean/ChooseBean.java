/*
 * Carries one campus or specialty option from the initialization data, with its teacher and
 * school-segment ids and names, and passes it between components through Parcel. The Parcel
 * constructor reads the eight strings in the same order writeToParcel writes them, so a field must
 * be added, removed or moved in both methods at once. The only declared constructor reads from a
 * Parcel, and CREATOR calls it.
 */
package com.briverix.readingtea.activity.picture.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择校区//初始化信息的school和专科信息
 */
public class ChooseBean implements Parcelable {
    public String attribute;           //校区类型
    public String campusId;            //校区编号
    public String campusName;          //校区名称
    public String name;                //专科名称
    public String personId;            //任教老师编号
    public String schoolSegmentId;     //学段编号
    public String schoolSegmentName;   //学段名称
    public String className;           //班级名称


    /**
     * Reads the strings in the exact order used by writeToParcel; a mismatch would put each value
     * into the wrong field.
     */
    protected ChooseBean(Parcel in) {
        attribute = in.readString();
        campusId = in.readString();
        campusName = in.readString();
        name = in.readString();
        personId = in.readString();
        schoolSegmentId = in.readString();
        schoolSegmentName = in.readString();
        className = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(attribute);
        dest.writeString(campusId);
        dest.writeString(campusName);
        dest.writeString(name);
        dest.writeString(personId);
        dest.writeString(schoolSegmentId);
        dest.writeString(schoolSegmentName);
        dest.writeString(className);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses createFromParcel to rebuild a bean; newArray returns an array of null slots.
     */
    public static final Creator<ChooseBean> CREATOR = new Creator<ChooseBean>() {
        @Override
        public ChooseBean createFromParcel(Parcel in) {
            return new ChooseBean(in);
        }

        @Override
        public ChooseBean[] newArray(int size) {
            return new ChooseBean[size];
        }
    };


}
