// Stand-in for BGARefreshLayout's BGARefreshViewHolder: the refresh header and load-more footer views of a BGARefreshLayout.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Header and footer here are plain hidden TextViews, and the library's abstract refresh-state
 * methods, which subclasses implement, are absent.
 */
public abstract class BGARefreshViewHolder {
    protected final Context mContext;
    private final boolean loadingMoreEnabled;
    final TextView headerView;
    final TextView footerView;

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        loadingMoreEnabled = isLoadingMoreEnabled;
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText("正在刷新...");
        headerView.setVisibility(View.GONE);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setText("加载中...");
        footerView.setVisibility(View.GONE);
    }

    public void setLoadingMoreText(String text) {
        footerView.setText(text);
    }

    public void setLoadMoreBackgroundColorRes(int colorRes) {
        footerView.setBackgroundColor(mContext.getResources().getColor(colorRes));
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }
}
