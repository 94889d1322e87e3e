/*
 * Finishing page of a dictation: it shows the score passed in the "accuracy" extra and lets the
 * user attach pictures. One click listener serves the page and the popup buttons. The popup offers
 * camera, gallery and cancel. Only the gallery path returns a result: onActivityResult decodes the
 * chosen image and shrinks it to screen width when it is wider. It then adds the image with a
 * delete button to ll_show, and the button removes that picture alone.
 */
package com.briverix.readingtea.activity.dictation;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briverix.readingtea.R;

/**
 * 听写完成页
 *
 */
public class DictationFreeOver extends Activity implements View.OnClickListener {

	private ImageView firstButton;// 第一步按钮
	private TextView RightTitle;// 正确率标题
	private TextView OverTitle;// 完成,排名标题
	private TextView PercentTitle;// 正确率,排名
	private PopupWindow Dialog; // 照相的弹出框
	private View _Layout;// PopupWindow要显示view
	private Button camera_btn;// 拍照
	private Button draw_btn;// 相册
	private Button cancle_btn;// 取消
	private LinearLayout ll_show;
	/**
	 * Kept as the raw extra string and used for both the message choice and the displayed score.
	 */
	private String accuracy;
	private boolean isBig = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dictation_free_over_layout);
		accuracy = getIntent().getStringExtra("accuracy");
		// 初始化布局
		init();
		// 初始化数据
		initData();
		firstButton.setOnClickListener(this);
	}

	private void initData() {
		// Compared as text, so only exactly "100" picks the keep-it-up message; "100.0" or "99"
		// get the keep-trying one.
		if ("100".equals(accuracy)) {
			RightTitle.setText("本次答题正确率为" + accuracy + "%\n要继续保持呦~ ~");
		}else{
			RightTitle.setText("本次答题正确率为" + accuracy + "%\n要继续努力呦~ ~");
		}
		OverTitle.setText("听写得分");
		PercentTitle.setText(accuracy);
	}

	private void init() {
		firstButton = (ImageView) findViewById(R.id.first_bt);
		OverTitle = (TextView) findViewById(R.id.over_title_textview);
		RightTitle = (TextView) findViewById(R.id.percent_left_tv);
		PercentTitle = (TextView) findViewById(R.id.percent_right_tv);
		ll_show = (LinearLayout) findViewById(R.id.ll_show);
		ImageView camera_iv = (ImageView) findViewById(R.id.camera_iv);
		camera_iv.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, but takePhoto is the only launcher that asks for a result.
		// The camera is opened with startActivity and never returns here.
		if (resultCode == RESULT_OK) {
			ContentResolver resolver = getContentResolver();
			if (data == null) {
				return;
			}
			Uri originalUri = data.getData();
			try {
				/**
				 * 相册
				 */
				final Bitmap uriBitmap = MediaStore.Images.Media.getBitmap(
						resolver, originalUri);
				Bitmap bitmap = null;
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Ratio of image width to screen width. For example, a 2160 px image on a 1080 px
				// screen gives 2.0: the picture is scaled by 1/2 on both axes and the decoded
				// original is recycled. At 1 or below, the original is shown as is.
				float scaleWidth = (float) uriBitmap.getWidth() / dm.widthPixels;
				if (scaleWidth > 1) {
					bitmap = zoomBitmap(uriBitmap, uriBitmap.getWidth()
							/ scaleWidth, uriBitmap.getHeight() / scaleWidth);
					// Recycling is done only after zoomBitmap has produced the scaled copy, so the
					// shown bitmap is never the recycled one.
					uriBitmap.recycle();
					isBig = true;
				}
				final RelativeLayout rl_show = new RelativeLayout(this);
				rl_show
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
				ImageButton iv_delete = new ImageButton(this);
				iv_delete.setBackgroundResource(android.R.drawable.ic_delete);
				RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
						new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
				layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layout.addRule(RelativeLayout.ALIGN_RIGHT,1);
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(2, 0, 0, 5);
				if (scaleWidth > 1) {
					imageView.setImageBitmap(bitmap);
					isBig = false;
				} else {
					imageView.setImageBitmap(uriBitmap);
				}
				rl_show.addView(imageView);
				rl_show.addView(iv_delete, layout);
				ll_show.addView(rl_show);
				// Each delete button holds its own rl_show, so a tap removes only the picture it
				// belongs to.
				iv_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ll_show.removeView(rl_show);
					}
				});
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "图片加载失败", Toast.LENGTH_SHORT).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Popup buttons reach this switch only after ShowPopupWindow has inflated them and set
		// this listener. That also means Dialog is set before the cancle_btn case can run.
		switch (v.getId()) {
			case R.id.camera_btn:
				OpenCamera();
				break;
			case R.id.cancle_btn:
				Dialog.dismiss();
				break;
			case R.id.draw_btn:
				takePhoto();
				break;
			case R.id.first_bt:
				finish();
				break;
			case R.id.camera_iv:
				ShowPopupWindow();
				break;
			default:
				break;
		}
	}

	/**
	 * 打开相册
	 */
	private void takePhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 100);
	}

	/**
	 * 打开相机
	 */
	private void OpenCamera() {
		Intent intent = new Intent();
		intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
		startActivity(intent);

	}

	/**
	 * 弹出拍照页面
	 */
	@SuppressWarnings("deprecation")
	private void ShowPopupWindow() {
		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new layout and PopupWindow are built on every tap, and the fields are replaced with
		// the new buttons.
		_Layout = mInflater.inflate(R.layout.popup_child_layout, null);
		camera_btn = (Button) _Layout.findViewById(R.id.camera_btn);
		draw_btn = (Button) _Layout.findViewById(R.id.draw_btn);
		cancle_btn = (Button) _Layout.findViewById(R.id.cancle_btn);
		camera_btn.setText("拍照");
		draw_btn.setText("相册");
		cancle_btn.setText("取消");
		camera_btn.setOnClickListener(this);
		draw_btn.setOnClickListener(this);
		cancle_btn.setOnClickListener(this);
		Dialog = new PopupWindow(_Layout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		Dialog.setFocusable(true);
		Dialog.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
		Dialog.setOutsideTouchable(false);
		Dialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		Dialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		float displayDensity = getDisplayDensity();
		Dialog.setWidth(LayoutParams.FILL_PARENT);
		// 250 is in dp and is turned into pixels with the screen density, so a density of 3.0
		// gives a height of 750 px.
		Dialog.setHeight((int) (250 * displayDensity));
		/* 设置弹出窗口的位置 */
		Dialog.showAtLocation((View) findViewById(R.id.over_dictation_layout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public float getDisplayDensity() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.density;
	}

	/**
	 * 按指定宽高缩放图片
	 */
	public Bitmap zoomBitmap(Bitmap bitmap, float width, float height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Each axis has its own factor. onActivityResult passes width and height both divided by
		// the same ratio, so the two factors match and the aspect ratio is kept.
		float scaleWidht = width / w;
		float scaleHeight = height / h;
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return newbmp;
	}
}
