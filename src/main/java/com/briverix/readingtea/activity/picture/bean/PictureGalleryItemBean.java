/*
 * Holds one work shown in the picture gallery as public string fields and lets it pass between
 * Android components through Parcel. The Parcel constructor reads the sixteen strings in the same
 * order writeToParcel writes them, so any added, removed or reordered field must change in both
 * methods together. CREATOR rebuilds instances through that constructor, and equals treats two
 * items as the same work when they share a non-empty id.
 */
package com.briverix.readingtea.activity.picture.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 图片展示
 */
public class PictureGalleryItemBean implements Parcelable {
    public String campus;        //校区
    public String campusState;   //作品在校区的状态
    public String className;     //班级名称
    public String commentCount;  //评论次数
    public String groupState;    //作品在组团或者专科的状态
    public String id;           //作品id
    public String ispraise;     //是否赞
    public String photoPath;    //显示大小的作品
    public String pictureType;   //作品类型
    public String praiseCount;   //点赞数
    public String primitivePath; //原图
    public String releaseState;  //作品在空间的状态
    public String stuName;       //学生名字
    public String teaName;       //老师名字
    public String thumbnailPath; //缩略大小作品路径
    public String workName;      //作品名称

    /**
     * Leaves every field null, for callers that fill the public fields directly.
     */
    public PictureGalleryItemBean(){}

    /**
     * Each readString must match the writeString at the same position in writeToParcel, or values
     * land in the wrong fields.
     */
    protected PictureGalleryItemBean(Parcel in) {
        campus = in.readString();
        campusState = in.readString();
        className = in.readString();
        commentCount = in.readString();
        groupState = in.readString();
        id = in.readString();
        ispraise = in.readString();
        photoPath = in.readString();
        pictureType = in.readString();
        praiseCount = in.readString();
        primitivePath = in.readString();
        releaseState = in.readString();
        stuName = in.readString();
        teaName = in.readString();
        thumbnailPath = in.readString();
        workName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(campus);
        dest.writeString(campusState);
        dest.writeString(className);
        dest.writeString(commentCount);
        dest.writeString(groupState);
        dest.writeString(id);
        dest.writeString(ispraise);
        dest.writeString(photoPath);
        dest.writeString(pictureType);
        dest.writeString(praiseCount);
        dest.writeString(primitivePath);
        dest.writeString(releaseState);
        dest.writeString(stuName);
        dest.writeString(teaName);
        dest.writeString(thumbnailPath);
        dest.writeString(workName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equality rests on the id alone: an item whose id is null or empty equals no item, itself
     * included, while two items with the same id are equal whatever their other fields hold.
     */
    @Override
    public boolean equals(Object obj) {
        PictureGalleryItemBean bean = (PictureGalleryItemBean)obj;
        return !TextUtils.isEmpty(id) && id.equals(bean.id);
    }

    /**
     * Android calls createFromParcel to rebuild an item through the Parcel constructor; newArray
     * only allocates an array of null slots of the given size.
     */
    public static final Creator<PictureGalleryItemBean> CREATOR = new Creator<PictureGalleryItemBean>() {
        @Override
        public PictureGalleryItemBean createFromParcel(Parcel in) {
            return new PictureGalleryItemBean(in);
        }

        @Override
        public PictureGalleryItemBean[] newArray(int size) {
            return new PictureGalleryItemBean[size];
        }
    };

}
