/*
 * Shows a student's analysis homework as two paged lists, unfinished and finished, each inside its
 * own pull-to-refresh layout, with two title tabs that switch which layout is visible.
 * getUnfinishedWork and getfinishedWork POST the stored student id, a page number and a page size
 * of 15, then either replace the list (page 1) or append to it (later pages). Pulling down resets
 * a tab's page counter to 1, while loading more raises it by one only if the last reply did not
 * mark the last page; a failed reply steps the counter back. Each onResume reloads page 1 of the
 * selected tab and sets isRefresh, so the hidden tab reloads once when first shown. Tapping a row
 * opens a detail activity with the row's workid and id.
 */
package com.briverix.readingtea.activity.analysis;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

public class StuAnalysisHomeworkListActivity extends Activity {
	private BGARefreshLayout refresh_unfinished;
	private BGARefreshLayout refresh_finished;

	private TextView analysis_reply_flag;
	private TextView stu_title1_unfinished;
	private TextView stu_title1_finish;
	private ImageView left_arrow;
	private ListView listview1;
	private ListView listview2;
	private ProgressDialog programDialog;

	/**
	 * Backs the unfinished list through mAdapter; it is created on the first successful reply and
	 * then reused, so the adapter keeps seeing the same list object.
	 */
	private List<StuWork> data;
	private mAdapter unfinishedAdapter;

	/**
	 * Page counters start at 1, rise by one per accepted load-more, and drop by one (never below
	 * 1) when a request fails.
	 */
	private int pageNoUnfinished = 1;
	private final static int pageSize = 15;
	private int pageNoFinished = 1;
	/**
	 * While true, load-more is refused. It is true until a reply reports otherwise, so no paging
	 * happens before the first reply.
	 */
	private boolean unfinishedIslast = true;
	private boolean finishedIslast = true;
	/**
	 * Set by onResume and cleared by the next tab switch, which then reloads page 1 of the newly
	 * shown tab; later switches only toggle visibility.
	 */
	private boolean isRefresh = false;

