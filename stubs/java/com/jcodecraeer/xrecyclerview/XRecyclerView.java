// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview): a RecyclerView with a refresh header row, header views and a load-more footer row.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapped rows: 0 = refresh header, then the views of addHeaderView, then the items of the
 * adapter given to setAdapter, then (while loading more is enabled) the footer. The adapter's own
 * notifyItem*(p) calls reach the RecyclerView with p unshifted, so callers add the header rows
 * themselves. Load more starts when the footer row is bound or shown after a scroll.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 2;

    private final LinearLayout refreshHeader;
    private final ImageView arrowView;
    private final TextView footer;
    private final List<View> headerViews = new ArrayList<>();
    private LoadingListener listener;
    private Adapter inner;
    private WrapAdapter wrap;
    private String loadingText = "正在加载";
    private String noMoreText = "没有了";
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;

    private final AdapterDataObserver forward = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrap.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            wrap.notifyItemRangeChanged(start, count);
        }

        @Override
        public void onItemRangeChanged(int start, int count, @Nullable Object payload) {
            wrap.notifyItemRangeChanged(start, count, payload);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            wrap.notifyItemRangeInserted(start, count);
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            wrap.notifyItemRangeRemoved(start, count);
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            wrap.notifyItemMoved(from, to);
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new LinearLayout(context);
        refreshHeader.setGravity(Gravity.CENTER);
        arrowView = new ImageView(context);
        refreshHeader.addView(arrowView);
        TextView refreshText = new TextView(context);
        refreshText.setText("正在刷新...");
        refreshHeader.addView(refreshText);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        showRefreshHeader(false);
        updateFooter();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int state) {
                if (state == SCROLL_STATE_IDLE && footer.getParent() == XRecyclerView.this) {
                    loadMore();
                }
            }
        });
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (inner != null) {
            inner.unregisterAdapterDataObserver(forward);
        }
        inner = adapter;
        wrap = adapter == null ? null : new WrapAdapter();
        super.setAdapter(wrap);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(forward);
        }
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrap != null) {
            wrap.notifyDataSetChanged();
        }
    }

    /** Starts a refresh as a pull-down does: shows the header and calls onRefresh() at once. */
    public void refresh() {
        // The library also starts a refresh when the list is pulled down past its top. This stub
        // handles no touch gestures, so onRefresh() is reached only through this method.
        if (listener == null) {
            return;
        }
        refreshing = true;
        noMore = false;
        updateFooter();
        showRefreshHeader(true);
        scrollToPosition(0);
        listener.onRefresh();
    }

    public void refreshComplete() {
        refreshing = false;
        showRefreshHeader(false);
        setNoMore(false);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        updateFooter();
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        updateFooter();
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (wrap != null) {
            wrap.notifyDataSetChanged();
        }
    }

    public void setFootViewText(String loading, String noMore) {
        loadingText = loading;
        noMoreText = noMore;
        updateFooter();
    }

    public void setArrowImageView(int resId) {
        arrowView.setImageResource(resId);
    }

    /** The stand-in shows its states as texts; the library's spinner styles change nothing here. */
    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    private void showRefreshHeader(boolean show) {
        setRowHeight(refreshHeader, show, 0);
    }

    /** Changes the row's height in place: its RecyclerView.LayoutParams hold the row's ViewHolder. */
    private static void setRowHeight(View row, boolean show, int hiddenHeight) {
        row.setVisibility(show ? VISIBLE : GONE);
        ViewGroup.LayoutParams lp = row.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        lp.height = show ? ViewGroup.LayoutParams.WRAP_CONTENT : hiddenHeight;
        row.setLayoutParams(lp);
    }

    private void updateFooter() {
        footer.setText(noMore ? noMoreText : loadingText);
        boolean show = noMore || loadingMore;
        setRowHeight(footer, show, 1);
    }

    /** The end of the list is in view: ask for the next page unless one is on its way or none is left. */
    private void loadMore() {
        if (listener == null || !loadingMoreEnabled || loadingMore || noMore || refreshing
                || inner == null || inner.getItemCount() == 0) {
            return;
        }
        loadingMore = true;
        updateFooter();
        listener.onLoadMore();
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View view) {
            super(view);
        }
    }

    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {

        private int innerIndex(int position) {
            int index = position - 1 - headerViews.size();
            return position > headerViews.size() && index < inner.getItemCount() ? index : -1;
        }

        @Override
        public int getItemCount() {
            return 1 + headerViews.size() + inner.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH;
            }
            if (position <= headerViews.size()) {
                return TYPE_HEADER + position - 1;
            }
            int index = innerIndex(position);
            return index >= 0 ? inner.getItemViewType(index) : TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            int index = innerIndex(position);
            return index >= 0 ? inner.getItemId(index) : NO_ID;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH) {
                return new FixedHolder(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedHolder(footer);
            }
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
                return new FixedHolder(headerViews.get(viewType - TYPE_HEADER));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        /**
         * The library asks for the next page only when scrolling stops at the end of a list that
         * fills more than the screen. Binding the footer here also starts loading, so a short list
         * asks for its next page with no scroll at all.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int index = innerIndex(position);
            if (index >= 0) {
                inner.onBindViewHolder(holder, index);
            } else if (holder.itemView == footer) {
                // The footer comes into view: load the next page once this layout pass is over.
                post(XRecyclerView.this::loadMore);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            int index = innerIndex(position);
            if (index >= 0) {
                inner.onBindViewHolder(holder, index, payloads);
            } else {
                onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
            // Only a GridLayoutManager is handled here, and the refresh row, header views and
            // footer span its full width. The library also gives those rows the full span in a
            // StaggeredGridLayoutManager, where in this stub they take one span like any item.
            if (rv.getLayoutManager() instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) rv.getLayoutManager();
                final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int index = innerIndex(position);
                        return index >= 0 ? old.getSpanSize(index) : grid.getSpanCount();
                    }
                });
            }
        }
    }
}
