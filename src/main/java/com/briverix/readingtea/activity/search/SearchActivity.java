/*
 * Lets a teacher search one kind of homework by name, page through the matching list, and open or
 * delete an entry. The seacherType intent extra is read in initData and again in onItemClick; it
 * picks the search endpoint, the type and workType parameters, and the detail screen to open. A
 * submitted query or a pull to refresh resets pageNo to 1 and calls searchText. Loading more
 * raises pageNo until the server reports lastPage. Each reply fills the data list, which
 * SearchAdapter shows, and a long press offers deletion through delWork, which removes the row
 * from that same list on success.
 */
package com.briverix.readingtea.activity.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.analysis.TeaCheckArithHomeworkActivity;
import com.briverix.readingtea.activity.arithmetic.ArithWork_Detatil;
import com.briverix.readingtea.activity.dictation.TeaDictationDetailActivity;
import com.briverix.readingtea.activity.read.TeaCheckHomeworkInClassDetail;
import com.briverix.readingtea.activity.read.TeaCheckHomeworkOutClassDetail;
import com.briverix.readingtea.bean.WorkBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.config.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SearchActivity extends Activity implements
		BGARefreshLayout.BGARefreshLayoutDelegate, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private LinearLayout search_layout;
	
	private ListView search_listview;
	
	private SearchView searchView;

	private BGARefreshLayout refresh;
	
	/**
	 * Category code from the launching intent, one of 1000, 1001, 2000, 3000 or 4000 as handled
	 * below; it must be set before initData switches on it.
	 */
	private String seacherType;
	
	private String url;
	
	/**
	 * Last submitted query, sent as homeWorkName; refreshing or loading more reuses it.
	 */
	private String text;
	
	/**
	 * Chosen in initData: type goes into the search request, and workType goes into the delete
	 * request.
	 */
	private String type;
	
	private String workType;
	
	private Context context;
	
	private SearchAdapter adapter;
	
	private ImageView search_back;
	
	/**
	 * Rows of all loaded pages; the adapter holds this same list, so changes here show once
	 * notifyDataSetChanged is called.
	 */
	private List<WorkBean> data;
	
	/**
	 * Set from each successful reply; once true, loading more is refused.
	 */
	private boolean lastPage = false;
	
	/**
	 * Page of the most recent request, starting at 1; a failed later page steps it back so the
	 * next load more asks for the same page again.
	 */
	private int pageNo = 1;
	
	private int pageSize = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		seacherType = getIntent().getStringExtra("seacherType");
		initView();
		initData();
		// The refresh field is assigned here, and the searchText callbacks call endLoadingMore and
		// endRefreshing on it.
		initRefreshLayout();
	}

	private void initView() {
		context = this;
		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		search_listview = (ListView) findViewById(R.id.search_listview);
		search_listview.setOnItemClickListener(this);
		search_listview.setOnItemLongClickListener(this);
		searchView = (SearchView) findViewById(R.id.search_search);
	    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				
				@Override
				public boolean onQueryTextSubmit(String query) {
					
					System.out.println("query------"+query);
					closeSoftKeybord();
					searchView.clearFocus();
					text = query;
					// a new query starts again from the first page
					pageNo = 1;
					searchText();
					
					return false;
				}
				
				@Override
				public boolean onQueryTextChange(String newText) {
					return false;
				}
			});
			
	    search_back = (ImageView) findViewById(R.id.search_back);
	    search_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeSoftKeybord();
				finish();
			}
		});
	}
	
	private void initData() {
		// Maps the category code to an index, then the index to an endpoint and parameters; for
		// example, 1001 gives 0, which selects the WorkAction search with type 2 and workType 1. A
		// code not listed leaves t at -1, so url, type and workType stay null.
		int t = -1;
		switch (seacherType) {
		case "1000":
			t=1;
			break;
		case "1001":
			t=0;
			break;
		case "2000":
			t=2;
			break;
		case "3000":
			t=3;
			break;
		case "4000":
			t=4;
			break;
		default:
			break;
		}
		switch (t) {
		case 0:
			url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/WorkAction.a?searchWorkListToPageThree";
			type = "2";
			workType = "1";
			break;
		case 1:
			url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/WorkAction.a?searchWorkListToPageThree";
			type = "1";
			workType = "1";
			break;
		case 2:
			// Categories 2000 and 3000 send an empty type.
			url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ListeningAction.a?searchListToPageThree";
			type = "";
			workType = "2";
			break;
		case 3:
			url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ArithmeticAction.a?doSearchListToPageThree";
			type = "";
			workType = "3";
			break;
		case 4:
			url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/AnalysisMathAction.a?searchHomeWorkListToPage";
			type = "1";
			workType = "4";
			break;
		default:
			break;
		}
	}

	// 強制隱藏軟鍵盤
	public void closeSoftKeybord() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
	}
	
	/**
	 * Posts a delete for workId and, on code 01, removes the row at position from data. The
	 * position was captured at long press, so it points at the right row only while data hasn't
	 * changed in between.
	 */
	private void delWork(String workId, final int position, final String workTypeParam) {
		final ProgressDialog pd = new ProgressDialog(SearchActivity.this);
		pd.setMessage("正在删除……");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		String url=CommonUrl.getStudyBaseUrl(getApplicationContext())+"/WorkAction.a?delHomeWork";
		RequestParams params=new RequestParams(url);
		params.addQueryStringParameter("workType", workTypeParam);
		params.addQueryStringParameter("teacherId", CommonUtil.getSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.shared_key_id), ""));
		params.addQueryStringParameter("workid", workId);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					// Code 01 means deleted; any other code is shown as a refusal and the row
					// stays.
					if ("01".equals(json.getString("code"))) {
						pd.dismiss();
						data.remove(position);
						adapter.notifyDataSetChanged();
					} else {
						pd.dismiss();
						Toast.makeText(getApplicationContext(), "已有学生完成作业,无法删除", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					pd.dismiss();
					Toast.makeText(getApplicationContext(), "json解析异常", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}
		});
	}
	
	private void searchText() {
		// Loads page pageNo of the results for text from url. Back can cancel the dialog, but a
		// touch outside it can't.
		final ProgressDialog programDialog = new ProgressDialog(this);
		programDialog.setMessage("正在加载列表……");
		programDialog.setCanceledOnTouchOutside(false);
		programDialog.setCancelable(true);
		programDialog.show();
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("id", CommonUtil.getSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.shared_key_id), ""));
		params.addBodyParameter("pageNo", pageNo+"");
		// Remembered so the callbacks can tell whether pageNo moved on while this request was out.
		final int requestPage = pageNo;
		params.addBodyParameter("pageSize", pageSize+"");
		params.addBodyParameter("type", type);
		params.addBodyParameter("homeWorkName", text);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				programDialog.dismiss();
				refresh.endLoadingMore();
				refresh.endRefreshing();
				// Only a failed later page that is still current is rolled back. For example, if
				// loading page 3 fails, pageNo goes back to 2 and the next load more asks for 3
				// again; page 1 is never lowered.
				if (requestPage > 1 && requestPage == pageNo) {
					pageNo--;
				}
				ToastUtils.showToast(getApplicationContext(), "服务器错误");
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				programDialog.dismiss();
				refresh.endLoadingMore();
				refresh.endRefreshing();
				// A reply for a page other than the current one is out of date.
				if (requestPage != pageNo) {
					return;
				}
				JSONArray jsonArray;
				JSONObject json;
				try {
					json = new JSONObject(result);
					// lastPage is read before the code check, so a reply without it lands in the
					// catch below with data unchanged.
					lastPage = json.getBoolean("lastPage");
					if ("01".equals(json.getString("code"))) {
						String s;
						if ("3000".equals(seacherType)) {
							// Category 3000 nests its rows under content.Resources and keeps the
							// title in workdesc; the others give content as an array with
							// worktitle.
							jsonArray = json.getJSONObject("content").getJSONArray("Resources");
							s = "workdesc";
						}else {
							jsonArray = json.getJSONArray("content");
							s = "worktitle";
						}
						if (data == null) {
							data = new ArrayList<WorkBean>();
						}
						// Page 1 replaces the list, and later pages append to it.
						if (data != null && pageNo == 1) {
							data.clear();
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							WorkBean wd = new WorkBean();
							wd.setId(jsonObject.getString("id"));
							wd.setClassname(jsonObject.getString("classname"));
							wd.setWorktitle(jsonObject.getString(s));
							wd.setComplete(jsonObject.getString("completed"));
							wd.setTotal(jsonObject.getString("total"));
							// subType is optional and becomes an empty string; every other field
							// is required, and a missing one throws into the catch.
							wd.setSubType(jsonObject.has("subType") ? jsonObject.getString("subType") : "");
							wd.setPersonId(jsonObject.getString("personId"));
							data.add(wd);
						}
						System.out.println("data-------"+data.size());
						// The adapter is made once around data; later replies only notify it,
						// because it holds the same list.
						if (adapter == null) {
							adapter = new SearchAdapter(context, data);
							search_listview.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else if (requestPage > 1) {
						pageNo--;
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast(getApplicationContext(), "数据解析异常");
				}
			}
		});
	}
	
	private void initRefreshLayout() {
		refresh = (BGARefreshLayout) findViewById(R.id.refresh);
		refresh.setDelegate(this);
		// The true argument turns on the loading-more footer.
		BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
		refresh.setRefreshViewHolder(refreshViewHolder);
		refreshViewHolder.setLoadingMoreText("正在加载更多……");
		refreshViewHolder.setLoadMoreBackgroundColorRes(R.color.button_selected);
		refresh.setCustomHeaderView(null, false);
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout arg0) {
		// Pull to refresh reloads from page 1 with the last query.
		pageNo = 1;
		searchText();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout arg0) {
		// Returning false tells the layout that no load started; returning true leaves its loading
		// state open until a searchText callback calls endLoadingMore.
		if (lastPage) {
			return false;
		}
		pageNo++;
		searchText();
		return true;
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Same code-to-index mapping as initData; the index picks the detail screen and its
		// extras. For example, 1000 opens the in-class detail with finishNum built as
		// complete/total, such as 12/30. arg2 indexes data directly, which matches the adapter
		// because it shows that list in order.
		int t = -1;
		switch (seacherType) {
		case "1000":
			t=1;
			break;
		case "1001":
			t=0;
			break;
		case "2000":
			t=2;
			break;
		case "3000":
			t=3;
			break;
		case "4000":
			t=4;
			break;
		default:
			break;
		}
		switch (t) {
		case 0:
			Intent intent0 = new Intent(this,TeaCheckHomeworkOutClassDetail.class);
			intent0.putExtra("workid", data.get(arg2).getId());
			startActivity(intent0);
			break;
		case 1:
			Intent intent = new Intent(this, TeaCheckHomeworkInClassDetail.class);
			String workId = data.get(arg2).getId();
			String finish = data.get(arg2).getComplete() + "/" + data.get(arg2).getTotal();
			intent.putExtra("workid", workId);
			intent.putExtra("finishNum", finish);
			startActivity(intent);
			break;
		case 2:
			Intent intent1 = new Intent(getApplicationContext(),
					TeaDictationDetailActivity.class);
			String workId1 = data.get(arg2).getId();
			intent1.putExtra("cscope", data.get(arg2).getClassname());
			intent1.putExtra("workid", workId1);
			startActivity(intent1);
			break;
		case 3:
			Intent intent2 = new Intent(this,ArithWork_Detatil.class);
			intent2.putExtra("workid", data.get(arg2).getId());
			intent2.putExtra("workConNum", data.get(arg2).getComplete() + "/" + data.get(arg2).getTotal());
			startActivity(intent2);
			break;
		case 4:
			Intent intent3 = new Intent(this, TeaCheckArithHomeworkActivity.class);
			intent3.putExtra("workid", data.get(arg2).getId());
			intent3.putExtra("title", data.get(arg2).getWorktitle());
			startActivity(intent3);
			break;
		default:
			break;
		}
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
		// The item comes from the adapter, and its position is kept for delWork, which removes
		// that index from data.
		final WorkBean work=(WorkBean) arg0.getAdapter().getItem(arg2);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("操作");
		String[] items=new String[]{"删除作业"};
		builder.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				delWork(work.getId(), arg2,workType);
				
			}
		});
		builder.show();
		// Returning true consumes the long press, so onItemClick doesn't also run.
		return true;
	}
}
