/*
 * Binds CommentAndPraiseBean entries into comment_praise_item rows, each one either a like or a
 * reply on an artwork. A row counts as a like when its comment text is empty and as a reply
 * otherwise. That choice decides which of the like button, delete label and comment text are
 * shown. The like button and the delete label both forward taps to the one OnItemClickListener set
 * by the owner. Each tap passes the view id so the owner can tell the two apart.
 */
package com.briverix.readingtea.activity.picture.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sackcentury.shinebuttonlib.ShineButton;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.bean.CommentAndPraiseBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.myView.CircleImageView;
import com.briverix.readingtea.myView.roundedimageview.RoundedImageView;
import com.briverix.readingtea.util.ImageGlideUtil;

import java.util.List;

public class CommentAndPraiseAdapter extends RecyclerView.Adapter<CommentAndPraiseAdapter.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder and reused by onBindViewHolder for image loading
     * and the base URL, so binding depends on a holder having been created first.
     */
    private Context context;
    /**
     * Held by reference as passed in; a null list shows zero rows.
     */
    private List<CommentAndPraiseBean> commentAndPraiseBeans;
    private OnItemClickListener itemClickListener;

    public CommentAndPraiseAdapter(List<CommentAndPraiseBean> commentAndPraiseBeans) {
        this.commentAndPraiseBeans = commentAndPraiseBeans;
    }

    /**
     * Must be set before any like or delete tap, because both click handlers call the listener
     * without checking for null.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder  onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.comment_praise_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommentAndPraiseBean bean = commentAndPraiseBeans.get(position);
        // An empty or null comment marks the row as a like: the like button is shown already
        // checked, and the reply text and delete label are hidden. Each branch sets all four views
        // both ways so a recycled row never keeps the previous row's state.
        if (TextUtils.isEmpty(bean.comment)) {
            holder.commentPraiseDeleteTxt.setVisibility(View.GONE);
            holder.commentPraisePraiseBtn.setVisibility(View.VISIBLE);
            holder.commentPraisePraiseBtn.setChecked(true);
            holder.commentPraiseCommentTxt.setVisibility(View.GONE);
            // This label means a like; the one in the other branch means a reply.
            holder.commentPraiseTypeTxt.setText("点赞");
        } else {
            holder.commentPraiseDeleteTxt.setVisibility(View.VISIBLE);
            holder.commentPraisePraiseBtn.setVisibility(View.GONE);
            holder.commentPraisePraiseBtn.setChecked(false);
            holder.commentPraiseCommentTxt.setVisibility(View.VISIBLE);
            holder.commentPraiseTypeTxt.setText("回复");
        }

        // The artwork thumbnail path is loaded as given, while the avatar below joins the ice base
        // URL and photoPath with no separator, so a base of B and a photoPath of p.jpg give
        // Bp.jpg.
        ImageGlideUtil.squareImgFromNetwork(
                context,
                holder.commentPraiseArtImg,
                bean.thumbnailPath
        );
        holder.commentPraiseArtNameTxt.setText(bean.workName);
        holder.commentPraiseCommentTxt.setText(bean.comment);
        holder.commentPraiseArtTypeTxt.setText(bean.pictureType);

        ImageGlideUtil.squareImgFromNetwork(
                context,
                holder.commentPraiseHeadImg,
                CommonUrl.getIceBaseUrl(context) + bean.photoPath
        );
        holder.commentPraiseNameTxt.setText(bean.name);
        // Student and teacher names get fixed prefixes meaning author and instructing teacher.
        holder.commentPraiseStuNameTxt.setText("作者：" + bean.stuName);
        holder.commentPraiseTeaNameTxt.setText("指导教师：" + bean.teaName);
        holder.commentPraiseTimeTxt.setText(bean.time);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception, so the adapter can be attached
        // before data arrives.
        return commentAndPraiseBeans == null ? 0 : commentAndPraiseBeans.size();
    }

    /**
     * Looks up every child view once per inflated row and wires the two tappable views; the fields
     * are reused on each rebind.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        // 头像
        CircleImageView commentPraiseHeadImg;
        // 姓名
        TextView commentPraiseNameTxt;
        // 评论和点赞提示
        TextView commentPraiseTypeTxt;
        // 时间
        TextView commentPraiseTimeTxt;
        // 点赞按钮
        ShineButton commentPraisePraiseBtn;
        // 删除评论
        TextView commentPraiseDeleteTxt;
        // 评论内容
        TextView commentPraiseCommentTxt;
        // 作品图
        RoundedImageView commentPraiseArtImg;
        // 作品名
        TextView commentPraiseArtNameTxt;
        // 作品类型
        TextView commentPraiseArtTypeTxt;
        // 作者
        TextView commentPraiseStuNameTxt;
        // 老师
        TextView commentPraiseTeaNameTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            this.commentPraiseHeadImg = itemView.findViewById(R.id.comment_praise_head_img);
            this.commentPraiseNameTxt = itemView.findViewById(R.id.comment_praise_name_txt);
            this.commentPraiseTypeTxt = itemView.findViewById(R.id.comment_praise_type_txt);
            this.commentPraiseTimeTxt = itemView.findViewById(R.id.comment_praise_time_txt);
            this.commentPraisePraiseBtn = itemView.findViewById(R.id.comment_praise_praise_btn);
            // The reported position is the adapter position minus one, so the row at adapter
            // position 3 is passed as 2. The view id is what separates a like tap from a delete
            // tap.
            this.commentPraisePraiseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });
            this.commentPraiseDeleteTxt = itemView.findViewById(R.id.comment_praise_delete_txt);
            // Reports the same offset position as the like button; only the view id differs.
            this.commentPraiseDeleteTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });
            this.commentPraiseCommentTxt = itemView.findViewById(R.id.comment_praise_comment_txt);
            this.commentPraiseArtImg = itemView.findViewById(R.id.comment_praise_art_img);
            this.commentPraiseArtNameTxt = itemView.findViewById(R.id.comment_praise_art_name_txt);
            this.commentPraiseArtTypeTxt = itemView.findViewById(R.id.comment_praise_art_type_txt);
            this.commentPraiseStuNameTxt = itemView.findViewById(R.id.comment_praise_stu_name_txt);
            this.commentPraiseTeaNameTxt = itemView.findViewById(R.id.comment_praise_tea_name_txt);
        }
    }
}