	private MyAdapter finishedAdapter;
	/**
	 * Backs the finished list; MyAdapter reads this field directly rather than holding its own
	 * copy.
	 */
	private List<StuWork> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_analysis_home_work);
		// init registers click listeners that use the refresh layouts, which are only assigned by
		// the next two calls; no click can arrive before onCreate returns.
		init();
		initRefreshLayoutUnfinished();
		initRefreshLayoutFinished();
	}

	private void init() {

		analysis_reply_flag = (TextView) findViewById(R.id.analysis_reply_flag);

		// 头部
		stu_title1_unfinished = (TextView) findViewById(R.id.stu_title1_unfinished);
		stu_title1_finish = (TextView) findViewById(R.id.stu_title1_finish);
		// The unfinished tab starts selected, so the first onResume loads that tab.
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
					// Example: after resume on the unfinished tab, the first switch to finished
					// fetches its page 1; switching back and forth again fetches nothing.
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
				finish();
			}
		});

		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(StuAnalysisHomeworkListActivity.this,
						StuUnfinishedDetailActivity.class);
				// The position indexes the same list that was handed to mAdapter.
				String workid = data.get(position).getWorkid();
				String disposeId = data.get(position).getId();
				intent.putExtra("workid", workid);
				intent.putExtra("disposeid", disposeId);
				startActivity(intent);
			}
		});

		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(StuAnalysisHomeworkListActivity.this,
						StuFinishedDetailActivity.class);
				String workid = dataList.get(position).getWorkid();
				String disposeId = dataList.get(position).getId();
				intent.putExtra("workid", workid);
				intent.putExtra("disposeid", disposeId);
				startActivity(intent);
			}
		});
	}

	private void initRefreshLayoutUnfinished() {
		refresh_unfinished = (BGARefreshLayout) findViewById(R.id.refresh_unfinished);
		refresh_unfinished.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
			@Override
			public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
				// A pull-down always asks for page 1, and the reply clears the list before adding
				// rows.
				pageNoUnfinished = 1;
				getUnfinishedWork();
			}

			@Override
			public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
				// Returning false declines the load-more; returning true keeps the footer until
				// progressDialogDismiss ends it.
				if (unfinishedIslast) {
					return false;
				} else {
					pageNoUnfinished++;
					getUnfinishedWork();
				}
				return true;
			}
		});

		// The true argument enables the load-more footer for this holder.
		BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);

		refresh_unfinished.setRefreshViewHolder(refreshViewHolder);
		refreshViewHolder.setLoadingMoreText("正在加载更多……");
		refreshViewHolder.setLoadMoreBackgroundColorRes(R.color.button_selected);
		refresh_unfinished.setCustomHeaderView(null, false);

	}

	private void initRefreshLayoutFinished() {
		refresh_finished = (BGARefreshLayout) findViewById(R.id.refresh_finished);
		refresh_finished.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
			@Override
			public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
				// A refresh runs only while the finished tab is selected.
				if (stu_title1_finish.isSelected()) {
					pageNoFinished = 1;
					getfinishedWork();
				}
			}

			@Override
			public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
				if (finishedIslast) {
					return false;
				} else {
					pageNoFinished++;
					getfinishedWork();
				}
				return true;
			}
		});

		BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
		refresh_finished.setRefreshViewHolder(refreshViewHolder);
		refreshViewHolder.setLoadingMoreText("正在加载更多……");
		refreshViewHolder.setLoadMoreBackgroundColorRes(R.color.button_selected);
		refresh_finished.setCustomHeaderView(null, false);

	}

	@Override
	protected void onResume() {
		isRefresh = true;
		// The dialog is dismissed by the reply callbacks, which also end both layouts' refresh
		// indicators.
		progressDialogShow();
		if (stu_title1_finish.isSelected()) {
			pageNoFinished = 1;
			getfinishedWork();
		}
		if (stu_title1_unfinished.isSelected()) {
			pageNoUnfinished = 1;
			getUnfinishedWork();
		}
		// A stored reply count other than 0 shows the reply flag; a missing key reads as 0 and
		// hides it.
		int tag = CommonUtil.getSharedPreferences(getApplicationContext())
				.getInt(getResources().getString(R.string.shared_key_analysisReplyNum),
						0);
		if (tag == 0) {
			analysis_reply_flag.setVisibility(View.GONE);
		} else {
			analysis_reply_flag.setVisibility(View.VISIBLE);
		}

		super.onResume();

	}

	private void getUnfinishedWork() {

		String url = CommonUrl.getStudyBaseUrl(getApplicationContext())
				+ "/AnalysisMathAction.a?myUnfinishedWork";

		RequestParams params1 = new RequestParams(url);
		params1.addQueryStringParameter("id", CommonUtil
				.getSharedPreferences(getApplicationContext())
				.getString(getResources().getString(R.string.shared_key_id), ""));
		params1.addQueryStringParameter("type", "1");
		params1.addQueryStringParameter("pageNo", pageNoUnfinished + "");
		// Captured so the callback can tell whether the counter moved while the request was in
		// flight. Example: page 2 is requested, then a pull-down sets the counter to 1; the page 2
		// reply sees 2 != 1 and is dropped.
		final int requestPage = pageNoUnfinished;
		params1.addQueryStringParameter("pageSize", pageSize + "");

		x.http().post(params1, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// A reply for a page other than the current one is out of date.
				if (requestPage != pageNoUnfinished) {
					return;
				}
				// Created lazily on the first reply that passes the page check.
				if (data == null) {
					data = new ArrayList<StuWork>();
				}
				progressDialogDismiss();
				StuReadUnfinishedBean info = new Gson().fromJson(result,
						StuReadUnfinishedBean.class);
				if ("01".equals(info.code)) {
					// Taken from the reply and used by the next load-more to decide whether to
					// fetch another page.
					unfinishedIslast = info.content.unfinish.lastPage;
					System.out.println("unfinishedIslast--------" + unfinishedIslast);
					// Page 1 replaces the whole list, so a refresh does not duplicate rows.
					if (pageNoUnfinished == 1) {
						data.clear();
					}
					data.addAll(info.content.unfinish.pageElements);
					// The adapter is built once; later replies only notify it, because it already
					// holds this list.
					if (unfinishedAdapter == null) {
						unfinishedAdapter = new mAdapter(getApplicationContext(),
								data);
						listview1.setAdapter(unfinishedAdapter);
					} else {
						unfinishedAdapter.notifyDataSetChanged();
					}
				} else {
					// Example: a failed page 3 sets the counter back to 2, so the next load-more
					// asks for page 3 again; a failed page 1 stays at 1.
					pageNoUnfinished = Math.max(1, pageNoUnfinished - 1);
					if (unfinishedAdapter != null) unfinishedAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				pageNoUnfinished = Math.max(1, pageNoUnfinished - 1);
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

	/**
	 * Same flow as getUnfinishedWork, but for the finished action, the finished page counter and
	 * dataList.
	 */
	private void getfinishedWork() {

		String url = CommonUrl.getStudyBaseUrl(getApplicationContext())
				+ "/AnalysisMathAction.a?myFinishedWork";

		RequestParams params1 = new RequestParams(url);
		params1.addQueryStringParameter("id", CommonUtil
				.getSharedPreferences(getApplicationContext())
				.getString(getResources().getString(R.string.shared_key_id), ""));
		params1.addQueryStringParameter("type", "1");
		params1.addQueryStringParameter("pageNo", pageNoFinished + "");
		final int requestPage = pageNoFinished;
		params1.addQueryStringParameter("pageSize", pageSize + "");

		x.http().post(params1, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// Drops a reply whose page no longer matches the current counter.
				if (requestPage != pageNoFinished) {
					return;
				}
				if (dataList == null) {
					dataList = new ArrayList<StuWork>();
				}
				progressDialogDismiss();
				StuReadFinishedBean info = new Gson().fromJson(result,
						StuReadFinishedBean.class);
				if ("01".equals(info.code)) {
					finishedIslast = info.content.finish.lastPage;
					if (pageNoFinished == 1) {
						dataList.clear();
					}
					dataList.addAll(info.content.finish.pageElements);
					if (finishedAdapter == null) {
						// MyAdapter is created only after dataList exists, so getCount never reads
						// an unset list through it.
						finishedAdapter = new MyAdapter();
						listview2.setAdapter(finishedAdapter);
					} else {
						finishedAdapter.notifyDataSetChanged();
					}
				} else {
					pageNoFinished = Math.max(1, pageNoFinished - 1);
					if (finishedAdapter != null) finishedAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				pageNoFinished = Math.max(1, pageNoFinished - 1);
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

	/**
	 * One dialog is built and then reused. The back key can cancel it, but a touch outside it
	 * cannot.
	 */
	private void progressDialogShow() {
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
	 * Ends the indicators of both layouts whichever tab made the request, because either one may
	 * be showing a spinner.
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
	 * Builds rows of the finished list from dataList, showing the title, the up field and an
	 * unread-reply badge.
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
			StuWork worksInfo = dataList.get(position);
			View view = convertView;
			// A recycled row view is reused; a new one is inflated only when none is passed in.
			if (view == null) {
				view = View.inflate(getApplicationContext(), R.layout.stu_knzy_list2_item,
						null);
			}
			TextView textView = (TextView) view.findViewById(R.id.nj_text);
			TextView textView2 = (TextView) view.findViewById(R.id.stu_up_tv);
			TextView replyTextView = (TextView) view
					.findViewById(R.id.stu_reply_unread_num_txt);
			textView.setText(worksInfo.getWorktitle());
			textView2.setText(worksInfo.getUp());

			// INVISIBLE hides a zero badge but keeps its space, so row layouts stay aligned.
			if (worksInfo.getReplyUnreadNum() == 0) {

				replyTextView.setVisibility(View.INVISIBLE);

			} else {
				replyTextView.setVisibility(View.VISIBLE);
				replyTextView.setText((worksInfo.getReplyUnreadNum()) + "");
			}

			return view;
		}
	}
}
