/*
 * PagedList loads /artWorks/commentAndPraiseList into rows that the adapter shares, and item taps
 * are dispatched by view id. A praise leaves the list as soon as praiseCancel returns, without
 * checking any outcome. A comment leaves only after the delete request replies with an OK code.
 * Both paths go through removeRow, which edits list.rows in place and refreshes the whole adapter.
 */
package com.briverix.readingtea.activity.picture;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.adapter.CommentAndPraiseAdapter;
import com.briverix.readingtea.activity.picture.bean.CommentAndPraiseBean;
import com.briverix.readingtea.activity.picture.bean.CommentAndPraiseJsonBeans;
import com.briverix.readingtea.activity.picture.common.BaseAppCompat;
import com.briverix.readingtea.activity.picture.common.CommonAPI;
import com.briverix.readingtea.activity.picture.common.PagedList;
import com.briverix.readingtea.bean.CommonBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 点评/点赞: my comments and praises of works, newest first. Tapping the heart of a praise takes
 * the praise back; "删除" deletes a comment. Either row then leaves the list.
 */
public class CommentAndPraiseActivity extends BaseAppCompat implements OnItemClickListener {

    private PagedList<CommentAndPraiseJsonBeans, CommentAndPraiseBean> list;
    private CommentAndPraiseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_praise);
        Toolbar toolBar = findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(v -> finish());
        list = new PagedList<>(this, findViewById(R.id.comment_praise_xrecycler), "/artWorks/commentAndPraiseList",
                CommentAndPraiseJsonBeans.class, b -> b.data, b -> b.last);
        adapter = new CommentAndPraiseAdapter(list.rows);
        adapter.setItemClickListener(this);
        list.start(adapter);
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // The row is read before dispatch, and positions refer to list.rows.
        CommentAndPraiseBean bean = list.rows.get(position);
        if (view.getId() == R.id.comment_praise_praise_btn) {
            // Cancels by the current person id and the work's picId.
            CommonAPI.praiseCancel(getApplicationContext(), CommonUtil.getPersonId(getApplicationContext()), bean.picId);
            removeRow(bean);
        } else if (view.getId() == R.id.comment_praise_delete_txt) {
            // The row stays until the server confirms the delete.
            deleteComment(bean);
        }
    }

    private void removeRow(CommentAndPraiseBean bean) {
        // Removes by object, so the right row goes even if positions shifted while the delete
        // request was in flight. A row already gone is ignored.
        list.rows.remove(bean);
        // Rebinds every row, since only the object, not its index, is known here.
        adapter.notifyDataSetChanged();
    }

    private void deleteComment(final CommentAndPraiseBean bean) {
        RequestParams params = new RequestParams(CommonUrl.getPictureUrl(getApplicationContext()) + "/artWorks/deleteComment");
        // The person id and the commentId together name the comment to delete.
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        params.addBodyParameter("commentId", bean.commentId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean commonBean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                // Only an OK code removes the row; any other code leaves it in place and shows the
                // code.
                if (CommonAPI.isOK(commonBean.code)) {
                    removeRow(bean);
                    AlerterUtils.showAlerter(CommentAndPraiseActivity.this, "", "删除成功", R.color.blue);
                } else {
                    AlerterUtils.showAlerter(CommentAndPraiseActivity.this, "删除失败,错误码" + commonBean.code, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure leaves the comment row in place so it can be tried again.
                AlerterUtils.showAlerter(CommentAndPraiseActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
