/*
 * Shows the current user's audit list of works one page at a time and lets the user pass or refuse
 * each work. initrecyclerView wires an XRecyclerView whose refresh resets pageNo to 1 and whose
 * load-more advances it; both call requestData, which replaces or appends rows in auditArtBeans,
 * the list given to the adapter. Item clicks arrive through onItemClick: the image opens the
 * artwork detail, and the pass and refuse labels post a decision that, once the server accepts it,
 * removes that row. The pageNo, isLast and auditArtBeans fields are shared between the loading
 * callbacks and the row actions.
 */
package com.briverix.readingtea.activity.picture;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.adapter.AuditArtAdapter;
import com.briverix.readingtea.activity.picture.bean.ArtWorkBean;
import com.briverix.readingtea.activity.picture.bean.AuditArtBean;
import com.briverix.readingtea.activity.picture.bean.AuditArtJsonBeans;
import com.briverix.readingtea.activity.picture.common.BaseAppCompat;
import com.briverix.readingtea.activity.picture.common.CommonAPI;
import com.briverix.readingtea.bean.CommonBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.config.ToastUtils;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 审核作品
 */
public class AuditArtActivity extends BaseAppCompat implements View.OnClickListener,OnItemClickListener{


    //=====================================================================================
    private TextView auditArtProcessedTxt;
    private Toolbar toolBar;
    private XRecyclerView auditArtXrecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must come before initrecyclerView, which configures the XRecyclerView found in
        // initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_art);

