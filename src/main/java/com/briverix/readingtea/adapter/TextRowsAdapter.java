package com.briverix.readingtea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView rows over the caller's list, each showing texts of its item in the row's text
 * views (given by id, in the order texts returns them).
 */
public abstract class TextRowsAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<T> beans;
    private final LayoutInflater inflater;
    private final int layout;
    private final int[] ids;

    protected TextRowsAdapter(List<T> beans, Context context, int layout, int... ids) {
        this.beans = beans;
        inflater = LayoutInflater.from(context);
        this.layout = layout;
        this.ids = ids;
    }

    /** The texts of a row, one per text view id. */
    protected abstract String[] texts(T bean);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String[] texts = texts(beans.get(position));
        for (int i = 0; i < ids.length; i++) {
            ((TextView) holder.itemView.findViewById(ids[i])).setText(texts[i]);
        }
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }
}
