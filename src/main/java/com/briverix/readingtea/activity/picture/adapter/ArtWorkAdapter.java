/*
 * Binds a list of artwork entries into RecyclerView rows, each showing the work's thumbnail, the
 * author's avatar, name and campus, the teacher, class, type, praise and comment counts, and a
 * heart toggle. onCreateViewHolder inflates each row and keeps the parent's Context for later
 * image loads. onBindViewHolder then fills the row from the bean at that position. Taps on the
 * praise count, the picture and the comment count, and changes of the heart's checked state, all
 * go to the one listener from setItemClickListener. That listener receives the view, the adapter
 * position minus one and the view's id.
 */
package com.briverix.readingtea.activity.picture.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sackcentury.shinebuttonlib.ShineButton;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.bean.ArtWorkBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.myView.CircleImageView;
import com.briverix.readingtea.myView.roundedimageview.RoundedImageView;
import com.briverix.readingtea.util.ImageGlideUtil;

import java.util.List;

public class ArtWorkAdapter extends RecyclerView.Adapter<ArtWorkAdapter.ViewHolder> {
    /**
     * Held by reference and read by index on each bind, so changes the caller makes to this same
     * list appear the next time rows are bound.
     */
    private List<ArtWorkBean> beans;
    /**
     * Must be set before the user interacts with any row, because every handler in the holder
     * calls it directly.
     */
    private OnItemClickListener itemClickListener;

    /**
     * Taken from the parent when a row is created; RecyclerView always creates a holder before
     * binding it, so this is set by the time onBindViewHolder loads images.
     */
    private Context context;
    private Activity activity;

    public ArtWorkAdapter(List<ArtWorkBean> beans) {
        this.beans = beans;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View inflate = LayoutInflater.from(context).inflate(R.layout.art_work_item, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ArtWorkBean artWorkBean = beans.get(position);
        holder.artWorkCommentCountTxt.setText(artWorkBean.commentCount);
        // The thumbnail path is used as given, while the avatar below is prefixed with the base
        // URL from CommonUrl, so the two bean fields are expected in different forms.
        ImageGlideUtil.roundImgFromNetwork(context, holder.artWorkPicImg, artWorkBean.thumbnailPath);
        holder.artWorkPraisePersonTxt.setText(artWorkBean.praiseCount);
        holder.artWorkClassTxt.setText(artWorkBean.className);
        ImageGlideUtil.squareImgFromNetwork(context, holder.artWorkHeadImg, CommonUrl.getIceBaseUrl(context.getApplicationContext()) + artWorkBean.photoPath);
        // For example, name "A" and campus "B" show as "A(B)"; a null field shows as the text
        // "null" through string concatenation.
        holder.artWorkNameCampusTxt.setText(artWorkBean.stuName + "(" + artWorkBean.campus + ")");
        holder.artWorkNameTxt.setText(artWorkBean.workName);
        holder.artWorkTeacherTxt.setText("指导教师:" + artWorkBean.teaName);
        holder.artWorkTypeTxt.setText(artWorkBean.pictureType);
        // TextUtils.equals does not throw on null, so a missing ispraise leaves the heart
        // unchecked, and only the exact string "1" checks it; setting it on every bind also
        // replaces the state left by a recycled row.
        holder.artWorkHeartBtn.setChecked(TextUtils.equals("1", artWorkBean.ispraise));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return beans == null ? 0 : beans.size();
    }

    /**
     * Looks up each child view once per inflated row and wires its listeners; the handlers read
     * getAdapterPosition at tap time, so they report the row's current position even after the
     * holder is rebound.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView artWorkHeadImg;
        TextView artWorkNameCampusTxt;
        TextView artWorkPraisePersonTxt;
        RoundedImageView artWorkPicImg;
        TextView artWorkNameTxt;
        TextView artWorkTypeTxt;
        TextView artWorkTeacherTxt;
        TextView artWorkClassTxt;
        ShineButton artWorkHeartBtn;
        TextView artWorkCommentCountTxt;

        public ViewHolder(View view) {
            super(view);

            artWorkHeadImg = (CircleImageView) view.findViewById(R.id.art_work_head_img);
            artWorkNameCampusTxt = (TextView) view.findViewById(R.id.art_work_name_campus_txt);

            // 查看谁在喜欢
            artWorkPraisePersonTxt = (TextView) view.findViewById(R.id.art_work_praise_person_txt);
            artWorkPraisePersonTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index passed is one below the adapter position, e.g. a tap on the row at
                    // position 3 reports 2; the view id lets the listener tell this tap from the
                    // picture, heart and comment-count sources.
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });

            //预览大图
            artWorkPicImg = (RoundedImageView) view.findViewById(R.id.art_work_pic_img);
            artWorkPicImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });

            artWorkNameTxt = (TextView) view.findViewById(R.id.art_work_name_txt);
            artWorkTypeTxt = (TextView) view.findViewById(R.id.art_work_type_txt);
            artWorkTeacherTxt = (TextView) view.findViewById(R.id.art_work_teacher_txt);
            artWorkClassTxt = (TextView) view.findViewById(R.id.art_work_class_txt);

            // 点赞
            artWorkHeartBtn = (ShineButton) view.findViewById(R.id.art_work_heart_btn);
            artWorkHeartBtn.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(View view, boolean checked) {
                    // Fires on each checked-state change of the heart, with the same shifted index
                    // and the button's id, so the listener hears both checking and unchecking.
                    itemClickListener.onItemClick(view, getAdapterPosition() - 1, view.getId());
                }
            });

            // 查看评论
            artWorkCommentCountTxt = (TextView) view.findViewById(R.id.art_work_comment_count_txt);
            artWorkCommentCountTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });
        }
    }
}
