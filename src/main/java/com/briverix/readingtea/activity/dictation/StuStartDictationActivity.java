/*
 * Loads a dictation assignment from the server and shows its details, then lets the student choose
 * auto mode and an interval before starting the dictation in SetUpDictation. onCreate calls init
 * to bind views, restore the auto toggle from shared preferences and attach listeners, then reads
 * the intent extras and calls getWorkBydisposeid. That request is asynchronous: its success
 * callback stores the description, deploy time and work array, then calls initData to fill the
 * labels and select the saved interval. Start, which takes a View like a click handler, saves the
 * chosen settings and passes the work list and options to SetUpDictation.
 */
package com.briverix.readingtea.activity.dictation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.briverix.readingtea.R;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 听写作业开始页面以及选择页面
 * SetUpDictation是听写开始答题
 */
public class StuStartDictationActivity extends Activity {

    private ImageView back;
    private LinearLayout bjsj_spinnner_linear;
    private Spinner bjsj_spinnner;
    private TextView dictation_title, zysm_left, zysm_rigth, bjsj_left, bjsj_right;
    private Button start_button;
    private String disposeid;
    private String workDesc, deployTime;
    /**
     * Stays null until a response with code "01" arrives; Start refuses to continue while it is
     * null or empty.
     */
    private JSONArray jsonWork;
    /**
     * Mirrors the auto toggle; set in initData and updated by the toggle's listener.
     */
    private boolean isAuto;
    /**
     * Seconds between items. The spinner listener overwrites it from the selected position.
     */
    private int interval = 10;
    /**
     * Chooses both the request endpoint and the labels shown in initData.
     */
    private boolean isFreeWork = false;
    private String workTitle;
    private String subType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.start_dictation_layout);

        init();
        // The launching intent must carry extras, because getExtras() is dereferenced directly.
        disposeid = getIntent().getExtras().getString("disposeid");
        workTitle = getIntent().getStringExtra("workTitle");
        isFreeWork = getIntent().getBooleanExtra("isFreeWork", false);
        subType = getIntent().getStringExtra("subType");
        // Runs last because the request uses disposeid and isFreeWork, which are read just above.
        getWorkBydisposeid();
    }

    /**
     * 通过disposeId获取试题
     */
    private void getWorkBydisposeid() {
        // 加载框
        final ProgressDialog programDialog = new ProgressDialog(this);
        programDialog.setMessage("正在加载数据……");
        // 设置点击进度对话框外的区域对话框不消失
        programDialog.setCanceledOnTouchOutside(false);
        // Touching outside the dialog does not dismiss it, but the back key can; dismissing it
        // does not cancel the request.
        programDialog.setCancelable(true);
        programDialog.show();

        String uri;
        // Free practice and assigned work use different endpoints, and both take the same
        // parameters.
        if (isFreeWork) {
            uri = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ListeningActionThree.a?toBeginListenFreedomWork";
        } else {
            uri = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ListeningAction.a?seekMyWork";
        }
        RequestParams requestParams = new RequestParams(uri);
        // Both connect and read timeouts are 150 seconds (150 * 1000 ms).
        requestParams.setConnectTimeout(150 * 1000);
        requestParams.setReadTimeout(150 * 1000);
        // The same disposeid value is sent under both parameter names.
        requestParams.addQueryStringParameter("id", disposeid);
        requestParams.addQueryStringParameter("disposeId", disposeid);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String arg0) {
                // 加载框消失
                programDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(arg0);
                    String code = object.getString("code");
                    // Only code "01" fills the fields; any other code leaves them null, and
                    // initData still runs.
                    if ("01".equals(code)) {
                        workDesc = object.getJSONObject("content").getString("desc");
                        deployTime = object.getJSONObject("content").getString("deployTime");
                        jsonWork = object.getJSONObject("content").getJSONArray("work");
                    }

                } catch (Exception e) {
                    CommonUtil.sendExceptionToFir(getApplicationContext(), e);
                    e.printStackTrace();
                }
                initData();
            }

            @Override
            public void onFinished() {
            }

            // initData is not called on error, so the labels keep their layout defaults. jsonWork
            // also stays null, so Start shows "没有试题".
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // 加载框消失
                programDialog.dismiss();
                Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }
        });
    }

    /**
     * 初始化
     */
    protected void initData() {
        bjsj_left.setText("布置时间:");
        bjsj_right.setText(deployTime);
        start_button.setText("开始");

        if (isFreeWork) {
            dictation_title.setText("自由练习听写作业");
            zysm_left.setText("作业名称:");
            zysm_rigth.setText(workTitle);
        } else {
            zysm_left.setText("作业说明:");
            zysm_rigth.setText(workDesc);
            dictation_title.setText("听写作业");
        }


        // Option order must match both switches: index = seconds / 5 − 1, so 20 seconds is index
        // 3.
        String[] textString = new String[]{"5秒", "10秒", "15秒", "20秒", "25秒", "30秒"};
        ArrayAdapter<String> adapter_znb = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, textString);
        //将adapter 添加到spinner中
        bjsj_spinnner.setAdapter(adapter_znb);

        SharedPreferences sharedPreferences = CommonUtil.getSharedPreferences(getApplicationContext());
        // Reads the toggle that init already restored from preferences, so isAuto starts at the
        // saved value.
        isAuto = ((ToggleButton) findViewById(R.id.mTogBtn)).isChecked();
        // Defaults to 5 seconds when nothing is saved. A saved value outside 5–30 in steps of 5
        // matches no case, which leaves the spinner's current selection. Example: a saved 15
        // selects index 2.
        int intervalTime = sharedPreferences.getInt(getResources().getString(R.string.shared_key_interval), 5);
        switch (intervalTime) {
            case 5:
                bjsj_spinnner.setSelection(0);
                break;
            case 10:
                bjsj_spinnner.setSelection(1);
                break;
            case 15:
                bjsj_spinnner.setSelection(2);
                break;
            case 20:
                bjsj_spinnner.setSelection(3);
                break;
            case 25:
                bjsj_spinnner.setSelection(4);
                break;
            case 30:
                bjsj_spinnner.setSelection(5);
                break;
        }
    }

    /**
     * 初始化页面
     */
    private void init() {
        back = (ImageView) findViewById(R.id.back_imageview);
        bjsj_spinnner_linear = (LinearLayout) findViewById(R.id.bjsj_spinnner_linear);
        bjsj_spinnner = (Spinner) findViewById(R.id.bjsj_spinnner);
        dictation_title = (TextView) findViewById(R.id.start_dictation_tv);
        zysm_left = (TextView) findViewById(R.id.zysm_left_text);
        zysm_rigth = (TextView) findViewById(R.id.zysm_rigth_text);
        bjsj_left = (TextView) findViewById(R.id.bjsj_left_text);
        bjsj_right = (TextView) findViewById(R.id.bjsj_right_text);
        start_button = (Button) findViewById(R.id.start_button);

        SharedPreferences sharedPreferences = CommonUtil.getSharedPreferences(getApplicationContext());
        ToggleButton tb = (ToggleButton) findViewById(R.id.mTogBtn);
        // The toggle is restored before its listener is attached, so the listener does not run
        // here. That is why visibility is set explicitly below.
        tb.setChecked(sharedPreferences.getBoolean(getResources().getString(R.string.shared_key_isauto), false));
        if (sharedPreferences.getBoolean(getResources().getString(R.string.shared_key_isauto), false)) {
            bjsj_spinnner_linear.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when
            // auto mode is toggled.
            bjsj_spinnner_linear.setVisibility(View.INVISIBLE);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 选中
                    bjsj_spinnner_linear.setVisibility(View.VISIBLE);
                } else {
                    // 未选中
                    bjsj_spinnner_linear.setVisibility(View.INVISIBLE);
                }
                // Keeps isAuto in step with the toggle so Start saves and passes the current
                // choice.
                isAuto = isChecked;
            }
        });


        bjsj_spinnner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //分别是parent：获取Spinner控件对象、view:获取的是TextView对象、position:获取下拉项的索引值、id:获取当前Item行号
                switch (position) {
                    case 0:
                        interval = 5;
                        break;
                    case 1:
                        interval = 10;
                        break;
                    case 2:
                        interval = 15;
                        break;
                    case 3:
                        interval = 20;
                        break;
                    case 4:
                        interval = 25;
                        break;
                    case 5:
                        interval = 30;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 当点击开始答题按钮时触发
     */
    public void Start(View v) {
        // Guards against a failed or empty load before anything is saved or launched.
        if (jsonWork == null || jsonWork.length() == 0) {
            Toast.makeText(getApplicationContext(), "没有试题", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences sharedPreferences = CommonUtil.getSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Persisting both settings lets init and initData restore them the next time this screen
        // opens.
        editor.putBoolean(getResources().getString(R.string.shared_key_isauto), isAuto);
        editor.putInt(getResources().getString(R.string.shared_key_interval), interval);
        // commit() writes synchronously, so the values are stored before the next activity starts.
        editor.commit();
        Intent intent = new Intent();
        intent.setClass(this, SetUpDictation.class);
        // Concatenating with "" passes the JSONArray as its JSON text; the receiver has to parse
        // it back.
        intent.putExtra("Works", jsonWork + "");
        intent.putExtra("disposeid", disposeid);
        intent.putExtra("isAuto", isAuto);
        intent.putExtra("interval", interval);
        intent.putExtra("isFreeWork", isFreeWork);
        intent.putExtra("subType", subType);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so leaving SetUpDictation does not
        // return here.
        finish();
    }
}
