/*
 * Lists choice entries, each with a name and an attribute text. A tap on a row's frame layout goes
 * to the listener from setItemClickListener. Unlike the other adapters in this package, it passes
 * the adapter position unchanged, along with the view's id.
 */
package com.briverix.readingtea.activity.picture.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.bean.ChooseBean;
import com.briverix.readingtea.myInterface.OnItemClickListener;

import java.util.List;

public class ChooseAdapter extends RecyclerView.Adapter<ChooseAdapter.ViewHolder> {

    /**
     * Read by position in onBindViewHolder; a null list yields zero rows.
     */
    private List<ChooseBean> chooseBeans;
    private OnItemClickListener itemClickListener;

    public ChooseAdapter(List<ChooseBean> chooseBeans) {
        this.chooseBeans = chooseBeans;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's Context is used only for inflation here, so no Context field is kept.
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_item, parent, false);
        return new ViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChooseBean chooseBean = chooseBeans.get(position);
        holder.chooseItemAttributeTxt.setText(chooseBean.attribute);
        holder.chooseItemNameTxt.setText(chooseBean.name);
    }

    @Override
    public int getItemCount() {
        return chooseBeans == null ? 0 : chooseBeans.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        TextView chooseItemNameTxt;
        TextView chooseItemAttributeTxt;
        FrameLayout chooseItemLayout;

        public ViewHolder(View viewItem) {
            super(viewItem);
            chooseItemNameTxt = (TextView) viewItem.findViewById(R.id.choose_item_name_txt);
            chooseItemAttributeTxt = (TextView) viewItem.findViewById(R.id.choose_item_attribute_txt);
            // Only this frame layout gets a listener; the two text views have none set here.
            chooseItemLayout = (FrameLayout) viewItem.findViewById(R.id.choose_item_layout);
            chooseItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is passed without the minus-one shift used elsewhere, so row 0
                    // reports 0, the same index onBindViewHolder reads from the list.
                    itemClickListener.onItemClick(v, getAdapterPosition(), v.getId());
                }
            });
        }
    }
}
