/*
 * Shows a paged list of the person's wrong answers fetched from the server, lets the user tick
 * entries, and hands the ticked ones back to the caller. onCreate builds the views and the
 * pull-to-refresh layout, then loads page 1. Pulling down resets pageNo to 1 and pulling up
 * advances it, and both reload through getRequestData. The first successful reply creates the
 * backing list, the two selection lists and the adapter; later replies append, or clear everything
 * first when the page is 1. Item clicks flip each bean's selected flag and keep both selection
 * lists in step, and the print button returns them as the result.
 */
package com.briverix.readingtea.activity.arithmetic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.arithmetic.adapter.ErrorsBookAdapter;
import com.briverix.readingtea.activity.arithmetic.bean.ErrorsBookBean;
import com.briverix.readingtea.activity.arithmetic.bean.ErrorsBookJBeans;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.APIUtils;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class ErrorsBookActivity extends AppCompatActivity implements View.OnClickListener,OnItemClickListener{

    private TextView errorBookPrintTxt;
    private RecyclerView errorBookRecycler;
    private BGARefreshLayout refreshErrorBook;
    private ErrorsBookAdapter errorsBookAdapter;

    /**
     * Shared state: the refresh delegate sets or increments it, getRequestData sends it, and the
     * callbacks compare it against the page they asked for to drop stale replies.
     */
    private int pageNo = 1;//默认请求的页码 从1开始
    private int pageSize = 20;//默认请求的页大小
    /**
     * Set from each successful reply; while it is true, pull-up loading is refused.
     */
    private boolean isLast;//是否是最后一页

    /**
     * Null until the first successful reply. That null is what tells onSuccess to build the
     * adapter rather than append. The adapter is built on this same list, so later changes need
     * only notifyDataSetChanged.
     */
    private List<ErrorsBookBean> bookBeanList;//错题本数据集合
    /**
     * Both selection lists also stay null until the first success, which is why onClick checks for
     * null before printing.
     */
    private List<String> bookBeanSelectedList;//被选中的数据的算式集合 传值用
    /**
     * Each entry is the answer, an underscore, then the equation; answer "12" with equation "3×4"
     * gives "12_3×4". It is changed in the same click as the matching equation entry.
     */
    private List<String> bookBeanSelectedRidsList;//被选中的数据的rid集合 传值用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_errors_book);

        initView();
        initRefreshLayout();
        // The first load runs with pageNo 1, and its reply creates the adapter.
        getRequestData();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        errorBookPrintTxt = (TextView) findViewById(R.id.error_book_print_txt);
        errorBookPrintTxt.setOnClickListener(this);

        errorBookRecycler = (RecyclerView)findViewById(R.id.error_book_recycler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.error_book_print_txt://打印
                // Only the equation list is checked, since the rid list is always changed together
                // with it.
                if(bookBeanSelectedList == null || bookBeanSelectedList.size() == 0){
                    AlerterUtils.showAlerter(this,"请选择算式","",R.color.red);
                    return;
                }
                Intent intent = new Intent();
                // Both lists are ArrayLists once data has loaded, so the cast to Serializable
                // holds; the caller reads them from the "rids" and "equation" extras.
                intent.putExtra("rids", (Serializable) bookBeanSelectedRidsList);
                intent.putExtra("equation", (Serializable) bookBeanSelectedList);
                // The lists keep the order in which items were ticked.
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    private void initRefreshLayout() {
        refreshErrorBook = (BGARefreshLayout) findViewById(R.id.refresh_error_book);
        refreshErrorBook.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // Resetting to 1 makes onSuccess clear the old items and selections before adding
                // the fresh page.
                pageNo = 1;
                getRequestData();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                //上拉加载时 判断是否是页末
                if(isLast){
                    // Returning false tells the layout that no load-more has started.
                    return false;
                }
                // The page number moves on before the request is sent. onError moves it back.
                pageNo++;//页码加一
                getRequestData();
                return true;
            }
        });
        // The second argument turns on the holder's load-more footer.
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refreshErrorBook.setRefreshViewHolder(refreshViewHolder);

        refreshViewHolder.setLoadingMoreText("正在加载更多……");
        refreshViewHolder.setLoadMoreBackgroundColorRes(R.color.button_selected);//上拉加载背景色
        refreshErrorBook.setCustomHeaderView(null, false);
    }

    /**
     * 获取网络数据
     */
    private void getRequestData(){
        String url = APIUtils.getArithmeticErrorsBook(getApplicationContext());
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        params.addBodyParameter("pageNo",pageNo+"");
        // Records which page this request is for, so the callbacks can tell whether pageNo has
        // moved on while it was in flight. For example, pulling up to page 3 and then refreshing
        // to page 1 before page 3 answers makes the page-3 reply return early.
        final int requestPage = pageNo;
        params.addBodyParameter("pageSize",pageSize+"");

        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A reply for a page other than the current one is out of date.
                if(requestPage != pageNo){
                    return;
                }
                System.out.println("错题本-----" + result);
                ErrorsBookJBeans errorsBookJBeans = JsonUtils.jsonToJavaBean(result,ErrorsBookJBeans.class);
                // "01" marks success. Any other code is looked up with a "c" prefix to find the
                // message shown, so code "05" reads the key "c05".
                if(TextUtils.equals("01",errorsBookJBeans.code)){
                    isLast = errorsBookJBeans.getContent().isLastPage();//是否是页末
                    if(bookBeanList == null){
                        bookBeanSelectedList = new ArrayList<>();
                        bookBeanSelectedRidsList = new ArrayList<>();
                        bookBeanList = errorsBookJBeans.getContent().getPageElements();
                        errorsBookAdapter = new ErrorsBookAdapter(bookBeanList,ErrorsBookActivity.this);
                        errorsBookAdapter.setClickListener(ErrorsBookActivity.this);
                        errorBookRecycler.setAdapter(errorsBookAdapter);
                    }else {
                        // On a refresh the ticked selections are dropped as well, because the
                        // beans they came from are replaced.
                        if(pageNo == 1){
                            bookBeanList.clear();
                            bookBeanSelectedList.clear();
                            bookBeanSelectedRidsList.clear();
                        }
                        bookBeanList.addAll(errorsBookJBeans.getContent().getPageElements());
                        errorsBookAdapter.notifyDataSetChanged();
                    }
                }else {
                    AlerterUtils.showAlerter(ErrorsBookActivity.this,CommonUtil.getValByKeyFromString("c"+errorsBookJBeans.code, getApplicationContext()),"",R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rolls back only a load-more that is still the latest request. A failed page 1
                // leaves pageNo at 1. For example, if load-more moved pageNo from 2 to 3 and the
                // page-3 request fails, pageNo returns to 2, so the next pull-up asks for page 3
                // again.
                if(requestPage > 1 && requestPage == pageNo){
                    pageNo--;
                }
                AlerterUtils.showAlerter(ErrorsBookActivity.this,"网络请求失败","",R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, stale replies included, so both spinners
                // always stop.
                refreshErrorBook.endLoadingMore();
                refreshErrorBook.endRefreshing();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // The adapter reports which view was tapped. The frame and the checkbox toggle selection
        // the same way, but only the frame path redraws the list.
        switch (view.getId()) {
            case R.id.errors_book_framelayout:
                //条目被点击
                ErrorsBookBean bookBean = bookBeanList.get(position);
                if (bookBean.isSelected()){//勾选了
                    // Removal is by value, so the first equal string is dropped.
                    bookBeanSelectedList.remove(bookBean.getEquation());
                    bookBeanSelectedRidsList.remove(bookBean.getAnswer()+"_"+bookBean.getEquation());
                }else {
                    bookBeanSelectedList.add(bookBean.getEquation());
                    bookBeanSelectedRidsList.add(bookBean.getAnswer()+"_"+bookBean.getEquation());
                }
                // The flag flips only after the lists are updated, so the isSelected check above
                // reads the state from before the click.
                bookBean.setSelected(!bookBean.isSelected());
                errorsBookAdapter.notifyDataSetChanged();
                break;
            case R.id.errors_book_checkbox:
                //条目状态改变
                ErrorsBookBean bookBean1 = bookBeanList.get(position);
                if (bookBean1.isSelected()){//勾选了
                    bookBeanSelectedList.remove(bookBean1.getEquation());
                    bookBeanSelectedRidsList.remove(bookBean1.getAnswer()+"_"+bookBean1.getEquation());
                }else {
                    bookBeanSelectedList.add(bookBean1.getEquation());
                    bookBeanSelectedRidsList.add(bookBean1.getAnswer()+"_"+bookBean1.getEquation());
                }
                bookBean1.setSelected(!bookBean1.isSelected());
                break;
        }
    }
}
