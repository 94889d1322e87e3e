/*
 * Shows a student's arithmetic homework in two tabbed, paged lists, unfinished and finished, each
 * inside its own pull-to-refresh layout. Pulling down resets that list's page counter to 1 and
 * loading more advances it, and both paths call a fetch method that posts the person id, page
 * number and a page size of 15 to the server through xUtils. Each reply is parsed with Gson and,
 * on code "01", added to the list that backs that tab's adapter, with page 1 replacing earlier
 * content. The isRefresh flag, set by item clicks and cleared by tab switches, decides whether
 * onResume reloads the selected tab's first page.
 */
package com.briverix.readingtea.activity.arithmetic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.google.gson.Gson;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.StuArithWorksActivity;
import com.briverix.readingtea.adapter.ArithmeticFinishedAdapter;
import com.briverix.readingtea.adapter.ArithmeticUnfinishedAdapter;
import com.briverix.readingtea.bean.StuArithFinishedBean;
import com.briverix.readingtea.bean.StuArithUnfinishedBean;
import com.briverix.readingtea.bean.StuWork;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ArithPractice extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Sent as pageSize on every request for both lists; whether more pages exist comes from the
	 * server's lastPage value, not from this size.
	 */
	private static final int pageSize=15;
	private int pageNoUnfinished=1;    //未完成作业页码
	private int pageNoFinished=1;   //完成作业页码
	/**
	 * Both last-page flags start true, so load-more is refused until a successful reply reports
	 * that more pages exist.
	 */
	private boolean unfinishedIslast =true;
	private boolean finishedIslast =true;
	/**
	 * Starts true so the first onResume loads the unfinished tab; an unfinished item click sets it
	 * true and a finished item click sets it false, so only returning from an unfinished item
	 * reloads.
	 */
	private boolean isRefresh =true;
	private BGARefreshLayout refresh_unfinished,refresh_finished;
	private TextView practice_title; //标题

	private ImageView fh_left;  //返回

	private TextView stu_title1_unfinished,stu_title1_finish; //未完成和完成
	private ListView uncomplete_list,completed_list; //未完成和完成作业列表

	/**
	 * Created on the first successful reply and never replaced, because the adapter is built over
	 * this same list object and sees changes only through notifyDataSetChanged.
	 */
	private List<StuWork> data ; //未完成作业list
	private List<StuWork> dataList; //已完成作业list
	private ArithmeticUnfinishedAdapter unfinishedAdapter;
	private ArithmeticFinishedAdapter finishedAdapter;

	private Intent intent;
	private ProgressDialog programDialog;

	private Context context;

	/**
	 * init must run first: initData and both refresh setups use the views it binds, and onResume,
	 * which follows onCreate, reads tab selection and starts requests whose callbacks end
	 * refreshing on both layouts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_arith_pratice_layout);

		init();
		initData();
		initRefreshLayoutUnfinished();
		initRefreshLayoutFinished();
	}

	private void initData() {
		practice_title.setText("口算作业列表");
		stu_title1_unfinished.setOnClickListener(this);
		stu_title1_finish.setOnClickListener(this);
	}

	private void init(){
		context=this;
		fh_left = findViewById(R.id.pratice_fh_iv);
		practice_title = findViewById(R.id.pratice_title_tv);

		stu_title1_unfinished = findViewById(R.id.stu_title1_unfinished);
		// The unfinished tab starts selected, which is why the first onResume fetches unfinished
		// work and not finished.
		stu_title1_unfinished.setSelected(true);
		stu_title1_finish = findViewById(R.id.stu_title1_finish);

		uncomplete_list = findViewById(R.id.uncomplete_list);
		completed_list = findViewById(R.id.completed_list);

		fh_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The clicked position indexes data directly, which holds because data is the very list
		// the unfinished adapter displays.
		uncomplete_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Marks the list for reload, so when the started activity returns, onResume
				// fetches page 1 of the selected tab again.
				isRefresh =true;
				intent=new Intent(ArithPractice.this,ArithStartActivity.class);
				String workid = data.get(position).disposeId;
				String worktitle = data.get(position).homeWorkName;

				intent.putExtra("workid",workid);
				intent.putExtra("worktitle",worktitle);
				startActivity(intent);
			}

		});

		completed_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				isRefresh=false;
				Intent intent = new Intent(ArithPractice.this, StuArithWorksActivity.class);
				String workid = dataList.get(position).disposeId;
				String worktitle = dataList.get(position).homeWorkName;
				String timeLimit = dataList.get(position).timeLimit;

				intent.putExtra("workid", workid);
				intent.putExtra("worktitle", worktitle);
				intent.putExtra("timeLimit", timeLimit);
				startActivity(intent);
			}
		});

	}

	private  void initRefreshLayoutUnfinished(){
		refresh_unfinished=findViewById(R.id.refresh_unfinished);
		refresh_unfinished.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
			@Override
			public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
				pageNoUnfinished=1;
				getUnfinishedWork();
			}

			@Override
			public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
				// Returning false when the last page is already loaded skips the request;
				// otherwise the counter moves ahead first so getUnfinishedWork sends the new
				// number, e.g. 2 becomes 3.
				if(unfinishedIslast){
					return false;
				}else{
					pageNoUnfinished ++;
					getUnfinishedWork();
				}
				return true;
			}
		});
		// 为BGARefreshLayout 设置自定义的下拉刷新和上啦加载更多视图
		BGARefreshViewHolder refreshViewHolder =new BGANormalRefreshViewHolder(this, true);
		// The true argument given to the view holder enables load-more, whose footer text and
		// background are set next.
		refresh_unfinished.setRefreshViewHolder(refreshViewHolder);
		refreshViewHolder.setLoadingMoreText("正在加载更多……");
		refreshViewHolder.setLoadMoreBackgroundColorRes(R.color.button_selected);
		// 可选参数
		refresh_unfinished.setCustomHeaderView(null, false);
	}

	private void initRefreshLayoutFinished(){
		refresh_finished=findViewById(R.id.refresh_finished);
		refresh_finished.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
			@Override
			public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
				// Unlike the unfinished layout, a pull-down here fetches only while the finished
				// tab is selected.
				if(stu_title1_finish.isSelected()){  // 已完成作业被选中
					pageNoFinished=1;
					getfinishedWork();
				}
			}

			@Override
			public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
				// Same rule as the unfinished list: no request once the last page is known,
				// otherwise advance the counter and fetch.
				if(finishedIslast){
					return false;
				}else{
					pageNoFinished ++;
					getfinishedWork();
				}

				return true;
			}
		});
		// 为BGARefreshLayout 设置自定义的下拉刷新和上啦加载更多视图
		BGARefreshViewHolder refreshViewHolder =new BGANormalRefreshViewHolder(this, true);
		refresh_finished.setRefreshViewHolder(refreshViewHolder);
		refreshViewHolder.setLoadingMoreText("正在加载更多……");
		refreshViewHolder.setLoadMoreBackgroundColorRes(R.color.button_selected);
		// 可选参数
		refresh_finished.setCustomHeaderView(null, false);

	}

	//获取未完成作业列表
	private void getUnfinishedWork(){
		String url=  CommonUrl.getStudyBaseUrl(getApplicationContext())+"/ArithmeticAction.a?searchMyUnFinishedWorkList";
		RequestParams params = new RequestParams(url);
		String personId = CommonUtil.getPersonId(getApplicationContext());
		params.addQueryStringParameter("id",personId);
		params.addQueryStringParameter("type","1");
		params.addQueryStringParameter("timestamp","2014-01-0112:22:22");//固定的时间戳
		params.addQueryStringParameter("pageNo",pageNoUnfinished+"");
		// The page number is captured when the request is built so the callbacks can tell whether
		// the counter moved on, by a refresh or a further load-more, before the reply arrived.
		final int requestPage = pageNoUnfinished;
		params.addQueryStringParameter("pageSize",pageSize+"");

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				// A reply for a page other than the current one is out of date.
				if(requestPage != pageNoUnfinished){
					return;
				}
				// The list is created once on the first reply; later page-1 replies clear it in
				// place before adding, so a refresh after loading pages 1 and 2 (30 items) leaves
				// the new 15 rather than 45.
				if(data==null){
					data = new ArrayList<StuWork>();
				}else{
					if(pageNoUnfinished ==1){
						data.clear();
						if(unfinishedAdapter!=null){
							unfinishedAdapter.notifyDataSetChanged();
						}
					}
				}
				// Dismissal also ends refreshing and loading-more on both layouts, whichever one
				// started the request.
				progressDialogDismiss();
				Gson gson = new Gson();
				StuArithUnfinishedBean bean=gson.fromJson(s, StuArithUnfinishedBean.class);
				// On any other code the list stays as it is (already emptied if this was page 1)
				// and the last-page flag keeps its old value.
				if("01".equals(bean.code)){
					unfinishedIslast =bean.content.Resources.unfinish.lastPage;

				    data.addAll(bean.content.Resources.unfinish.pageElements);
					// The adapter is created only on the first successful reply, so before then
					// the list shows no rows to click.
					if(unfinishedAdapter==null){
						unfinishedAdapter = new ArithmeticUnfinishedAdapter(context.getApplicationContext(),data);
						uncomplete_list.setAdapter(unfinishedAdapter);
					}else{
						unfinishedAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				// Undoes a failed load-more so the next attempt asks for the same page, e.g. a
				// failure on page 3 puts the counter back to 2 and the next load-more requests 3
				// again; page-1 failures and out-of-date replies leave the counter alone.
				if(requestPage > 1 && requestPage == pageNoUnfinished){
					pageNoUnfinished--;
				}
				progressDialogDismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	//获取已完成作业列表

	private void getfinishedWork(){
		String url=CommonUrl.getStudyBaseUrl(getApplicationContext())+"/ArithmeticAction.a?searchMyFinishedWorkList";
		RequestParams params = new RequestParams(url);
		String personId = CommonUtil.getPersonId(getApplicationContext());
		params.addQueryStringParameter("id",personId);
		params.addQueryStringParameter("type","1");
		params.addQueryStringParameter("timestamp","2014-01-0112:22:22");
		params.addQueryStringParameter("pageNo",pageNoFinished+"");
		final int requestPage = pageNoFinished;
		params.addQueryStringParameter("pageSize",pageSize+"");

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				// As with the unfinished list, a reply for a page other than the current one is
				// ignored.
				if(requestPage != pageNoFinished){
					return;
				}
				if(dataList==null){
					dataList = new ArrayList<StuWork>();
				}else{
					if(pageNoFinished ==1){
						dataList.clear();
						if(finishedAdapter!=null){
							finishedAdapter.notifyDataSetChanged();
						}
					}
				}
				progressDialogDismiss();
				System.out.println("完成作业-----json-----"+s);
				Gson gson=new Gson();
				StuArithFinishedBean bean=gson.fromJson(s,StuArithFinishedBean.class);
				if("01".equals(bean.code)){

					finishedIslast =bean.content.Resources.finish.lastPage;
					dataList.addAll(bean.content.Resources.finish.pageElements);

					if(finishedAdapter==null){
						finishedAdapter = new ArithmeticFinishedAdapter(context,dataList);
						completed_list.setAdapter(finishedAdapter);
					}else{
						finishedAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				if(requestPage > 1 && requestPage == pageNoFinished){
					pageNoFinished--;
				}
				progressDialogDismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
	}
	//显示加载提示框
	private void progressDialogShow(){
		// One dialog is created on first use and shown again on later calls.
		if (programDialog == null) {

			programDialog = new ProgressDialog(ArithPractice.this);

			programDialog.setMessage("正在加载数据……");

			programDialog.setCanceledOnTouchOutside(false);

			programDialog.setCancelable(true);// 返回键取消

			programDialog.show();

		} else {

			programDialog.show();
		}
	}

	//隐藏加载提示框
	private void progressDialogDismiss(){
		if(programDialog!=null){
			programDialog.dismiss();
		}
		refresh_unfinished.endLoadingMore();
		refresh_unfinished.endRefreshing();
		refresh_finished.endLoadingMore();
		refresh_finished.endRefreshing();
	}

	@Override
	protected void onResume() {
		// Runs after onCreate and after returning from any started activity; only one tab is
		// selected at a time, so at most one list is reloaded from page 1.
		if(isRefresh){
			progressDialogShow();
			if(stu_title1_finish.isSelected()){  // 已完成作业被选中
				pageNoFinished=1;
				getfinishedWork();
			}
			if(stu_title1_unfinished.isSelected()){  // 未完成作业被选中
				pageNoUnfinished=1;
				getUnfinishedWork();
			}
		}

		super.onResume();
	}

	@Override
	public void onClick(View view) {
		// Tapping the already selected tab does nothing; switching flips the selection and
		// visibility of both layouts and fetches page 1 of the new tab only while isRefresh is
		// true, clearing it so later switches make no request until an item click sets it again.
		switch (view.getId()) {
			case R.id.stu_title1_unfinished:
				if (!view.isSelected()) {
					stu_title1_unfinished.setSelected(true);
					stu_title1_finish.setSelected(false);

					refresh_unfinished.setVisibility(View.VISIBLE);
					refresh_finished.setVisibility(View.GONE);
					if(isRefresh){
						isRefresh=false;
						pageNoUnfinished=1;
						progressDialogShow();
						getUnfinishedWork();
					}
				}
				break;
			case R.id.stu_title1_finish:
				if (!view.isSelected()) {
					stu_title1_finish.setSelected(true);
					stu_title1_unfinished.setSelected(false);
					refresh_unfinished.setVisibility(View.GONE);
					refresh_finished.setVisibility(View.VISIBLE);
					if(isRefresh){
						isRefresh=false;
						pageNoFinished=1;
						progressDialogShow();
						getfinishedWork();
					}
				}
				break;
			default:
				break;
		}

	}
}