        initView();
        initrecyclerView();
    }

    @Override
    public void onClick(View v) {
        // The toolbar's back navigation has its own listener in initView, so only the
        // processed-works label arrives here.
        switch (v.getId()){
            case R.id.audit_art_processed_txt:
                Intent intent = new Intent(this, AuditArtProcessedActivity.class);
                startActivity(intent);
                break;


        }
    }

    @Override
    public void onItemClick(View itemView, int position,long id) {
        // position indexes auditArtBeans directly, and the same index is later handed to the pass
        // or refuse callback to remove that row.
        AuditArtBean auditArtBean = auditArtBeans.get(position);
        switch (itemView.getId()){
            case R.id.audit_img:
                // The detail screen takes an ArtWorkBean, so the audit row's fields are copied one
                // by one; isShow is set to false for every work opened from here.
                ArtWorkBean artWorkBean = new ArtWorkBean();
                artWorkBean.teaName = auditArtBean.teaName;
                artWorkBean.className = auditArtBean.className;
                artWorkBean.campus = auditArtBean.campus;
                artWorkBean.stuName = auditArtBean.stuName;
                artWorkBean.id = auditArtBean.id;
                artWorkBean.pictureType = auditArtBean.pictureType;
                artWorkBean.thumbnailPath = auditArtBean.thumbnailPath;
                artWorkBean.primitivePath = auditArtBean.primitivePath;
                artWorkBean.workName = auditArtBean.workName;
                artWorkBean.isShow = false;
                CommonAPI.goToArtDetail(AuditArtActivity.this, itemView, artWorkBean);
                break;
            case R.id.audit_pass_txt: //通过
                // The row's own auditState is sent back unchanged with the pass request.
                passArt(auditArtBean.id,auditArtBean.auditState,position);
                break;
            case R.id.audit_refuse_txt://拒绝
                refuseArt(auditArtBean.id,position);
                break;

        }
    }

    /**
     * 拒绝请求
     */
    private void refuseArt(final String workId, final int position) {
        // The EditText is final so the positive-button listener can read it after the user taps
        // confirm.
        final EditText refuseReasonEditTxt = new EditText(this);
        refuseReasonEditTxt.setHint("20个字以内");

        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        // With setCancelable(false), back presses and outside taps are ignored, so the dialog
        // closes through its two buttons.
        ad.setTitle("输入拒绝理由").setCancelable(false).setView(refuseReasonEditTxt).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String thereason = refuseReasonEditTxt.getText().toString();
                // The reason is checked before any request: an empty reason or one over 20
                // characters only shows a toast, so a 21-character reason is rejected and a
                // 20-character one is sent.
                if (TextUtils.isEmpty(thereason)){
                    ToastUtils.showToast(getApplicationContext(),"拒绝理由不能为空");
                }else if (thereason.length()>20){
                    ToastUtils.showToast(getApplicationContext(),"理由不能超出20个字");
                }else {
                    dialog.dismiss();
                    refuseRequest(workId,thereason,position);
                }
            }
        }).show();
    }

    /**
     * 拒绝联网请求
     */
    private void refuseRequest(String workId,String reason, final int position) {

        String theUrl = CommonUrl.getPictureUrl(getApplicationContext()) + "/audit/auditWorkRefuse";
        RequestParams rp = new RequestParams(theUrl);
        rp.addBodyParameter("id", workId);
        rp.addBodyParameter("reasons",reason);
        rp.addBodyParameter("auditPersonId",CommonUtil.getPersonId(getApplicationContext()));
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean commonBean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                if (CommonAPI.isOK(commonBean.code)){//提交成功，从列表移除
                    // On an accepted code, the adapter is told that item position + 1 is gone
                    // before position is removed from the list; for example, the third row, index
                    // 2, is reported as item 3.
                    auditArtAdapter.notifyItemRemoved(position + 1);
                    auditArtBeans.remove(position);
                }else {//提交失败
                    AlerterUtils.showAlerter(AuditArtActivity.this,"提交失败","",R.color.red);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(AuditArtActivity.this,"服务器异常","",R.color.red);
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
     * 通过  联网请求
     */
    private void passArt(String workId,String auditState,final int position) {
        // There is no confirmation step: a tap on the pass label posts at once.
        String theUrl = CommonUrl.getPictureUrl(getApplicationContext()) + "/audit/auditWorkPass";
        RequestParams rp = new RequestParams(theUrl);
        rp.addBodyParameter("id", workId);
        rp.addBodyParameter("auditState", auditState);
        rp.addBodyParameter("auditPersonId", CommonUtil.getPersonId(getApplicationContext()));
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean commonBean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                if (CommonAPI.isOK(commonBean.code)){//提交成功，从列表移除
                    // This is the same removal as in refuseRequest: the notified item is one past
                    // the list index.
                    auditArtAdapter.notifyItemRemoved(position + 1);
                    auditArtBeans.remove(position);
                }else {//提交失败
                    AlerterUtils.showAlerter(AuditArtActivity.this,"提交失败","",R.color.red);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(AuditArtActivity.this,"服务器异常","",R.color.red);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void initView() {
        auditArtProcessedTxt = (TextView) findViewById(R.id.audit_art_processed_txt);
        auditArtProcessedTxt.setOnClickListener(this);
        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        auditArtXrecycler = (XRecyclerView) findViewById(R.id.audit_art_xrecycler);
    }
    //===================================================================================上拉加载相关   start
    private int pageNo = 1;
    private List<AuditArtBean> auditArtBeans;
    private AuditArtAdapter auditArtAdapter;
    private boolean isLast;

    private void initrecyclerView(){
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        auditArtXrecycler.setLayoutManager(llm);
        auditArtXrecycler.setFootViewText("正在加载", "没有数据了");
        // The style numbers and the arrow icon are passed to XRecyclerView as they stand, before
        // the listener and adapter are set.
        auditArtXrecycler.setRefreshProgressStyle(22);
        auditArtXrecycler.setLoadingMoreProgressStyle(7);
        auditArtXrecycler.setArrowImageView(R.mipmap.iconfont_downgrey);
        auditArtXrecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1, and requestData clears the list only when
                // its reply is for page 1.
                pageNo = 1;
                requestData();
            }

            @Override
            public void onLoadMore() {
                // Once a reply has said last, load-more sends nothing, so pageNo stops growing.
                if (!isLast) {
                    pageNo++;
                    requestData();
                }
            }
        });
        // The list is created before the adapter that receives it, and afterwards it is only
        // cleared, added to or removed from, never replaced.
        auditArtBeans = new ArrayList<>();
        auditArtAdapter = new AuditArtAdapter(auditArtBeans);
        auditArtAdapter.setItemClickListener(this);
        auditArtXrecycler.setAdapter(auditArtAdapter);
        // This is called last, after the listener, list and adapter are in place.
        auditArtXrecycler.refresh();

    }

    private void requestData(){
        String theUrl = CommonUrl.getPictureUrl(getApplicationContext()) + "/audit/teaList";
        RequestParams rp = new RequestParams(theUrl);
        rp.addBodyParameter("personId",CommonUtil.getPersonId(getApplicationContext()));
        rp.addBodyParameter("pageNo",pageNo+"");
        // requestPage keeps the page this request asked for, since pageNo may change before the
        // reply arrives.
        final int requestPage = pageNo;
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A load-more reply that comes after a refresh belongs to the old list: dropped.
                if (requestPage != pageNo){
                    return;
                }
                AuditArtJsonBeans auditArtJsonBeans = JsonUtils.jsonToJavaBean(result, AuditArtJsonBeans.class);

                if (CommonAPI.isOK(auditArtJsonBeans.code)){
                    // isLast comes from the latest accepted reply and controls both onLoadMore and
                    // the footer set in onFinished.
                    isLast = auditArtJsonBeans.last;
                    if (requestPage == 1){
                        auditArtBeans.clear();
                    }
                    auditArtBeans.addAll(auditArtJsonBeans.data);
                    auditArtAdapter.notifyDataSetChanged();
                }else {
                    // If a page above 1 fails, pageNo steps back so the next load-more asks for
                    // the same page again: a failed page 3 leaves pageNo at 2, and the next
                    // load-more retries 3. The pageNo check skips the step if a refresh has
                    // already reset it.
                    if (requestPage > 1 && pageNo == requestPage) pageNo--;
                    AlerterUtils.showAlerter(AuditArtActivity.this,"服务器错误code"+auditArtJsonBeans.code,"",R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Both completion calls run so that neither the refresh header nor the load-more
                // footer keeps spinning; onFinished then runs its own completion as well.
                auditArtXrecycler.loadMoreComplete();
                auditArtXrecycler.refreshComplete();
                if (requestPage > 1 && pageNo == requestPage) pageNo--;
                AlerterUtils.showAlerter(AuditArtActivity.this,"服务器繁忙,稍后再试","",R.color.red);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // This runs after every outcome, including a dropped stale reply, and isLast
                // decides whether the footer shows the no-more text or is only reset.
                auditArtXrecycler.refreshComplete();
                if (isLast){
                    auditArtXrecycler.setNoMore(true);
                }else {
                    auditArtXrecycler.loadMoreComplete();
                }
            }
        });
    }
}
