/*
 * Shows gallery artworks with a checkbox each so several can be picked. A row is checked when its
 * bean is in the selection list given through setSelectedArt. A user toggle goes to the listener
 * from setItemClickListener, with the position minus one and 1 for checked or -1 for unchecked as
 * the third argument. A tap on the image goes to the same listener with the image's view id
 * instead. The selection list is only read here; the adapter never adds to it or removes from it.
 */
package com.briverix.readingtea.activity.picture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.bean.PictureGalleryItemBean;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.ImageGlideUtil;

import java.util.List;

public class ChooseArtAdapter extends RecyclerView.Adapter<ChooseArtAdapter.ViewHolder> {

    private OnItemClickListener itemClickListener;
    private List<PictureGalleryItemBean> beanList;
    /**
     * Null or empty means no row is checked.
     */
    private List<PictureGalleryItemBean> selectedArtList;

    private Context context;

    public ChooseArtAdapter(List<PictureGalleryItemBean> beanList) {
        this.beanList = beanList;
    }

    /**
     * Only stores the reference; rows already on screen keep their checked state until they are
     * bound again.
     */
    public void setSelectedArt(List<PictureGalleryItemBean> selectedArtList) {
        this.selectedArtList = selectedArtList;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved for the image load in onBindViewHolder, which runs after a holder is created.
        this.context = parent.getContext();
        View viewItem = LayoutInflater.from(context).inflate(R.layout.choose_art_item, parent, false);
        return new ViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PictureGalleryItemBean bean = beanList.get(position);
        holder.chooseArtCampusTxt.setText(bean.campus);
        holder.chooseArtNameTxt.setText(bean.workName);
        // Here the class name goes in parentheses after the student name, e.g. "A(C1)", while the
        // campus has its own text view.
        holder.chooseArtStuNameTxt.setText(bean.stuName + "(" + bean.className + ")");
        holder.chooseArtTeaNameTxt.setText("指导教师:" + bean.teaName);
        holder.chooseArtTypeTxt.setText(bean.pictureType);
        ImageGlideUtil.squareImgFromNetwork(context, holder.chooseArtImg, bean.thumbnailPath);

        // 选中状态操作
        if (selectedArtList != null && selectedArtList.size() > 0) {
            // contains matches through the bean's equals method, so selection depends on how
            // PictureGalleryItemBean defines equality.
            if (selectedArtList.contains(bean)) {
                holder.chooseArtCheck.setChecked(true);
            } else {
                holder.chooseArtCheck.setChecked(false);
            }
        } else {
            holder.chooseArtCheck.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return beanList == null ? 0 : beanList.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        TextView chooseArtStuNameTxt;
        TextView chooseArtTypeTxt;
        AppCompatCheckBox chooseArtCheck;
        ImageView chooseArtImg;
        TextView chooseArtNameTxt;
        TextView chooseArtTeaNameTxt;
        TextView chooseArtCampusTxt;

        public ViewHolder(View viewItem) {
            super(viewItem);

            chooseArtStuNameTxt = (TextView) viewItem.findViewById(R.id.choose_art_stu_name_txt);
            chooseArtTypeTxt = (TextView) viewItem.findViewById(R.id.choose_art_type_txt);
            chooseArtCheck = (AppCompatCheckBox) viewItem.findViewById(R.id.choose_art_check);
            chooseArtCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isPressed is true only while the user is touching the box, so the setChecked
                    // calls in onBindViewHolder, which also fire this listener, are filtered out
                    // and report nothing.
                    if (buttonView.isPressed()) {
                        // The third argument carries the new state, not a view id; e.g. checking
                        // the row at position 5 sends index 4 and 1, and unchecking it sends 4 and
                        // -1.
                        itemClickListener.onItemClick(buttonView, getAdapterPosition() - 1, isChecked ? 1L : -1L);
                    }
                }
            });
            chooseArtImg = (ImageView) viewItem.findViewById(R.id.choose_art_img);
            chooseArtImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the image's view id as the third argument with the same shifted index,
                    // so the listener can handle a preview tap apart from a toggle.
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });
            chooseArtNameTxt = (TextView) viewItem.findViewById(R.id.choose_art_name_txt);
            chooseArtTeaNameTxt = (TextView) viewItem.findViewById(R.id.choose_art_tea_name_txt);
            chooseArtCampusTxt = (TextView) viewItem.findViewById(R.id.choose_art_campus_txt);
        }
    }
}
