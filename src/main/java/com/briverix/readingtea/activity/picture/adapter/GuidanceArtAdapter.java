/*
 * Binds ArtWorkBean entries into guidance_art_item rows, showing the work, its student, teacher
 * and class, plus three status labels and like and comment controls. A flag string equal to "1"
 * gives the campus and group labels their highlighted look. The same rule puts the release label
 * in its published state, and that state also decides whether the like and comment area is
 * visible. Six views in each row forward taps to one OnItemClickListener with their view id. The
 * owning screen handles image, release, group, campus, like and comment taps in that single
 * callback.
 */
package com.briverix.readingtea.activity.picture.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class GuidanceArtAdapter extends RecyclerView.Adapter<GuidanceArtAdapter.ViewHolder> {

    /**
     * Captured in onCreateViewHolder and used in onBindViewHolder for colours, drawables and the
     * base URL, so binding relies on creation having run first.
     */
    private Context context;
    /**
     * Kept by reference as passed in; a null list gives zero rows.
     */
    private List<ArtWorkBean> artWorkBeans;
    private OnItemClickListener itemClickListener;

    public GuidanceArtAdapter(List<ArtWorkBean> artWorkBeans) {
        this.artWorkBeans = artWorkBeans;
    }

    /**
     * Needed before any tap on a row, since all six click handlers call the listener without a
     * null check.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder  onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.guidance_art_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ArtWorkBean bean = artWorkBeans.get(position);

        // The thumbnail path is loaded as is, whereas the avatar below prefixes photoPath with the
        // ice base URL obtained through the application context.
        ImageGlideUtil.squareImgFromNetwork(
                context,
                holder.guidanceArtPicImg,
                bean.thumbnailPath
        );
        holder.guidanceArtClassTxt.setText(bean.className);

        ImageGlideUtil.squareImgFromNetwork(
                context,
                holder.guidanceArtHeadImg,
                CommonUrl.getIceBaseUrl(context.getApplicationContext()) + bean.photoPath
        );
        // Student and campus are joined into one label, so student A at campus B reads "A(B)".
        holder.guidanceArtStuNameTxt.setText(bean.stuName + "(" + bean.campus + ")");
        holder.guidanceArtWorkNameTxt.setText(bean.workName);
        // Fixed prefix meaning instructing teacher, followed by the teacher name.
        holder.guidanceArtTeacherTxt.setText("指导教师:" + bean.teaName);
        holder.guidanceArtTypeTxt.setText(bean.pictureType);

        // Only the exact string "1" counts as set; null, empty or any other value falls to the
        // grey text and unselected background. Both branches set colour and background so recycled
        // rows are fully reset.
        if (TextUtils.equals("1", bean.campusState)) {
            holder.guidanceArtCampusTxt.setTextColor(context.getResources().getColor(R.color.white));
            holder.guidanceArtCampusTxt.setBackground(context.getResources().getDrawable(R.drawable.ic_selected_fire));
        } else {
            holder.guidanceArtCampusTxt.setTextColor(0xFF999999);
            holder.guidanceArtCampusTxt.setBackground(context.getResources().getDrawable(R.drawable.ic_unselected_fire));
        }

        // The group label follows the same exact-"1" rule and the same two looks as the campus
        // label.
        if (TextUtils.equals("1", bean.groupState)) {
            holder.guidanceArtGroupTxt.setTextColor(context.getResources().getColor(R.color.white));
            holder.guidanceArtGroupTxt.setBackground(context.getResources().getDrawable(R.drawable.ic_selected_fire));
        } else {
            holder.guidanceArtGroupTxt.setTextColor(0xFF999999);
            holder.guidanceArtGroupTxt.setBackground(context.getResources().getDrawable(R.drawable.ic_unselected_fire));
        }

        // A published work shows a red label meaning cancel publishing and reveals the like and
        // comment area. An unpublished work shows a green label meaning publish and hides that
        // area, so likes and comments appear only on published works.
        if (TextUtils.equals("1", bean.releaseState)) {
            holder.guidanceReleaseTxt.setTextColor(context.getResources().getColor(R.color.red));
            holder.guidanceReleaseTxt.setText("取消发布");
            holder.guidanceArtPraiseCommentFrame.setVisibility(View.VISIBLE);
        } else {
            holder.guidanceReleaseTxt.setTextColor(0xFF00912A);
            holder.guidanceReleaseTxt.setText("发布");
            holder.guidanceArtPraiseCommentFrame.setVisibility(View.GONE);
        }
        // The heart is checked only when ispraise is exactly "1"; it is set on every bind so a
        // recycled heart does not carry over the prior row's state.
        holder.guidanceArtHeartBtn.setChecked(TextUtils.equals("1", bean.ispraise), false);
        holder.guidanceArtCommentCountTxt.setText(bean.commentCount);

    }

    @Override
    public int getItemCount() {
        return artWorkBeans == null ? 0 : artWorkBeans.size();
    }

    /**
     * Resolves every child view once per inflated row and attaches click forwarding; the praise
     * and comment frame gets no listener and is only shown or hidden during binding.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        // 作品所属班级
        TextView guidanceArtClassTxt;
        // 点赞
        ShineButton guidanceArtHeartBtn;
        // 头像
        CircleImageView guidanceArtHeadImg;
        // 学生姓名和校区
        TextView guidanceArtStuNameTxt;
        // 作品名称
        TextView guidanceArtWorkNameTxt;
        // 老师
        TextView guidanceArtTeacherTxt;
        // 评论数
        TextView guidanceArtCommentCountTxt;
        // 类型
        TextView guidanceArtTypeTxt;
        // 图片
        RoundedImageView guidanceArtPicImg;
        // 发布
        TextView guidanceReleaseTxt;
        // 校区状态
        TextView guidanceArtCampusTxt;
        // 小组状态
        TextView guidanceArtGroupTxt;
        // 点赞评论区
        FrameLayout guidanceArtPraiseCommentFrame;

        public ViewHolder(View itemView) {
            super(itemView);
            this.guidanceArtHeadImg = itemView.findViewById(R.id.guidance_art_head_img);
            this.guidanceArtStuNameTxt = itemView.findViewById(R.id.guidance_art_stu_name_txt);
            this.guidanceReleaseTxt = itemView.findViewById(R.id.guidance_release_txt);
            // Reports the adapter position minus one, so the row at adapter position 0 is passed
            // as -1. Every handler in this holder uses the same offset together with its own view
            // id.
            this.guidanceReleaseTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });
            this.guidanceArtPicImg = itemView.findViewById(R.id.guidance_art_pic_img);
            this.guidanceArtPicImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });
            this.guidanceArtWorkNameTxt = itemView.findViewById(R.id.guidance_art_work_name_txt);
            this.guidanceArtTypeTxt = itemView.findViewById(R.id.guidance_art_type_txt);
            this.guidanceArtGroupTxt = itemView.findViewById(R.id.guidance_art_group_txt);
            this.guidanceArtGroupTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });
            this.guidanceArtCampusTxt = itemView.findViewById(R.id.guidance_art_campus_txt);
            this.guidanceArtCampusTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });
            this.guidanceArtTeacherTxt = itemView.findViewById(R.id.guidance_art_teacher_txt);
            this.guidanceArtClassTxt = itemView.findViewById(R.id.guidance_art_class_txt);
            // A heart tap is only forwarded; binding sets the checked state from ispraise, and
            // this handler does not change the bean.
            this.guidanceArtHeartBtn = itemView.findViewById(R.id.guidance_art_heart_btn);
            this.guidanceArtHeartBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });
            // The comment count label is tappable and forwards its own id like the other views.
            this.guidanceArtCommentCountTxt = itemView.findViewById(R.id.guidance_art_comment_count_txt);
            this.guidanceArtCommentCountTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });
            this.guidanceArtPraiseCommentFrame = itemView.findViewById(R.id.guidance_art_praise_comment_frame);
        }
    }
}
