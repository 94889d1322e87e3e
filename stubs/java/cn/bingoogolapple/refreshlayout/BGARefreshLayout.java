// Stand-in for BGARefreshLayout (cn.bingoogolapple.refreshlayout): pull down to refresh, pull up or scroll to the end to load more.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout around one content view (a list or scroll view from the layout file):
 * the holder's header above it, shown while refreshing, and its footer below it, shown while
 * loading more. A downward swipe with the content at its top refreshes; an upward swipe with the
 * content at its end, or scrolling the content to its end, loads more.
 */
public class BGARefreshLayout extends LinearLayout {

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /** @return false when there is nothing more to load */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private BGARefreshLayoutDelegate delegate;
    private BGARefreshViewHolder holder;
    private View customHeader;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private boolean downAtTop;
    private boolean downAtEnd;
    private final int touchSlop;

    private final View.OnScrollChangeListener scrollListener = (content, x, y, oldX, oldY) -> {
        if (content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
            beginLoadingMore();
        }
    };

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content takes the height the header and footer leave.
        View content = getContentView();
        if (content != null) {
            content.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void setRefreshViewHolder(BGARefreshViewHolder refreshViewHolder) {
        if (holder != null) {
            removeView(holder.headerView);
            removeView(holder.footerView);
        }
        holder = refreshViewHolder;
        addView(holder.headerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(holder.footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** A view shown above the content (null: none). */
    public void setCustomHeaderView(View view, boolean scrollable) {
        if (customHeader != null) {
            removeView(customHeader);
        }
        customHeader = view;
        if (view != null) {
            addView(view, holder != null && holder.headerView.getParent() == this ? 1 : 0);
        }
    }

    public void beginRefreshing() {
        if (refreshing || delegate == null) {
            return;
        }
        refreshing = true;
        if (holder != null) {
            holder.headerView.setVisibility(VISIBLE);
        }
        delegate.onBGARefreshLayoutBeginRefreshing(this);
    }

    public void endRefreshing() {
        refreshing = false;
        if (holder != null) {
            holder.headerView.setVisibility(GONE);
        }
    }

    public void beginLoadingMore() {
        if (loadingMore || refreshing || delegate == null || holder == null || !holder.isLoadingMoreEnabled()) {
            return;
        }
        if (delegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            loadingMore = true;
            holder.footerView.setVisibility(VISIBLE);
        }
    }

    public void endLoadingMore() {
        loadingMore = false;
        if (holder != null) {
            holder.footerView.setVisibility(GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContentView();
        if (content != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
                downAtTop = !content.canScrollVertically(-1);
                downAtEnd = !content.canScrollVertically(1);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                float dy = ev.getY() - downY;
                if (dy > touchSlop && downAtTop) {
                    beginRefreshing();
                } else if (dy < -touchSlop && (downAtEnd || !content.canScrollVertically(1))) {
                    beginLoadingMore();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View content = getContentView();
        if (content != null) {
            content.setOnScrollChangeListener(scrollListener);
        }
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != customHeader && (holder == null || (child != holder.headerView && child != holder.footerView))) {
                return child;
            }
        }
        return null;
    }
}
