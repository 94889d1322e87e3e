/*
 * Gathers calls the picture screens share: posting a praise or praise-cancel request to the
 * picture server, and opening the artwork detail screen. The detail screen receives the tapped
 * view's screen position and size so it can animate from that spot. The three navigation methods
 * share one static timestamp, so any opening within one second of the previous accepted one is
 * ignored. Praise requests are fire-and-forget, since their callback ignores every outcome.
 */
package com.briverix.readingtea.activity.picture.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.briverix.readingtea.activity.picture.ArtDetailActivity;
import com.briverix.readingtea.activity.picture.bean.ArtWorkBean;
import com.briverix.readingtea.config.CommonUrl;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 调用接口，存储参数
 */
public class CommonAPI {

    public static final String PIC_Praise_API = "/artWorks/praise"; //点赞
    public static final String PIC_Praise_Cancel_API = "/artWorks/praiseCancel"; //取消点赞

    /**
     * True only for the exact code "01"; null or any other string gives false.
     */
    public static boolean isOK(String code){
        return TextUtils.equals("01",code);
    }

    /**
     * 取消点赞
     *
     * @param personId 登录人id
     * @param picId    作品id
     */
    public static void praiseCancel(Context mContext, String personId, String picId) {
        // The base picture URL is read from the context on each call, so the endpoint is rebuilt
        // every time.
        String api = CommonUrl.getPictureUrl(mContext) + PIC_Praise_Cancel_API;
        praise(api, personId, picId);
    }

    /**
     * 点赞
     *
     * @param mContext
     * @param personId
     * @param picId
     */
    public static void praised(Context mContext, String personId, String picId) {
        String api = CommonUrl.getPictureUrl(mContext) + PIC_Praise_API;
        praise(api, personId, picId);
    }

    /**
     * Posts personId and picId as form body fields. The result, errors and cancellation are all
     * ignored, so any state the caller changed beforehand is kept whatever the server answers.
     */
    private static void praise(String api, String personId, String picId) {
        RequestParams params = new RequestParams(api);
        params.addBodyParameter("personId", personId);
        params.addBodyParameter("picId", picId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Epoch milliseconds of the last accepted detail-screen opening, shared by all three
     * navigation methods; it starts at 0, so the first call always passes.
     */
    private static long systemTime ;
    /**
     * 前往作品详情界面
     *
     * @param mActivity
     * @param view
     * @param bean
     */
    public static void goToArtDetail(Activity mActivity, View view, ArtWorkBean bean) {
        // Debounce against double taps: after an opening accepted at 10,000 ms, a call at 10,500
        // ms returns doing nothing, while a call at 11,001 ms opens the screen.
        if(System.currentTimeMillis()-systemTime<=1000){
            return;
        }else {
            systemTime=System.currentTimeMillis();
            int[] location = new int[2];
            // Fills location with the view's left and top in screen pixels; these go out as "left"
            // and "top" together with the view's width and height.
            view.getLocationOnScreen(location);
            Intent intent = new Intent(mActivity, ArtDetailActivity.class);
            intent.putExtra("imgDetail", bean);
            intent.putExtra("left",location[0]);
            intent.putExtra("top",location[1]);
            intent.putExtra("height",view.getHeight());
            intent.putExtra("width",view.getWidth());
            mActivity.startActivity(intent);
            // Turning off the default transition leaves any animation to the detail screen.
            mActivity.overridePendingTransition(0, 0);
        }
    }

    /**
     * 前往作品详情界面
     * @param mActivity
     * @param view
     * @param bean
     */
    public static void goToArtDetailForResult(Activity mActivity, View view, ArtWorkBean bean) {
        // Same debounce and extras as goToArtDetail, but the activity starts it for a result with
        // request code 401, so the result comes back to that activity's onActivityResult.
        if(System.currentTimeMillis()-systemTime<=1000){
            return;
        }else {
            systemTime=System.currentTimeMillis();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            Intent intent = new Intent(mActivity, ArtDetailActivity.class);
            intent.putExtra("imgDetail", bean);
            intent.putExtra("left",location[0]);
            intent.putExtra("top",location[1]);
            intent.putExtra("height",view.getHeight());
            intent.putExtra("width",view.getWidth());
            mActivity.startActivityForResult(intent,401);
            mActivity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Fragment variant: the fragment starts the screen with request code 400, so the result is
     * delivered to the fragment. The activity is still needed for the intent context and the
     * transition override.
     */
    public static void goToArtDetail(Fragment fragment, Activity mActivity, View view, ArtWorkBean bean) {
        if(System.currentTimeMillis()-systemTime<=1000){
            return;
        }else {
            systemTime=System.currentTimeMillis();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            Intent intent = new Intent(mActivity, ArtDetailActivity.class);
            intent.putExtra("imgDetail", bean);
            intent.putExtra("left",location[0]);
            intent.putExtra("top",location[1]);
            intent.putExtra("height",view.getHeight());
            intent.putExtra("width",view.getWidth());
            fragment.startActivityForResult(intent,400);
            mActivity.overridePendingTransition(0, 0);
        }
    }
}
