/*
 * Shows one artwork full screen, growing it out of the thumbnail rectangle the caller passes in
 * and shrinking it back into that rectangle on exit. onCreate reads the bean from the "imgDetail"
 * extra. initView wires the views and waits for the first layout to compute the scale and offset
 * fields. initData loads the thumbnail and fills the text. The enter animation and all three exits
 * (back press, tap and drag) share those fields, while onClick handles save, view-original and
 * praise, and praise hands the updated bean back through setResult.
 */
package com.briverix.readingtea.activity.picture;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sackcentury.shinebuttonlib.ShineButton;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.bean.ArtWorkBean;
import com.briverix.readingtea.activity.picture.common.CommonAPI;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myView.DragPhotoView;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.FileUtil;
import com.briverix.readingtea.util.ImageGlideUtil;

/**
 * 作品详情页面
 */
public class ArtDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Parcelled bean from the "imgDetail" extra; it must be non-null before initView runs, since
     * initView reads its isShow flag.
     */
    private ArtWorkBean artWorkBean = null;
    private ImageView artDetailCacheImg;
    private DragPhotoView artDetailImg;
    private ShineButton artDetailPraiseBtn;
    private TextView artDetailArtNameTxt, artDetailTypeTxt, artDetailTeaNameTxt, artDetailStuTxt;
    private TextView artDetailSaveTxt,artDetailPrimitiveTxt;
    /**
     * Last drawable delivered by Glide: the thumbnail from initData, replaced by the original once
     * that loads; the save action turns it into a bitmap.
     */
    private Drawable resourceCache = null;

    /**
     * Offset from the laid-out image centre to the origin centre, set once on first layout and
     * reused by every exit path.
     */
    private float mTranslationY;
    private float mTranslationX;
    /**
     * Origin size divided by laid-out size, so 1 is full size and the stored value is thumbnail
     * size.
     */
    private float mScaleY;
    private float mScaleX;
    /**
     * Laid-out size of the draggable image at first layout.
     */
    private float mTargetHeight;
    private float mTargetWidth;

    /**
     * Screen rectangle of the thumbnail the page opens from, read from the left, top, width and
     * height extras, each defaulting to 0.
     */
    int mOriginLeft;
    int mOriginTop;
    int mOriginHeight;
    int mOriginWidth;
    int mOriginCenterX;
    int mOriginCenterY;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_art_detail);
        // Must come before initView, which dereferences the bean, and initData must follow
        // initView because it writes into the views found there.
        artWorkBean = getIntent().getParcelableExtra("imgDetail");
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id to the three actions registered in initView; the praise case is
        // reachable only when isShow made that button visible and clickable.
        switch (v.getId()) {
            case R.id.art_detail_save_txt:
                //保存图片到系统相册
                artDetailSaveTxt.setClickable(false);
                //将缓存的drawable转换为bitmap，再保存图片
                Bitmap bitmap = FileUtil.drawableToBitmap(resourceCache);
                // The button stays unclickable until the callback: success hides it, failure makes
                // it clickable again so the save can be retried.
                FileUtil.saveImgToSystem(getApplicationContext(), bitmap, artWorkBean.primitivePath, new FileUtil.SaveResultCallback() {
                    @Override
                    public void onSavedSuccess() {
                        artDetailSaveTxt.setVisibility(View.GONE);
                        AlerterUtils.showAlerter(ArtDetailActivity.this, "", "已保存到系统相册", R.color.blue);
                    }

                    @Override
                    public void onSavedFailed() {
                        artDetailSaveTxt.setClickable(true);
                        AlerterUtils.showAlerter(ArtDetailActivity.this, "保存相册失败", "", R.color.red);
                    }
                });
                break;
            case R.id.art_detail_primitive_txt://查看原图点击
                artDetailPrimitiveTxt.setClickable(false);
                // Kept so the label can be restored if the original fails to load.
                final CharSequence primitiveText = artDetailPrimitiveTxt.getText();
                artDetailPrimitiveTxt.setText("正在加载原图……");
                //加载原图
                ImageGlideUtil.squareImgFromNetwork(getApplicationContext(), artDetailCacheImg, artWorkBean.primitivePath, new ImageGlideUtil.GlideRequestListener() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        //原图加载完成后替换图片
                        resourceCache = resource;
                        artDetailPrimitiveTxt.setVisibility(View.GONE);
                        // The original first goes into the cache ImageView to get a completion
                        // callback, then the same path is loaded again into the draggable view;
                        // resourceCache now holds the original, so a later save uses it.
                        ImageGlideUtil.squareImgFromNetwork(getApplicationContext(),artDetailImg,artWorkBean.primitivePath);
                    }

                    @Override
                    public void onLoadFailed() {
                        // Restores the saved label and re-enables the button so loading can be
                        // retried.
                        artDetailPrimitiveTxt.setText(primitiveText);
                        artDetailPrimitiveTxt.setClickable(true);
                    }
                });
                break;
            case R.id.art_detail_praise_btn:
                //点赞点击
                int praiseCount = Integer.parseInt(artWorkBean.praiseCount);
                // praiseCount must hold an integer string, as parseInt throws otherwise. Checking
                // adds one; unchecking subtracts one but clamps at zero, so "0" stays "0".
                if (((ShineButton) v).isChecked()) {
                    artWorkBean.ispraise = "1";
                    artWorkBean.praiseCount = (praiseCount + 1) + "";
                    CommonAPI.praised(getApplicationContext(),CommonUtil.getPersonId(getApplicationContext()),artWorkBean.id);
                } else {
                    artWorkBean.ispraise = "0";
                    artWorkBean.praiseCount = (praiseCount > 0 ? praiseCount - 1 : 0) + "";
                    CommonAPI.praiseCancel(getApplicationContext(),CommonUtil.getPersonId(getApplicationContext()),artWorkBean.id);
                }
                // The result is set on every toggle, so when the page finishes the caller receives
                // the bean as it stood after the last toggle.
                Intent intent = new Intent();
                intent.putExtra("imgDetail", artWorkBean);
                setResult(RESULT_OK, intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling; the activity finishes only when the exit animation
        // ends.
        finishWithAnimation();
    }

    /**
     * Finds the views and registers listeners; all geometry waits for the layout listener, because
     * the draggable view has no size before its first layout.
     */
    private void initView() {
        //缓存图片ImageView
        artDetailCacheImg = findViewById(R.id.art_detail_cache_img);
        //保存相册点击
        artDetailSaveTxt = findViewById(R.id.art_detail_save_txt);
        artDetailSaveTxt.setOnClickListener(this);
        //查看原图点击
        artDetailPrimitiveTxt=findViewById(R.id.art_detail_primitive_txt);
        artDetailPrimitiveTxt.setOnClickListener(this);
        artDetailImg = findViewById(R.id.art_detail_img);
        //点击图片退出页面
        artDetailImg.setOnTapListener(new DragPhotoView.OnTapListener() {
            @Override
            public void onTap(DragPhotoView photoView) {
                finishWithAnimation();
            }
        });
        //设置拖拽退出监听
        artDetailImg.setOnExitListener(new DragPhotoView.OnExitListener() {
            @Override
            public void onExit(DragPhotoView photoView, float x, float y, float w, float h) {
                //执行退出时动画
                performExitAnimation(photoView, x, y, w, h);
            }
        });
        //首次布局完成后初始化位置及执行动画
        artDetailImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so this setup runs once; a later layout pass would otherwise reset
                // scale and translation while the user is viewing or dragging.
                artDetailImg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //进入页面时传递过来的起始位置信息
                mOriginLeft = getIntent().getIntExtra("left", 0);
                mOriginTop = getIntent().getIntExtra("top", 0);
                mOriginHeight = getIntent().getIntExtra("height", 0);
                mOriginWidth = getIntent().getIntExtra("width", 0);
                // Integer centre of the source rectangle, e.g. left 100 and width 201 give 100 +
                // 100 = 200.
                mOriginCenterX = mOriginLeft + mOriginWidth / 2;
                mOriginCenterY = mOriginTop + mOriginHeight / 2;
                //终点信息
                int[] location = new int[2];
                artDetailImg.getLocationOnScreen(location);

                // Example: origin width 200 over target width 1080 gives mScaleX of about 0.185;
                // with the view at screen x 0 its centre is 540, so an origin centre of 200 gives
                // mTranslationX = -340.
                mTargetHeight = artDetailImg.getHeight();
                mTargetWidth = artDetailImg.getWidth();
                //计算缩放比例
                mScaleX = mOriginWidth / mTargetWidth;
                mScaleY = mOriginHeight / mTargetHeight;

                //终点的中心点坐标
                float targetCenterX = location[0] + mTargetWidth / 2;
                float targetCenterY = location[1] + mTargetHeight / 2;

                //位移距离
                mTranslationX = mOriginCenterX - targetCenterX;
                mTranslationY = mOriginCenterY - targetCenterY;

                //设置初始位置，并且进行屏幕中动画
                artDetailImg.setTranslationX(mTranslationX);
                artDetailImg.setTranslationY(mTranslationY);

                artDetailImg.setScaleX(mScaleX);
                artDetailImg.setScaleY(mScaleY);
                // The view is now drawn at the thumbnail's place and size, so the enter animation
                // starts from there; if the extras are missing the scale is 0 and the image grows
                // from a point.
                performEnterAnimation();

                // Passes the thumbnail-size horizontal scale to DragPhotoView as its minimum
                // scale.
                artDetailImg.setMinScale(mScaleX);
            }
        });

        artDetailArtNameTxt = findViewById(R.id.art_detail_art_name_txt);
        artDetailTypeTxt = findViewById(R.id.art_detail_type_txt);
        artDetailTeaNameTxt = findViewById(R.id.art_detail_tea_name_txt);
        artDetailStuTxt = findViewById(R.id.art_detail_stu_txt);
        artDetailPraiseBtn = findViewById(R.id.art_detail_praise_btn);
        //根据isShow决定是否显示点赞按钮
        if (artWorkBean.isShow) {
            artDetailPraiseBtn.setVisibility(View.VISIBLE);
            artDetailPraiseBtn.setOnClickListener(this);
        } else {
            artDetailPraiseBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Starts the thumbnail load and fills the labels from the bean.
     */
    private void initData() {
        //加载缩略图并缓存drawable
        ImageGlideUtil.squareImgFromNetwork(getApplicationContext(), artDetailImg, artWorkBean.thumbnailPath, new ImageGlideUtil.GlideRequestListener() {
            @Override
            public void onResourceReady(Drawable resource) {
                // Kept for the save action; if the thumbnail never loads, this stays null until
                // the original arrives.
                resourceCache = resource;
            }

            @Override
            public void onLoadFailed() {

            }
        });
        artDetailArtNameTxt.setText(artWorkBean.workName);
        artDetailTypeTxt.setText(artWorkBean.pictureType);
        //设置点赞状态
        artDetailPraiseBtn.setChecked(TextUtils.equals("1", artWorkBean.ispraise), false);
        // Joined as student name, campus in parentheses, then class, e.g. "A", "B", "C" give
        // "A(B)C".
        artDetailStuTxt.setText(artWorkBean.stuName + "(" + artWorkBean.campus + ")" + artWorkBean.className);
        artDetailTeaNameTxt.setText("指导教师:" + artWorkBean.teaName);
    }

    /**
     * 退出页面时动画
     */
    private void finishWithAnimation() {

        // Four 300 ms animators run together: position moves from 0 to the stored offsets and
        // scale moves from 1 to the thumbnail ratios, the reverse of the enter animation.
        ValueAnimator translationX = ValueAnimator.ofFloat(0, mTranslationX);
        translationX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                artDetailImg.setX((float) animation.getAnimatedValue());
            }
        });
        translationX.setDuration(300);
        translationX.start();

        ValueAnimator translationY = ValueAnimator.ofFloat(0, mTranslationY);
        translationY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                artDetailImg.setY((float) animation.getAnimatedValue());
            }
        });
        translationY.setDuration(300);
        translationY.start();


        ValueAnimator valueAniScaleY = ValueAnimator.ofFloat(1, mScaleY);
        valueAniScaleY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                artDetailImg.setScaleY((float) animation.getAnimatedValue());
            }
        });
        valueAniScaleY.setDuration(300);
        valueAniScaleY.start();

        ValueAnimator valueAniScaleX = ValueAnimator.ofFloat(1, mScaleX);
        valueAniScaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                artDetailImg.setScaleX((float) animation.getAnimatedValue());
            }
        });
        // Only the horizontal-scale animator finishes the page; the other three have the same
        // duration and end with it.
        valueAniScaleX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                finish();
                // Zero animations turn off the window transition, so the view animation is the
                // only exit effect.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAniScaleX.setDuration(300);
        valueAniScaleX.start();
    }

    /**
     * Called from the drag exit listener with the view's current position; the view is moved to a
     * shrunk-size position and then animated back onto the origin rectangle.
     */
    private void performExitAnimation(final DragPhotoView iv,
                                      float x, float y, float w, float h) {
        iv.finishAnimationCallBack();
        //缩放后尺寸的一半
        float finalW = mTargetWidth / 2 * mScaleX;
        float finalH = mTargetHeight / 2 * mScaleY;

        // Shifts by half the full size minus half the scaled size, e.g. width 1080 at scale 0.185
        // gives 540 - 100 = 440, added to the drag position x.
        float currentX = x + mTargetWidth / 2 - finalW;
        float currentY = y + mTargetHeight / 2 - finalH;

        iv.setX(currentX);
        iv.setY(currentY);

        // X then animates by originCenterX - (X + originWidth / 2), so it ends at originCenterX -
        // originWidth / 2, which is about mOriginLeft; Y ends near mOriginTop in the same way.
        final float finalCenterX = iv.getX() + mOriginWidth / 2;
        final float finalCenterY = iv.getY() + mOriginHeight / 2;

        final float finalTranslationX = mOriginCenterX - finalCenterX;
        final float finalTranslationY = mOriginCenterY - finalCenterY;


        ValueAnimator valueAnimator = ValueAnimator.ofFloat(iv.getX(), iv.getX() + finalTranslationX);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                iv.setX((float) animation.getAnimatedValue());
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();

        ValueAnimator valueAnimatorY = ValueAnimator.ofFloat(iv.getY(), iv.getY() + finalTranslationY);
        valueAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                iv.setY((float) animation.getAnimatedValue());
            }
        });

        // Only the Y animator finishes the page; X runs for the same 300 ms alongside it.
        valueAnimatorY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimatorY.setDuration(300);
        valueAnimatorY.start();

    }

    /**
     * 进入页面时缩放动画
     */
    private void performEnterAnimation() {

        // getX and getY include the translation set on first layout, so position runs from the
        // thumbnail's place to 0,0 while both scales rise from the origin ratios to 1 over 300 ms.
        final DragPhotoView iv = artDetailImg;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(iv.getX(), 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                iv.setX((float) animation.getAnimatedValue());
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();


        ValueAnimator valueAnimatorY = ValueAnimator.ofFloat(iv.getY(), 0);
        valueAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                iv.setY((float) animation.getAnimatedValue());
            }
        });
        valueAnimatorY.setDuration(300);
        valueAnimatorY.start();


        ValueAnimator valueAniScaleY = ValueAnimator.ofFloat(mScaleY, 1f);
        valueAniScaleY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                iv.setScaleY((float) animation.getAnimatedValue());
            }
        });
        valueAniScaleY.setDuration(300);
        valueAniScaleY.start();

        ValueAnimator valueAniScaleX = ValueAnimator.ofFloat(mScaleX, 1f);
        valueAniScaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                iv.setScaleX((float) animation.getAnimatedValue());
            }
        });
        valueAniScaleX.setDuration(300);
        valueAniScaleX.start();
    }
}
