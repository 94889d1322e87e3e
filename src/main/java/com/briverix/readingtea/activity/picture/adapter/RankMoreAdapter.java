/*
 * Binds one ranked artwork per row: its title, artwork and avatar thumbnails, class, comment and
 * praise counts, teacher and student labels, a praise toggle and a rank badge. Clicks on the
 * praise count, artwork image and comment count, and check changes on the praise button, all go to
 * a single listener, which tells them apart by the view id it receives. The context captured in
 * onCreateViewHolder is reused during binding for image loading and drawable lookup. The listener
 * must be set before any of those events can fire.
 */
package com.briverix.readingtea.activity.picture.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sackcentury.shinebuttonlib.ShineButton;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.bean.RankAllBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.myView.CircleImageView;
import com.briverix.readingtea.util.ImageGlideUtil;

import java.util.List;

public class RankMoreAdapter extends RecyclerView.Adapter<RankMoreAdapter.ViewHolder> {
    private Context context;
    /**
     * Ranked entries in display order, kept without copying. A null list yields zero rows.
     */
    private List<RankAllBean> rankBean;
    private OnItemClickListener itemClickListener;

    public RankMoreAdapter(List<RankAllBean> rankBean) {
        this.rankBean = rankBean;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RankMoreAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.rank_more_item, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RankMoreAdapter.ViewHolder holder, int position) {
        RankAllBean rankAllBean = rankBean.get(position);
        holder.rankMoreArtNameTxt.setText(rankAllBean.workName);
        ImageGlideUtil.squareImgFromNetwork(context, holder.rankMoreArtImg, rankAllBean.thumbnailPath);
        // The avatar's photoPath is appended to the base URL from CommonUrl.getIceBaseUrl, while
        // the artwork thumbnail path is passed to the loader unchanged.
        ImageGlideUtil.squareImgFromNetwork(context, holder.rankMoreHeadImg, CommonUrl.getIceBaseUrl(context) + rankAllBean.photoPath);
        holder.rankMoreClassTxt.setText(rankAllBean.className);
        holder.rankMoreCommentNumTxt.setText(rankAllBean.commentCount);
        holder.rankMorePraiseNumTxt.setText(rankAllBean.praiseCount);
        // Prefixes the teacher name with a fixed label. The next line puts the campus in
        // parentheses after the student name, so student "A" at campus "B" shows "A(B)".
        holder.rankMoreTeaTxt.setText("指导教师:" + rankAllBean.teaName);
        holder.rankMoreNameCampusTxt.setText(rankAllBean.stuName + "(" + rankAllBean.campus + ")");
        // Only the exact string "1" marks the entry as praised; null or any other value leaves the
        // button unchecked.
        holder.rankMorePraiseBtn.setChecked(TextUtils.equals("1", rankAllBean.ispraise));
        // Rankings "1" to "3" each get their own drawable as background with the text cleared. Any
        // other ranking, such as "4", clears the background and prints the value as text. Both
        // background and text are set in every branch, so a recycled holder that showed rank 1
        // shows no leftover image when it is rebound to rank 7.
        if (TextUtils.equals("1", rankAllBean.ranking)) {
            holder.rankMoreNumberTxt.setBackground(context.getResources().getDrawable(R.mipmap.ic_number_one));
            holder.rankMoreNumberTxt.setText("");
        } else if (TextUtils.equals("2", rankAllBean.ranking)) {
            holder.rankMoreNumberTxt.setBackground(context.getResources().getDrawable(R.mipmap.ic_number_two));
            holder.rankMoreNumberTxt.setText("");
        } else if (TextUtils.equals("3", rankAllBean.ranking)) {
            holder.rankMoreNumberTxt.setBackground(context.getResources().getDrawable(R.mipmap.ic_number_three));
            holder.rankMoreNumberTxt.setText("");
        } else {
            holder.rankMoreNumberTxt.setBackground(null);
            holder.rankMoreNumberTxt.setText(rankAllBean.ranking);
        }
    }

    @Override
    public int getItemCount() {
        return rankBean == null ? 0 : rankBean.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        TextView rankMoreNumberTxt, rankMoreNameCampusTxt,
                rankMorePraiseNumTxt, rankMoreArtNameTxt,
                rankMoreTeaTxt, rankMoreClassTxt, rankMoreCommentNumTxt;

        CircleImageView rankMoreHeadImg;
        ImageView rankMoreArtImg;
        ShineButton rankMorePraiseBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rankMoreNumberTxt = (TextView) itemView.findViewById(R.id.rank_more_number_txt);
            rankMoreHeadImg = (CircleImageView) itemView.findViewById(R.id.rank_more_head_img);
            rankMoreNameCampusTxt = (TextView) itemView.findViewById(R.id.rank_more_name_campus_txt);
            rankMorePraiseNumTxt = (TextView) itemView.findViewById(R.id.rank_more_praise_num_txt);
            // Each handler reports the adapter position minus one, so the row at adapter position
            // 5 is reported as 4. The view id passed with it lets the listener tell praise-count,
            // artwork and comment taps apart.
            rankMorePraiseNumTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });
            rankMoreArtImg = (ImageView) itemView.findViewById(R.id.rank_more_art_img);
            rankMoreArtImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });
            rankMoreArtNameTxt = (TextView) itemView.findViewById(R.id.rank_more_art_name_txt);
            rankMoreTeaTxt = (TextView) itemView.findViewById(R.id.rank_more_tea_txt);
            rankMoreClassTxt = (TextView) itemView.findViewById(R.id.rank_more_class_txt);
            rankMorePraiseBtn = (ShineButton) itemView.findViewById(R.id.rank_more_praise_btn);
            // Fires on check-state changes rather than clicks. It reports the button's own id with
            // the same minus-one position as the other handlers.
            rankMorePraiseBtn.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(View view, boolean checked) {
                    itemClickListener.onItemClick(view, getAdapterPosition() - 1, view.getId());
                }
            });
            rankMoreCommentNumTxt = (TextView) itemView.findViewById(R.id.rank_more_comment_num_txt);
            rankMoreCommentNumTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });
        }
    }
}
