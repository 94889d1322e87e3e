/*
 * Holds one art work record from a class art-results list as public string fields, and lets it
 * pass between Android components through Parcel. The Parcel constructor reads the eighteen
 * strings in exactly the order writeToParcel writes them, then reads the isShow flag as an int, so
 * any added, removed or reordered field must change in both methods together. CREATOR rebuilds
 * instances through that constructor, and equals treats two records as the same work when they
 * share a non-empty id.
 */
package com.briverix.readingtea.activity.picture.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 班级美术成绩-作品列表
 */
public class ArtWorkBean implements Parcelable {
    public String auditState;    //审核状态
    public String campus;        //校区
    public String campusState;   //作品在校区的状态
    public String groupState;    //作品在组团或者专科的状态
    public String releaseState;  //作品在空间的状态
    public String className;     //学生班级
    public String commentCount;  //评论数
    public String id;            //作品id
    public String ispraise;      //是否点赞
    public String photoPath;     //作品大图
    public String pictureType;   //作品类型
    public String praiseCount;   //点赞数
    public String primitivePath; //原图路径
    public String stuName;       //学生名称
    public String submitTime;    //提交时间
    public String teaName;       //创作老师
    public String thumbnailPath; //缩略图路径
    public String workName;      //作品名称

    /**
     * Unlike the string fields this is a Boolean that starts as true, and it is written to the
     * Parcel as an int after all the strings.
     */
    public Boolean isShow = true; //用于作品展示

    /**
     * Leaves every string null and isShow true, for callers that fill the public fields directly.
     */
    public ArtWorkBean(){}

    protected ArtWorkBean(Parcel in) {
        auditState = in.readString();
        campus = in.readString();
        campusState = in.readString();
        groupState = in.readString();
        releaseState = in.readString();
        className = in.readString();
        commentCount = in.readString();
        id = in.readString();
        ispraise = in.readString();
        photoPath = in.readString();
        pictureType = in.readString();
        praiseCount = in.readString();
        primitivePath = in.readString();
        stuName = in.readString();
        submitTime = in.readString();
        teaName = in.readString();
        thumbnailPath = in.readString();
        workName = in.readString();

        // writeToParcel stores 1 for true and -1 for false, so a test for a value above zero turns
        // 1 back into true and -1 into false.
        isShow = in.readInt() > 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(auditState);
        dest.writeString(campus);
        dest.writeString(campusState);
        dest.writeString(groupState);
        dest.writeString(releaseState);
        dest.writeString(className);
        dest.writeString(commentCount);
        dest.writeString(id);
        dest.writeString(ispraise);
        dest.writeString(photoPath);
        dest.writeString(pictureType);
        dest.writeString(praiseCount);
        dest.writeString(primitivePath);
        dest.writeString(stuName);
        dest.writeString(submitTime);
        dest.writeString(teaName);
        dest.writeString(thumbnailPath);
        dest.writeString(workName);

        // Encoded as 1 or -1 rather than 1 or 0; the reading side only checks whether the value is
        // positive.
        dest.writeInt(isShow ? 1 : -1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        ArtWorkBean bean = (ArtWorkBean)obj;
        // The result depends only on this bean's id: a bean whose id is null or empty is unequal
        // to every bean, itself included, while two beans with the same id are equal whatever
        // their other fields hold.
        return !TextUtils.isEmpty(id) && id.equals(bean.id);
    }

    /**
     * Android calls createFromParcel to rebuild a bean from the Parcel constructor; newArray only
     * allocates an array of null slots of the given size.
     */
    public static final Creator<ArtWorkBean> CREATOR = new Creator<ArtWorkBean>() {
        @Override
        public ArtWorkBean createFromParcel(Parcel in) {
            return new ArtWorkBean(in);
        }

        @Override
        public ArtWorkBean[] newArray(int size) {
            return new ArtWorkBean[size];
        }
    };
}
