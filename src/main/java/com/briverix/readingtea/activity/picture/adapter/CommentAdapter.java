/*
 * Renders comments as rows with the commenter's avatar, a name with an optional campus, the
 * comment time and its text. No click listeners are set, so rows are display only. The Context
 * kept when a row is created is used on bind to build the avatar URL and load the image.
 */
package com.briverix.readingtea.activity.picture.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.bean.CommentBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.myView.CircleImageView;
import com.briverix.readingtea.util.ImageGlideUtil;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    /**
     * Read by position on bind; a null list yields zero rows.
     */
    private List<CommentBean> commentBeans;
    private Context context;

    public CommentAdapter(List<CommentBean> commentBeans) {
        this.commentBeans = commentBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept because onBindViewHolder needs it for both CommonUrl and the image loader, and a
        // holder is always created before it is bound.
        context = parent.getContext();
        View viewItem = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
        return new ViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommentBean commentBean = commentBeans.get(position);
        holder.commentContentTxt.setText(commentBean.comment);
        holder.commentTimeTxt.setText(commentBean.comment_time);
        // TextUtils.isEmpty treats null and "" alike, so both show only the name, e.g. "A", while
        // name "A" with campus "B" shows "A(B)".
        if (TextUtils.isEmpty(commentBean.campus)) {
            holder.commentNameCampusTxt.setText(commentBean.name);
        } else {
            holder.commentNameCampusTxt.setText(commentBean.name + "(" + commentBean.campus + ")");
        }
        // photo_path is appended to the base URL that CommonUrl returns for the application
        // context; a null path becomes the text "null" at the end of the URL.
        ImageGlideUtil.squareImgFromNetwork(context, holder.commentHeadImg, CommonUrl.getIceBaseUrl(context.getApplicationContext()) + commentBean.photo_path);
    }

    @Override
    public int getItemCount() {
        return commentBeans == null ? 0 : commentBeans.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView commentHeadImg;
        TextView commentNameCampusTxt;
        TextView commentTimeTxt;
        TextView commentContentTxt;

        public ViewHolder(View viewItem) {
            super(viewItem);
            commentHeadImg = (CircleImageView) viewItem.findViewById(R.id.comment_head_img);
            commentNameCampusTxt = (TextView) viewItem.findViewById(R.id.comment_name_campus_txt);
            commentTimeTxt = (TextView) viewItem.findViewById(R.id.comment_time_txt);
            commentContentTxt = (TextView) viewItem.findViewById(R.id.comment_content_txt);
        }
    }
}
