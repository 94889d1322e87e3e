/*
 * Binds each ErrorsBookBean to a row showing the equation in display form with its answer and a
 * checkbox set from isSelected. A tap on the row or on the box goes to one onClick, which reports
 * the layout position and the tapped view's id. The adapter never changes selected itself: tapping
 * the box toggles only the CheckBox, so the tick survives rebinding only if the listener updates
 * the bean.
 */
package com.briverix.readingtea.activity.arithmetic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.arithmetic.bean.ErrorsBookBean;
import com.briverix.readingtea.myInterface.OnItemClickListener;

import java.util.List;

/**
 * 错题本adapter: a row per wrong equation ("6×7=42") with a box showing its selection; a tap on
 * the row or on the box is reported to the listener with the tapped view's id.
 */
public class ErrorsBookAdapter extends RecyclerView.Adapter<ErrorsBookAdapter.ViewHolder> {

    private List<ErrorsBookBean> bookBeans;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    public ErrorsBookAdapter(List<ErrorsBookBean> bookBeans, Context context) {
        this.bookBeans = bookBeans;
        this.inflater = LayoutInflater.from(context);
    }

    public void setClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.errors_book_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ErrorsBookBean bean = bookBeans.get(position);
        // E.g. equation "56\div8" with answer "7" shows "56÷8=7".
        holder.equation.setText(bean.getEquation().replace("*", "×").replace("\\div", "÷") + "=" + bean.getAnswer());
        // Each bind sets the box from the bean, replacing any tick left over from a recycled row.
        holder.checkBox.setChecked(bean.isSelected());
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return bookBeans == null ? 0 : bookBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView equation;
        CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            equation = (TextView) itemView.findViewById(R.id.errors_book_equation);
            checkBox = (CheckBox) itemView.findViewById(R.id.errors_book_checkbox);
            itemView.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The view id tells a row tap from a box tap.
                listener.onItemClick(view, getLayoutPosition(), view.getId());
            }
        }
    }
}
