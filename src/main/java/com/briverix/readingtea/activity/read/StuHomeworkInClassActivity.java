/*
 * Shows a student's in-class homework in two tabs, unfinished and finished, each a pull-to-refresh
 * list loaded from the server in pages of 15. onResume reloads page 1 of the selected tab and sets
 * isRefresh, so the first tab switch after a resume also reloads the newly shown tab.
 * getUnfinishedWork and getfinishedWork post the tab's page number, parse the JSON reply with Gson
 * into data or dataList, and refresh that tab's adapter. Both share one progress dialog whose
 * dismissal also ends the spinners on both refresh layouts. Tapping a row opens a detail screen
 * with that row's workid and id.
 */
package com.briverix.readingtea.activity.read;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.google.gson.Gson;
import com.briverix.readingtea.R;
import com.briverix.readingtea.adapter.mAdapter;
import com.briverix.readingtea.bean.StuReadFinishedBean;
import com.briverix.readingtea.bean.StuReadUnfinishedBean;
import com.briverix.readingtea.bean.StuWork;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StuHomeworkInClassActivity extends Activity {
	private ImageView left_arrow;
	private TextView stu_title1_unfinished, stu_title1_finish;
	private ListView listview1;
	private ListView listview2;

	private BGARefreshLayout refresh_unfinished;
	private BGARefreshLayout refresh_finished;

	private ProgressDialog programDialog;
	/**
	 * One-based page last requested per tab. Load-more raises it before the request, pull-down and
	 * resume reset it to 1, and a failed later page lowers it again.
	 */
	private int pageNoUnfinished = 1;
	private int pageNoFinished = 1;
	private static final int pageSize = 15;

	/**
	 * Both flags start true, so load-more is refused until a successful reply copies lastPage from
	 * the server.
	 */
	private boolean unfinishedIslast = true;// 是否是最后一页
	private boolean finishedIslast = true;// 是否是最后一页

	/**
	 * data backs listview1 through mAdapter and dataList backs listview2 through MyAdapter. Both
	 * stay null until their first reply arrives, and item clicks index them by list position.
	 */
	private List<StuWork> data,dataList;
	private mAdapter unfinishedAdapter;
	private MyAdapter finishedAdapter;
	/**
	 * Set by onResume and cleared by the first tab switch that reloads, so later switches only
	 * change visibility without refetching.
	 */
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.student_knzy);

		// Both refresh layouts must be found before any reply arrives, because
		// progressDialogDismiss ends loading on both of them.
		init();
		initRefreshLayoutUnfinished();
		initRefreshLayoutFinished();
	}

	private void init() {
		stu_title1_unfinished = (TextView) findViewById(R.id.stu_title1_unfinished);
		stu_title1_finish = (TextView) findViewById(R.id.stu_title1_finish);
		// The unfinished tab starts selected, so the first onResume loads unfinished work.
		stu_title1_unfinished.setSelected(true);
		left_arrow = (ImageView) findViewById(R.id.left_iv);
		listview1 = (ListView) findViewById(R.id.listview1);
		listview2 = (ListView) findViewById(R.id.listview2);

		stu_title1_unfinished.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on the tab that is already selected does nothing.
				if (!v.isSelected()) {
					stu_title1_unfinished.setSelected(true);
					stu_title1_finish.setSelected(false);
					refresh_unfinished.setVisibility(View.VISIBLE);
					refresh_finished.setVisibility(View.GONE);
					// Example: after returning from a detail screen on the unfinished tab, the
					// first tap on the finished tab reloads its page 1, and a later tap back to
					// unfinished does not reload.
					if (isRefresh) {
						isRefresh = false;
						pageNoUnfinished = 1;
						progressDialogShow();
						getUnfinishedWork();
					}
				}
			}
		});
		stu_title1_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!v.isSelected()) {
					stu_title1_finish.setSelected(true);
					stu_title1_unfinished.setSelected(false);
					refresh_unfinished.setVisibility(View.GONE);
					refresh_finished.setVisibility(View.VISIBLE);
					if (isRefresh) {
						isRefresh = false;
						pageNoFinished = 1;
						progressDialogShow();
						getfinishedWork();
					}
				}
			}
		});

		left_arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StuHomeworkInClassActivity.this.finish();
			}
		});

		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent(StuHomeworkInClassActivity.this,StuUnfinishedInClassDetailActivity.class);
				// The click position is used directly as the index into data, so the adapter's
				// rows must stay in the same order as data.
				String workid = data.get(position).getWorkid();
				String disposeid = data.get(position).getId();
				intent.putExtra("workid", workid);
				intent.putExtra("disposeid", disposeid);
				startActivity(intent);
			}
		});

		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent(StuHomeworkInClassActivity.this,StuFinishedInClassDetailActivity.class);
				String workid = dataList.get(position).getWorkid();
				String disposeid = dataList.get(position).getId();
				intent.putExtra("workid", workid);
				intent.putExtra("disposeid", disposeid);
				startActivity(intent);
			}
		});
	}

	private void initRefreshLayoutUnfinished() {
		refresh_unfinished = (BGARefreshLayout) findViewById(R.id.refresh_unfinished);
		refresh_unfinished.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
			@Override
			public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
				// 下拉刷新
				pageNoUnfinished = 1;
				// onSuccess clears the old rows when page 1 comes back, so this pull-down replaces
				// the list rather than appending to it.
				getUnfinishedWork();
			}

			@Override
			public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
				// 加载更多
				if (unfinishedIslast) {
					return false;
				}
				// Example: with page 2 shown and not last, page 3 is requested. If that request
				// fails, onError lowers the number back to 2, so the next pull retries page 3.
				pageNoUnfinished++;
				getUnfinishedWork();
				return true;
			}
		});

		// 设置下拉刷新和上拉加载更多的风格
		BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
		refresh_unfinished.setRefreshViewHolder(refreshViewHolder);
		refreshViewHolder.setLoadingMoreText("正在加载更多……"); // 上拉加载更多时的文案
		refreshViewHolder.setLoadMoreBackgroundColorRes(R.color.button_selected);

		refresh_unfinished.setCustomHeaderView(null, false);
	}

	private void initRefreshLayoutFinished() {
		refresh_finished = (BGARefreshLayout) findViewById(R.id.refresh_finished);
		refresh_finished.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
			@Override
			public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
				// 下拉刷新
				if (stu_title1_finish.isSelected()) {
					pageNoFinished = 1;
					getfinishedWork();
				}
			}

			@Override
			public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
				// 加载更多
				if (finishedIslast) {
					return false;
				}
				pageNoFinished++;
				getfinishedWork();
				return true;
			}
		});

		// 设置下拉刷新和上拉加载更多的风格
		BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
		refresh_finished.setRefreshViewHolder(refreshViewHolder);
		refreshViewHolder.setLoadingMoreText("正在加载更多……"); // 上拉加载更多时的文案
		refreshViewHolder.setLoadMoreBackgroundColorRes(R.color.button_selected);

		refresh_finished.setCustomHeaderView(null, false);
	}

	@Override
	protected void onResume() {
		isRefresh = true;// 加载数据
		progressDialogShow();
		// The click handlers keep just one tab selected, so only one of these two requests is
		// sent.
		if (stu_title1_finish.isSelected()) {
			pageNoFinished = 1;
			getfinishedWork();
		}
		if (stu_title1_unfinished.isSelected()) {
			pageNoUnfinished = 1;
			getUnfinishedWork();
		}
		super.onResume();
	}

	private void getUnfinishedWork() {
		StringBuffer sb = new StringBuffer();
		sb.append(CommonUrl.getStudyBaseUrl(getApplicationContext()));
		sb.append("/WorkAction.a?myUnfinishedWork");

		String url = sb.toString();
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("id", CommonUtil.getPersonId(getApplicationContext()));
		params.addQueryStringParameter("type", "1");
		params.addQueryStringParameter("pageNo", pageNoUnfinished + "");
		// Captures the page number this request was sent for, so its reply can be checked against
		// the page that is current when it arrives.
		final int requestPage = pageNoUnfinished;
		params.addQueryStringParameter("pageSize", pageSize + "");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// A reply for a page other than the current one is out of date.
				if (requestPage != pageNoUnfinished) {
					return;
				}
				// The list is created on the first reply. A page-1 reply empties it before the
				// result code is checked, so a rejected page-1 reply leaves the tab empty.
				if (data == null) {
					data = new ArrayList<>();
				} else if (pageNoUnfinished == 1) {
					data.clear();
					if (unfinishedAdapter != null) {
						unfinishedAdapter.notifyDataSetChanged();
					}
				}
				// Hides the dialog and stops the spinners on both layouts, whichever tab issued
				// the request.
				progressDialogDismiss();
				System.out.println("未完成作业-----json-----" + result);
				StuReadUnfinishedBean stuReadUnfinishedBean = new Gson().fromJson(result, StuReadUnfinishedBean.class);
				// Only code "01" counts as success. Any other code adds no rows and leaves the
				// last-page flag unchanged.
				if ("01".equals(stuReadUnfinishedBean.code)) {
					unfinishedIslast = stuReadUnfinishedBean.content.unfinish.lastPage;
					data.addAll(stuReadUnfinishedBean.content.unfinish.pageElements);
					if (unfinishedAdapter == null) {
						// The adapter is built once around the same data list. Later pages add to
						// that list and only call notifyDataSetChanged.
						unfinishedAdapter = new mAdapter(getApplicationContext(),data);
						listview1.setAdapter(unfinishedAdapter);
					} else {
						unfinishedAdapter.notifyDataSetChanged();
					}
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Only a failed load-more for the current page is rolled back. A failed page 1
				// keeps the value 1, and a stale reply leaves the counter alone.
				if (requestPage > 1 && requestPage == pageNoUnfinished) {
					pageNoUnfinished--;
				}
				progressDialogDismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	private void getfinishedWork() {
		StringBuffer sb = new StringBuffer();
		sb.append(CommonUrl.getStudyBaseUrl(getApplicationContext()));
		sb.append("/WorkAction.a?myFinishedWork");

		String url = sb.toString();
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("id", CommonUtil.getPersonId(getApplicationContext()));
		params.addQueryStringParameter("type", "1");
		params.addQueryStringParameter("pageNo", pageNoFinished + "");
		// The same staleness check as the unfinished tab. Example: page 3 is in flight when a
		// pull-down resets the counter to 1, so the page-3 reply is dropped.
		final int requestPage = pageNoFinished;
		params.addQueryStringParameter("pageSize", pageSize + "");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				if (requestPage != pageNoFinished) {
					return;
				}
				// Mirrors the unfinished handling. Page 1 clears dataList and later pages append
				// to it.
				if (dataList == null) {
					dataList = new ArrayList<>();
				} else if (pageNoFinished == 1) {
					dataList.clear();
					if (finishedAdapter != null) {
						finishedAdapter.notifyDataSetChanged();
					}
				}
				progressDialogDismiss();
				System.out.println("完成作业-----json-----" + result);
				StuReadFinishedBean stuReadFinishedBean = new Gson().fromJson(result, StuReadFinishedBean.class);
				if ("01".equals(stuReadFinishedBean.code)) {
					finishedIslast = stuReadFinishedBean.content.finish.lastPage;
					dataList.addAll(stuReadFinishedBean.content.finish.pageElements);
					if (finishedAdapter == null) {
						// MyAdapter reads dataList directly, so it is created only after dataList
						// exists.
						finishedAdapter = new MyAdapter();
						listview2.setAdapter(finishedAdapter);
					} else {
						finishedAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Lowers the page number so that the next load-more asks again for the page that
				// failed.
				if (requestPage > 1 && requestPage == pageNoFinished) {
					pageNoFinished--;
				}
				progressDialogDismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	private void progressDialogShow() {
		// One dialog is created on first use and then shown again for later loads. Back dismisses
		// it, but a touch outside does not.
		if (programDialog == null) {
			programDialog = new ProgressDialog(this);
			programDialog.setMessage("正在加载数据……");
			programDialog.setCanceledOnTouchOutside(false);
			programDialog.setCancelable(true);
			programDialog.show();
		} else {
			programDialog.show();
		}
	}

	/**
	 * Ends refresh and load-more on both layouts, since the caller does not say which layout
	 * started the request.
	 */
	private void progressDialogDismiss() {
		if (programDialog != null) {
			programDialog.dismiss();
		}
		refresh_unfinished.endLoadingMore();
		refresh_unfinished.endRefreshing();
		refresh_finished.endLoadingMore();
		refresh_finished.endRefreshing();
	}

	/**
	 * Rows for the finished tab, built from the activity's dataList, so the count always matches
	 * the list that the click handler indexes.
	 */
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StuWork dataValue = dataList.get(position);
			if (convertView == null) {
				// A recycled row view is reused when offered; its two text views are looked up
				// again on every call.
				convertView = View.inflate(getApplicationContext(), R.layout.stu_knzy_list2_item, null);
			}
			TextView nj_text = (TextView) convertView.findViewById(R.id.nj_text);
			TextView stu_up_tv = (TextView) convertView.findViewById(R.id.stu_up_tv);
			
			nj_text.setText(dataValue.getWorktitle());
			stu_up_tv.setText(dataValue.getUp());
			
			return convertView;
		}
	}
}
