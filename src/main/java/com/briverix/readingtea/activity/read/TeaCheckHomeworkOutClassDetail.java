/*
 * Shows a teacher the detail of one out-of-class homework, identified by the "workid" intent
 * extra. requestData posts to the study server, fills dataList with one Student per row along with
 * the header fields, and initData writes them to the screen. MyAdapter draws each student's
 * recording with its length, its upvote count and its reply controls; taps, long presses and the
 * upvote button lead to the praise list, the delete requests and doPraise. The record popup
 * records an MP3 reply with MP3Recorder, pauses it, plays it back through a local MediaPlayer,
 * deletes it and uploads it. The shared fields Mp3name, recorder and mediaPlayer carry the
 * recording state between the click handlers, and online playback runs through Player in a second
 * popup that SeekBarChangeEvent seeks.
 */
package com.briverix.readingtea.activity.read;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.kubility.demo.MP3Recorder;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.PraiseMembersListActivity;
import com.briverix.readingtea.bean.Student;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.config.ToastUtils;
import com.briverix.readingtea.util.Player;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The activity is the click listener for every view in the record popup, and onClick dispatches by
 * view id. The popup view fields below are only bound after showRecordPopup has inflated the
 * layout, so any handler that touches them must run after that call.
 */
public class TeaCheckHomeworkOutClassDetail extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read once from the intent in onCreate and sent as "workid" with the detail, batch-upvote and
     * upload requests.
     */
    private String workid;
    private ImageView back_detail;
    private TextView left_title, left_title1, left_title2, right_title, right_title1, right_title2;
    /**
     * className, teacherName, deploytime and worksm are set by requestData from the "content"
     * object and shown by initData. They are null until the first successful load.
     */
    private String className;
    private String teacherName;
    private String deploytime;
    private String worksm;
    private ListView detail_kw_listview;
    /**
     * Backs MyAdapter. requestData clears and refills this same list object, so the adapter bound
     * to it sees the new rows after a notify.
     */
    private ArrayList<Student> dataList = new ArrayList<Student>();
    /**
     * Created and attached on the first successful load. Later loads and the delete callbacks only
     * call notifyDataSetChanged on it.
     */
    private MyAdapter adapter;
    private View playView = null;
    private TextView one_key_praise;
    private Context context;
    private boolean isOnekeyPriase; // 是否一键点赞
    /**
     * The Player for the most recently opened online-playback popup. It is replaced on every open
     * and read at call time by the play button, the dismiss listeners and SeekBarChangeEvent,
     * which uses its mediaPlayer field.
     */
    private Player playerSeebar;
    private SeekBar music_progress;
    private Button play_popup_playing;
    private TextView play_time_left, play_time_right;
    /**
     * The most recently opened online-playback popup. Each play click builds a new one and stores
     * it here.
     */
    private PopupWindow Dialog;
    private Animation indicatorAnimation;
    private ImageView indicatorImageView;

    /**
     * Popup views like this one are rebound every time showRecordPopup inflates a fresh record
     * popup.
     */
    private Button uploadBtn;
    /**
     * Copied from the chosen row's personId before the popup opens. uploadFile sends it as
     * "personId".
     */
    private String studentId; // 回复的学生id，personID
    private LinearLayout fileLayout; // 文件布局
    private TextView fileNameTxt, filePlayTxt, fileDeleteTxt, pauseTxt;
    private TextView startTxt; // 开始录音
    /**
     * recordingCode treats null as not recording and creates a new recorder. Every stop path in
     * this class sets it back to null, so the next start press builds a fresh one.
     */
    private MP3Recorder recorder;
    /**
     * File name under external storage "/audio/": 32 hex digits from a random UUID plus ".mp3". An
     * empty string marks that there is no recording to play, delete or upload.
     */
    private String Mp3name;
    /**
     * Plays the local reply recording. It is null when idle and is released and set to null on
     * completion, on delete, before upload, before a re-record and in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private String playPath = "";
    private Chronometer recordPopupChronometer;
    private ImageView recordPopupImg; // 语音动画
    /**
     * Starts true and becomes false only when the permission result callback reports a denial. The
     * start button checks it before recording.
     */
    private boolean isPermission = true; // 录音权限

    private TextView title, title1, title2, detail_teacher_name;

    /**
     * Copied from the chosen row's id before the popup opens. uploadFile sends it as "disposeid".
     */
    private String disposetId;
    private TextView studentNameTxt;
    /**
     * Length of the kept recording in whole seconds, computed when recording stops and sent as
     * "fileLength" on upload.
     */
    private long fileLength;   // 文件的长度，录音的时长

    private PopupWindow popupWindow;
    /**
     * MP3Recorder posts its status and level messages here through setHandle. The no-argument
     * Handler binds to the looper of the thread that builds the activity, so handleMessage runs
     * there and can update the popup views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Only -3/-8, -1 and 5 act. The other listed codes and any unknown code are ignored.
            switch (msg.what) {
                // 录音权限被禁止
                case -3:
                case -8:
                    // Per the existing comment, -3 and -8 mean recording permission was denied.
                    // The popup goes back to idle, the recorder is dropped and the file created in
                    // recordingCode is deleted.
                    AlertDialog.Builder builderShare = new AlertDialog.Builder(
                            TeaCheckHomeworkOutClassDetail.this);
                    builderShare.setTitle("录音权限被禁止,请打开后再录音!!")
                            .setIcon(R.mipmap.indicator_input_error);

                    //不允许用户点击屏幕
                    builderShare.setCancelable(false);
                    builderShare.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    // 样式恢复
                    Drawable drawable = getResources().getDrawable(
                            R.mipmap.able);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    startTxt.setCompoundDrawables(drawable, null, null, null);
                    startTxt.setText("开始录音");
                    recordPopupChronometer.setVisibility(View.GONE);
                    recordPopupChronometer.stop();
                    recordPopupChronometer.setBase(SystemClock
                            .elapsedRealtime());
                    pauseTxt.setVisibility(View.INVISIBLE);
                    fileLayout.setVisibility(View.INVISIBLE);
                    uploadBtn.setVisibility(View.INVISIBLE);

                    // 停止录音
                    recorder.stop();
                    // Clearing recorder and Mp3name means the next start press builds a new
                    // recorder and file name, and play, delete or upload no longer point at the
                    // removed file.
                    recorder = null;
                    // Removes the file that recordingCode created before starting the recorder.
                    new File(Environment.getExternalStorageDirectory() + "/audio/" + Mp3name).delete();
                    Mp3name = "";
                    break;
                case -4:
                    break;
                case -2:
                    break;
                case -1:
                    // Only a toast is shown for this code; the recorder and the popup views are
                    // left as they are.
                    Toast.makeText(getApplicationContext(), "采样率手机不支持", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    break;
                case 5://录音图标变化
                    // msg.obj is turned into a string, parsed as a double and truncated. For
                    // example, 57.8 becomes 57, which recordImg maps to record_animate_07.
                    recordImg((int) (Double.parseDouble(msg.obj + "")));

                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature is requested first because Android requires window features to be
        // requested before content is added.
        setContentView(R.layout.work_detail_kw);
        // If the extra is absent, workid is null and is passed on as is in every request.
        workid = getIntent().getStringExtra("workid");
        System.out.println("workId----" + workid);

        // init must run first: it binds the views that the requestData callback and initData write
        // into.
        init();
        requestData();
    }

    /**
     * Binds the header and list views and installs the praise, back, long-press and item-click
     * listeners. It sets context, which the dialogs and adapter code below depend on.
     */
    private void init() {
        title = (TextView) findViewById(R.id.title_txt);
        title1 = (TextView) findViewById(R.id.title1_txt);
        title2 = (TextView) findViewById(R.id.title2_txt);
        detail_teacher_name = (TextView) findViewById(R.id.detail_teacher_name);
        // The activity itself is kept as context because the AlertDialogs built in the listeners
        // need an activity context, not the application context.
        context = this;
        left_title = (TextView) findViewById(R.id.left_title_txt);
        left_title1 = (TextView) findViewById(R.id.left_title_txt1);
        left_title2 = (TextView) findViewById(R.id.left_title_txt2);
        right_title = (TextView) findViewById(R.id.right_title_txt);
        right_title1 = (TextView) findViewById(R.id.right_title_txt1);
        right_title2 = (TextView) findViewById(R.id.right_title_txt2);
        detail_kw_listview = (ListView) findViewById(R.id.detail_list);
        back_detail = (ImageView) findViewById(R.id.back_detail);
        one_key_praise = (TextView) findViewById(R.id.one_key_praise);
        //一键点赞
        one_key_praise.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stays disabled until the request answers, whatever the outcome.
                one_key_praise.setClickable(false);
                oneKeyPriase();
            }
        });

        back_detail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //长按删除录音
        detail_kw_listview.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns the Student at this position in dataList.
                Student data = (Student) parent.getAdapter().getItem(position);
                // Despite its name, this holds the row id. deleteWork sends it as "id" and
                // deleteReply sends it as "disposeid".
                final String studentName = data.getId();
                // Without a teacher reply, only a confirmation for deleting the student recording
                // is offered. With a reply, a two-item menu lets the teacher choose which
                // recording to delete.
                if (TextUtils.isEmpty(data.getFileReplyUrl())) {
                    // A null or "0" id shows no dialog, yet the long press is still consumed by
                    // the return true below.
                    if (studentName != null && !"0".equals(studentName)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("操作");
                        builder.setMessage("是否删除录音");
                        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteWork(studentName, data);
                            }
                        });

                        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                } else {
                    // The menu indexes 0 and 1 match the switch cases below, so reordering these
                    // labels requires reordering the cases.
                    CharSequence[] menus = {"删除学生录音", "删除回复录音"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("操作");
                    builder.setItems(menus, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // 删除学生录音
                                case 0:
                                    dialog.dismiss();
                                    deleteWork(studentName, data);
                                    break;
                                // 删除回复录音
                                case 1:
                                    dialog.dismiss();
                                    deleteReply(studentName, data);
                                    break;

                                default:
                                    break;
                            }
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                // Returning true consumes the long press, so the item click listener does not also
                // open the praise list.
                return true;
            }
        });

        // Rows whose id is neither null nor "0" open PraiseMembersListActivity with the id as
        // "disposeid".
        detail_kw_listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Student data = (Student) parent.getAdapter().getItem(position);
                String student = data.getId();
                if (student != null && !"0".equals(student)) {
                    Intent intent = new Intent(TeaCheckHomeworkOutClassDetail.this, PraiseMembersListActivity.class);
                    intent.putExtra("disposeid", student);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Writes the fixed labels and the fields loaded by requestData. It runs at the end of every
     * successful response, even when the code is not "01" or parsing failed, so it then shows
     * whatever values the fields already had.
     */
    protected void initData() {
        title.setText("查看课外作业");
        title1.setText("作业详情");
        title2.setText("学生作业");
        left_title.setText("作业说明:");
        right_title.setText(worksm);
        left_title1.setText("班     级:");
        right_title1.setText(className);
        left_title2.setText("布置时间:");
        right_title2.setText(deploytime);
        detail_teacher_name.setText(teacherName);
    }

    /**
     * 老师删除回复
     */
    private void deleteReply(String disposeId, final Student student) {
        // Sends the row id as the "disposeid" query parameter in a GET request.
        String url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/WorkAction.a?delReadReply";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("disposeid", disposeId);
        x.http().get(params, new CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    String code = resultObj.getString("code");
                    // On "01" the Student's reply URL and length are cleared in place. After the
                    // notify, getView hides the reply-play button for that row and shows the reply
                    // button again.
                    if ("01".equals(code)) {
                        Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                        student.setFileReplyUrl("");
                        student.setFileReplyLength("");
                        adapter.notifyDataSetChanged();
                    } else {
                        // Other codes are looked up as a string resource named "c" plus the code.
                        // For example, code "34" looks up R.string.c34.
                        int resultId = getResources().getIdentifier("c" + code, "string", getPackageName());
                        Toast.makeText(getApplicationContext(), resultId, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_LONG).show();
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
     * 一键点赞
     */
    private void oneKeyPriase() {
        // Posts the workid and the teacher's id, read from shared preferences under the key named
        // by R.string.shared_key_id with "" as the default.
        String url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/Recording.a?doBatchUpvote";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("workid", workid);
        params.addQueryStringParameter("personId", CommonUtil.getSharedPreferences(getApplicationContext()).getString(getResources()
                .getString(R.string.shared_key_id), ""));
        x.http().post(params, new CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean isOnCallback) {
                Toast.makeText(getApplicationContext(), "点赞失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                one_key_praise.setClickable(true);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    String code = resultObj.getString("code");
                    if ("01".equals(code)) {
                        isOnekeyPriase = true;
                        one_key_praise.setClickable(true);
                        Toast.makeText(getApplicationContext(), "一键点赞成功", Toast.LENGTH_SHORT).show();
                        // Success reloads the whole list, so the upvote counts and flags come from
                        // the server instead of being patched locally.
                        requestData();
                    } else {
                        Toast.makeText(getApplicationContext(), "一键点赞失败", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures go to CommonUtil.sendExceptionToFir as well as the toast.
                    CommonUtil.sendExceptionToFir(getApplicationContext(), e);
                    Toast.makeText(getApplicationContext(), "服务器返回错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * @param level 显示对应分贝图标
     */
    private void recordImg(int level) {
        // Each band selects one of 14 images; a level on a band edge starts the higher band.
        if (level < 20) {
            // Any level below 20, including a negative one, shows the first image.
            recordPopupImg.setImageResource(R.mipmap.record_animate_01);
        } else if (level >= 20 && level < 30) {
            recordPopupImg.setImageResource(R.mipmap.record_animate_02);
        } else if (level >= 30 && level < 40) {
            recordPopupImg.setImageResource(R.mipmap.record_animate_03);
        } else if (level >= 40 && level < 45) {
            recordPopupImg.setImageResource(R.mipmap.record_animate_04);
        } else if (level >= 45 && level < 50) {
            recordPopupImg.setImageResource(R.mipmap.record_animate_05);
        } else if (level >= 50 && level < 55) {
            recordPopupImg.setImageResource(R.mipmap.record_animate_06);
        } else if (level >= 55 && level < 60) {
            recordPopupImg.setImageResource(R.mipmap.record_animate_07);
        } else if (level >= 60 && level < 65) {
            recordPopupImg.setImageResource(R.mipmap.record_animate_08);
        } else if (level >= 65 && level < 70) {
            recordPopupImg.setImageResource(R.mipmap.record_animate_09);
        } else if (level >= 70 && level < 75) {
            recordPopupImg.setImageResource(R.mipmap.record_animate_10);
        } else if (level >= 75 && level < 80) {
            recordPopupImg.setImageResource(R.mipmap.record_animate_11);
        } else if (level >= 80 && level < 90) {
            // The top bands are 10 wide while those from 40 to 80 are 5 wide. For example, 85
            // shows image 12 and 95 shows image 13.
            recordPopupImg.setImageResource(R.mipmap.record_animate_12);
        } else if (level >= 90 && level < 100) {
            recordPopupImg.setImageResource(R.mipmap.record_animate_13);
        } else if (level >= 100) {
            recordPopupImg.setImageResource(R.mipmap.record_animate_14);
        }
    }

    /**
     * Shows a progress dialog and posts the teacher id, workid and the current time in
     * milliseconds. On "01" it rebuilds dataList and the header fields from "content" and its
     * "students" array.
     */
    private void requestData() {
        final ProgressDialog programDialog = new ProgressDialog(this);
        programDialog.setMessage("正在加载数据列表……");
        programDialog.setCanceledOnTouchOutside(false);
        // Back can dismiss the dialog, but the request is not cancelled, and its callback still
        // calls dismiss.
        programDialog.setCancelable(true);
        programDialog.show();
        String url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/WorkAction.a?searchDetailNew";
        RequestParams params = new RequestParams(url);

        params.addQueryStringParameter("id",
                CommonUtil.getSharedPreferences(context.getApplicationContext())
                        .getString(getResources().getString(R.string.shared_key_id), ""));
        params.addQueryStringParameter("workid", workid);
        // The current time in milliseconds gives each request a different parameter set.
        params.addQueryStringParameter("time", "" + System.currentTimeMillis());
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean isOnCallback) {
                programDialog.dismiss();
                Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                programDialog.dismiss();
                try {
                    System.out.println("教师端--课外---" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // A code other than "01" leaves dataList and the header fields unchanged and
                    // shows no toast.
                    if ("01".equals(code)) {
                        className = jsonObject.getJSONObject("content").getString("classname");
                        teacherName = jsonObject.getJSONObject("content").getString("teacherName");
                        deploytime = jsonObject.getJSONObject("content").getString("deploytime");
                        worksm = jsonObject.getJSONObject("content").getString("work");

                        // Each student object must contain all nine keys read below. getString
                        // throws JSONException when a key is absent, which ends in the catch below
                        // as a load failure.
                        JSONArray arr = jsonObject.getJSONObject("content").getJSONArray("students");
                        int count = arr.length();
                        if (dataList != null) {
                            // Cleared in place rather than replaced, so the adapter that holds
                            // this list object sees the new rows.
                            dataList.clear();
                        }
                        for (int i = 0; i < count; i++) {
                            JSONObject jsonObject2 = arr.getJSONObject(i);
                            Student student = new Student();
                            student.setName(jsonObject2.getString("name"));
                            student.setId(jsonObject2.getString("id"));
                            student.setUp(jsonObject2.getString("up"));
                            student.setUrl(jsonObject2.getString("url"));
                            student.setFlag(jsonObject2.getString("flag"));
                            student.setFileLength(jsonObject2.getString("fileLength"));
                            student.setFileReplyUrl(jsonObject2.getString("fileReplyUrl"));
                            student.setFileReplyLength(jsonObject2.getString("fileReplyLength"));
                            student.setPersonId(jsonObject2.getString("personId"));
                            dataList.add(student);
                        }
                        // The first successful load creates and attaches the adapter. Later loads
                        // only notify it, which keeps the list's scroll state.
                        if (adapter == null) {
                            adapter = new MyAdapter();
                            detail_kw_listview.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
                }
                // Runs after both the parsed and the failed branches of a successful response.
                // onError does not reach it.
                initData();
            }
        });
    }

    /**
     * 录音popup
     */
    public void showRecordPopup(String studentName) {
        // The permission request, if made, answers asynchronously through
        // onRequestPermissionsResult. The popup opens at once either way, and the start button
        // checks isPermission when pressed.
        checkRuntimePermission();
        // A fresh layout is inflated on each call and every popup field is rebound, so click
        // handlers always act on the newest popup.
        View convertView = LayoutInflater.from(context).inflate(R.layout.record_popup, null);
        startTxt = (TextView) convertView.findViewById(R.id.record_popup_start_txt);
        startTxt.setOnClickListener(this);
        pauseTxt = (TextView) convertView.findViewById(R.id.record_popup_pause);
        pauseTxt.setOnClickListener(this);
        recordPopupChronometer = (Chronometer) convertView.findViewById(R.id.record_popup_chronometer);
        recordPopupImg = (ImageView) convertView.findViewById(R.id.record_popup_img);

        fileLayout = (LinearLayout) convertView.findViewById(R.id.record_popup_file_layout);
        fileNameTxt = (TextView) convertView.findViewById(R.id.record_popup_file_name);
        filePlayTxt = (TextView) convertView.findViewById(R.id.record_popup_file_play_txt);
        filePlayTxt.setOnClickListener(this);
        fileDeleteTxt = (TextView) convertView.findViewById(R.id.record_popup_delete_txt);
        fileDeleteTxt.setOnClickListener(this);
        uploadBtn = (Button) convertView.findViewById(R.id.record_popup_upload_btn);
        uploadBtn.setOnClickListener(this);

        studentNameTxt = (TextView) convertView.findViewById(R.id.record_popup_student_name_txt);
        // studentName comes from the tag that getView put on the reply button, which is the
        // student's name.
        studentNameTxt.setText("回复" + studentName);

        popupWindow = new PopupWindow(convertView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // Dismissal cleans up according to the current state: an active recording is stopped and
        // its file deleted, playing audio is paused, and otherwise any kept recording is deleted.
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // 录音中   暂停状态
                if (recorder != null && recorder.isRecording()) {
                    // With a non-null recorder, recordingCode takes its stop branch before
                    // deleteRecord removes the file.
                    recordingCode();
                    deleteRecord();
                }
                // 播放中
                else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // playAudio pauses a playing player. In this branch the player and the
                    // recorded file are both kept.
                    playAudio();
                } else {
                    deleteRecord();
                }
            }
        });

        popupWindow.setFocusable(true);
        // Together with the focusable and outside-touchable settings, a background drawable lets
        // outside touches and the back key dismiss the popup on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // title2 only supplies the window token. The popup is centered in the window and shifted 5
        // px on the x axis.
        popupWindow.showAtLocation(title2, Gravity.CENTER, 5, 0);
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        //判断是否有重新录音情况
        if (Mp3name != null && !"".equals(Mp3name) && recorder == null) {
            // Reaching here means a finished recording's name is kept and nothing is recording. If
            // its file still exists, the teacher must confirm before it is replaced.
            File file = new File(Environment.getExternalStorageDirectory() + "/audio/" + Mp3name);
            // 旧的文件已存在
            if (file.exists()) {
                new AlertDialog.Builder(this).setTitle("操作").setMessage("你确认要重新录音？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Playback of the old file is stopped and released before that
                                // file is deleted.
                                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                                fileLayout.setVisibility(View.GONE);
                                uploadBtn.setVisibility(View.INVISIBLE);

                                File file = new File(Environment.getExternalStorageDirectory() + "/audio/" + Mp3name);
                                file.delete();
                                // Mp3name is cleared before recordingCode, which then sees a null
                                // recorder and generates a new name and file.
                                Mp3name = "";
                                recordingCode();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                // The old file is already gone, so recording starts without asking.
                recordingCode();
            }
        } else {
            // This path also handles a second press while recording, because recordingCode stops
            // the active recorder when it is non-null.
            recordingCode();
        }
    }

    /**
     * 录音中...
     */
    private void recordingCode() {
        // Toggles recording: a null recorder starts a new recording, and a non-null one stops the
        // current recording and either keeps or rejects the result.
        try {
            if (recorder == null) {
                // The audio directory is created on demand before the first file is placed in it.
                String AUDIO_PATH = Environment.getExternalStorageDirectory() + "/audio";

                File file1 = new File(AUDIO_PATH);
                if (!file1.exists()) {
                    file1.mkdirs();
                }

                Mp3name = UUID.randomUUID().toString().replaceAll("-", "") + ".mp3";

                //先生成该文件
                File file = new File(AUDIO_PATH + "/" + Mp3name);
                try {
                    // The file is created before the recorder starts. If creation fails, Mp3name
                    // is cleared and the method returns before any recorder exists, so nothing
                    // else needs undoing.
                    file.createNewFile();
                } catch (Exception e) {
                    Mp3name = "";
                    CommonUtil.sendExceptionToFir(getApplicationContext(), e);
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "未获得文件访问权限,无法录音",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                file.setWritable(true); // 设置可写属性
                recorder = new MP3Recorder(Environment.getExternalStorageDirectory()
                        + "/audio/" + Mp3name, 16000);
                // The handler above receives this recorder's level and error messages.
                recorder.setHandle(handler);
                recorder.start();

                //暂停可见
                pauseTxt.setVisibility(View.VISIBLE);
                recordPopupImg.setVisibility(View.VISIBLE);
                recordPopupChronometer.setVisibility(View.VISIBLE);
                // Resetting the base to now makes the chronometer count from 00:00 for this
                // recording.
                recordPopupChronometer.setBase(SystemClock.elapsedRealtime());
                recordPopupChronometer.start();
                startTxt.setText("结束录音");
                Drawable drawable = getResources().getDrawable(
                        R.mipmap.enable);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                startTxt.setCompoundDrawables(drawable, null, null, null);
            } else {
                //暂停不可见
                pauseTxt.setVisibility(View.INVISIBLE);
                pauseTxt.setText("暂停");
                // 样式恢复
                Drawable drawable = getResources().getDrawable(
                        R.mipmap.able);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                startTxt.setCompoundDrawables(drawable, null, null, null);
                startTxt.setText("开始录音");
                recordPopupImg.setVisibility(View.INVISIBLE);
                recordPopupChronometer.setVisibility(View.INVISIBLE);
                recordPopupChronometer.stop(); // 停止计时器
                // Read the elapsed text before the setBase call below, because setBase makes the
                // chronometer show 00:00 again. The text has the form "MM:SS". For example,
                // "01:05" gives time 65, min 1 and seconds 5, and is shown as 1'5". Hours, if
                // shown, are folded into the minutes.
                String[] recordtime = recordPopupChronometer.getText().toString().split(":");
                if (recordtime.length > 2) {
                    recordtime = new String[]{String.valueOf(Long.valueOf(recordtime[0]) * 60 + Long.valueOf(recordtime[1])), recordtime[2]};
                }
                recordPopupChronometer.setBase(SystemClock.elapsedRealtime());

                long time = Long.valueOf(recordtime[0]) * 60 + Long.valueOf(recordtime[1]);
                long min = Long.valueOf(recordtime[0]);
                long seconds = Long.valueOf(recordtime[1]);

                // Recordings of two seconds or less are rejected. "00:02" gives min 0 and seconds
                // 2 and is rejected, while "00:03" and "01:00" are kept. A rejected file stays on
                // disk under Mp3name, so the next start press asks to re-record.
                if (min == 0 && seconds <= 2) {
                    recorder.stop();
                    recorder = null;
                    Toast.makeText(getApplicationContext(), "录音时间太短，请大于2秒", Toast.LENGTH_SHORT).show();
                } else {
                    // fileLength holds the total seconds; for "01:05" it is 65.
                    fileLength = time;
                    uploadBtn.setVisibility(View.VISIBLE);
                    fileLayout.setVisibility(View.VISIBLE);
                    //停止
                    recorder.stop();
                    recorder = null;
                    fileNameTxt.setText(Mp3name);
                    // Seconds are not zero-padded here, while the list rows show the same length
                    // as 1'05".
                    filePlayTxt.setText(min + "'" + seconds + "\"");
                }
            }
        } catch (Exception e) {
            // Any exception, including a NumberFormatException from parsing the chronometer text,
            // is passed to CommonUtil.sendExceptionToFir and not rethrown.
            CommonUtil.sendExceptionToFir(getApplicationContext(), e);
            e.printStackTrace();
        }
    }

    /**
     * 暂停,恢复录音
     */
    private void pauseRecord() {
        // Acts only while the recorder reports that it is recording. isPaus decides whether this
        // press resumes or pauses.
        if (recorder != null && recorder.isRecording()) {
            //判断暂停状态
            if (recorder.isPaus()) {
                pauseTxt.setText("暂停");
                // When paused, the chronometer was stopped but its base was not moved, so its text
                // still shows the time at the pause.
                String[] recordtime = recordPopupChronometer.getText().toString().split(":");
                if (recordtime.length > 2) {
                    recordtime = new String[]{String.valueOf(Long.valueOf(recordtime[0]) * 60 + Long.valueOf(recordtime[1])), recordtime[2]};
                }
                long time1 = Long.valueOf(recordtime[0]) * 60 + Long.valueOf(recordtime[1]);
                // The base is recomputed so that paused time is not counted. If the text shows
                // "00:12", the base becomes now minus 12000 ms and counting resumes from 12.
                recordPopupChronometer.setBase(SystemClock.elapsedRealtime() - time1 * 1000);
                //蓝色
                recordPopupChronometer.setTextColor(Color.rgb(0, 0x66, 0xff));
                recordPopupChronometer.start();

                recorder.restore();
            }
            //没暂停
            else {
                pauseTxt.setText("继续");
                //红色
                recordPopupChronometer.setTextColor(Color.rgb(0xff, 0, 0));
                // stop only freezes the display, because the chronometer's base keeps the real
                // start. That is why the resume branch above rebuilds the base.
                recordPopupChronometer.stop();
                recorder.pause();
            }
        }
    }

    /**
     * 删除录音
     */
    private void deleteRecord() {
        // Playback of the file is stopped first so the player does not keep reading a deleted
        // file.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        fileLayout.setVisibility(View.INVISIBLE);
        uploadBtn.setVisibility(View.INVISIBLE);
        //删除录音文件
        File file = new File(Environment.getExternalStorageDirectory() + "/audio/" + Mp3name);
        if (file.exists()) {
            file.delete();
        }
        // An empty name tells playAudio, uploadFile and startRecord that no recording is kept.
        Mp3name = "";
    }

    /**
     * 上传录音文件
     */
    private void uploadFile() {
        // Uploads the kept recording with the teacher, work, dispose and person ids and its length
        // in seconds. Whatever the outcome, it then closes the record popup.
        final ProgressDialog programDialog = new ProgressDialog(this);
        programDialog.setMessage("正在上传录音……");
        programDialog.setCanceledOnTouchOutside(false);
        programDialog.setCancelable(true);
        programDialog.show();
        String url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ReadReplyAction.a";
        // Built from Mp3name, which the upload button only appears for after a recording has been
        // kept.
        File file = new File(Environment.getExternalStorageDirectory() + "/audio/" + Mp3name);

        RequestParams params = new RequestParams(url);
        //老师id
        params.addBodyParameter("personTeaId",
                CommonUtil.getSharedPreferences(context.getApplicationContext())
                        .getString(getResources().getString(R.string.shared_key_id), ""));
        //作业id
        params.addBodyParameter("workid", workid);
        // disposetId and studentId were set by the reply click on the row whose popup is open.
        params.addBodyParameter("disposeid", disposetId);
        params.addBodyParameter("personId", studentId);
        // The File value is sent as the "file" part of a multipart body.
        params.addBodyParameter("file", file);
        params.addBodyParameter("fileLength", fileLength + "");


        x.http().post(params, new ProgressCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Toast.makeText(getApplicationContext(), "回复失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                // Dismissing the popup here triggers its dismiss listener. With nothing recording
                // or playing, that listener calls deleteRecord, which removes the local file after
                // each upload attempt.
                programDialog.dismiss();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onLoading(long arg0, long arg1, boolean arg2) {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onSuccess(String arg0) {
                System.out.println("uploadFile==-------" + arg0);
                try {
                    JSONObject resultObj = new JSONObject(arg0);
                    String code = resultObj.getString("code");
                    if ("01".equals(code)) {
                        Toast.makeText(getApplicationContext(), "回复成功", Toast.LENGTH_SHORT).show();
                        // Reloading makes the replied row show its reply-play button instead of
                        // the reply button.
                        requestData();
                    } else {
                        int resultId = getResources().getIdentifier("c" + code, "string", getPackageName());
                        Toast.makeText(getApplicationContext(), resultId, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "回复失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onWaiting() {

            }
        });
    }

    /**
     * 播放录音
     */
    private void playAudio() {
        // Toggles local playback with three states: no player creates, prepares and starts one; a
        // playing player is paused; a paused player is reset and started again from the beginning.
        try {
            String LOG_DIR = Environment.getExternalStorageDirectory() + "/audio/" + Mp3name;
            File file = new File(LOG_DIR);
            if (!file.exists()) {
                Toast.makeText(getApplicationContext(), "文件不存在", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(file.getPath());
                mediaPlayer.prepare();
                mediaPlayer.start();
                // On completion the player is released and set to null and the play icon returns.
                // The next tap builds a new player.
                mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;

                        //播放
                        Drawable drawable = getResources().getDrawable(
                                R.mipmap.play_img);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        filePlayTxt.setCompoundDrawables(drawable, null, null, null);
                    }
                });
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                // reset drops the prepared state, so the data source must be set and prepared
                // again, and playback restarts from the start instead of resuming.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(file.getPath());
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
            // The icon follows the resulting state: stop_img while playing, play_img otherwise.
            Drawable drawable = getResources().getDrawable(
                    mediaPlayer.isPlaying() ? R.mipmap.stop_img : R.mipmap.play_img);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            filePlayTxt.setCompoundDrawables(drawable, null, null, null);
        } catch (Exception e) {
            // Failures from setDataSource or prepare are only printed, and the icon keeps its
            // previous state.
            e.printStackTrace();
        }
    }

    /**
     * 删除学生录音
     */
    private void deleteWork(String id, final Student data) {
        // Posts the row id as "id" to delete the student's recording.
        String url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/Recording.a?deleteMyRecordInfo";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("id", id);

        x.http().post(params, new CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    String code = resultObj.getString("code");
                    if ("01".equals(code)) {
                        Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                        // Clearing the URL makes getView hide the play, upvote and reply controls
                        // for this row.
                        data.setUrl("");
                        adapter.notifyDataSetChanged();
                    } else {
                        int resourseId = getResources().getIdentifier("c" + code, "string", getPackageName());
                        Toast.makeText(getApplicationContext(), resourseId, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_popup_start_txt:
                // isPermission turns false only after a denied permission result, so before any
                // answer the start press is allowed.
                if (isPermission) {
                    //开始录音
                    startRecord();
                } else {
                    Toast.makeText(getApplicationContext(), "未获得录音权限,无法录音", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.record_popup_pause:
                //暂停,恢复录音
                pauseRecord();
                break;
            case R.id.record_popup_delete_txt:
                //删除录音
                deleteRecord();
                break;
            case R.id.record_popup_upload_btn:
                // Local playback is stopped and released before the upload reads the same file.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                uploadFile();
                break;
            case R.id.record_popup_file_play_txt:
                playAudio();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Only the local reply player is released here.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Returns the display density used to size the playback popups. For example, density 2.0 turns
     * 300 by 170 into 600 by 340 pixels.
     */
    public float getDisplayDensity() {
        DisplayMetrics displaysMetrics = new DisplayMetrics();

        this.getWindowManager().getDefaultDisplay()
                .getMetrics(displaysMetrics);

        return displaysMetrics.density;
    }

    /**
     * 检查申请录音权限
     */
    private void checkRuntimePermission() {
        // Despite its name, this is true when the permission is not yet granted.
        boolean hasRecordPermission = ContextCompat
                .checkSelfPermission(this,
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
        // A request is made only when the permission is missing and no rationale is expected.
        // Otherwise nothing is requested and isPermission keeps its current value.
        if (hasRecordPermission && !ActivityCompat
                .shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.RECORD_AUDIO)) {
            // Request code 10 is the one matched in onRequestPermissionsResult.
            ActivityCompat
                    .requestPermissions(
                            this,
                            new String[]{Manifest.permission.RECORD_AUDIO}, 10);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == 10) {
            // An empty grantResults array, which is delivered when the request is interrupted,
            // counts as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 有了权限
                isPermission = true;
            } else {
                // 权限不足
                isPermission = false;
                Toast.makeText(getApplicationContext(), "未获得录音权限,将无法录音", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Presents dataList by position, with the position used as the item id. All row listeners are
     * reinstalled on every getView call.
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * Both layout fields are reassigned in every getView call and only hold meaning during
         * that call.
         */
        private LinearLayout ly_play_layout;
        private LinearLayout up_layout;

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
            // Recycled rows are reused. Both branches below set all four toggled views, so a
            // reused row does not keep the previous row's visibility.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.work_details_item, null);
            }

            final Student stu = dataList.get(position);
            TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            final TextView ly_tv = (TextView) convertView.findViewById(R.id.ly_tv);
            final TextView up_tv = (TextView) convertView.findViewById(R.id.up_tv);
            TextView up_iv = (TextView) convertView.findViewById(R.id.up_iv);
            ImageView ly_iv = (ImageView) convertView.findViewById(R.id.ly_iv);
            TextView ly_pause = (TextView) convertView.findViewById(R.id.ly_pause);
            TextView detail_reply = (TextView) convertView.findViewById(R.id.detail_reply);
            // The reply click reads this tag as the student name for the popup title.
            detail_reply.setTag(stu.getName());
            TextView detail_reply_play = (TextView) convertView.findViewById(R.id.detail_reply_play);
            // The play image carries its pause view as a tag, so its click handler can swap the
            // two without another lookup.
            ly_iv.setTag(ly_pause);
            ly_play_layout = (LinearLayout) convertView.findViewById(R.id.ly_play_layout);
            up_layout = (LinearLayout) convertView.findViewById(R.id.up_layout);
            name_tv.setText(stu.getName());

            // A row without a student recording hides playback, upvote and both reply controls.
            if (TextUtils.isEmpty(stu.getUrl())) {
                ly_play_layout.setVisibility(View.GONE);
                up_layout.setVisibility(View.GONE);
                detail_reply.setVisibility(View.GONE);
                detail_reply_play.setVisibility(View.GONE);
            } else {
                // 老师未回复
                if (TextUtils.isEmpty(stu.getFileReplyUrl())) {
                    detail_reply_play.setVisibility(View.GONE);
                    detail_reply.setVisibility(View.VISIBLE);
                }
                // 老师已回复
                else {
                    detail_reply_play.setVisibility(View.VISIBLE);
                    detail_reply.setVisibility(View.GONE);
                }

                ly_play_layout.setVisibility(View.VISIBLE);
                up_layout.setVisibility(View.VISIBLE);

                // Flag "0" shows good2 and disables the upvote button; any other flag shows good1
                // and enables it.
                if (stu.getFlag().equals("0")) {
                    up_iv.setBackgroundResource(R.mipmap.good2);
                    up_iv.setClickable(false);
                } else {
                    up_iv.setBackgroundResource(R.mipmap.good1);
                    up_iv.setClickable(true);
                }
                up_tv.setText(stu.getUp());
                String fileLength = stu.getFileLength();
                // The length is in seconds. For example, "125" gives 2 minutes and 5 seconds,
                // shown as 2'05"; an empty string shows nothing.
                if ("".equals(fileLength)) {
                    ly_tv.setText("");
                } else {
                    int length = Integer.parseInt(fileLength);
                    int min = length / 60;
                    int seconds = length % 60;
                    // Pads seconds below 10 with a leading zero.
                    String sSeconds = seconds < 10 ? "0" + seconds : ("" + seconds);
                    ly_tv.setText(min + "'" + sSeconds + "\"");
                }
            }
            //回复
            detail_reply.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // These activity fields are read later by uploadFile, so the row whose reply
                    // button was pressed last decides the upload target.
                    disposetId = stu.getId();
                    studentId = stu.getPersonId(); // 学生的ID
                    showRecordPopup(v.getTag() + "");
                }
            });

            //播放回复
            detail_reply_play.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    View convertView = null;
                    // Inflates a new playback popup and rebinds the shared fields that Player and
                    // SeekBarChangeEvent use.
                    convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.play_online_popup, null);
                    music_progress = (SeekBar) convertView.findViewById(R.id.music_progress);
                    play_popup_playing = (Button) convertView.findViewById(R.id.play_popup_playing);
                    play_time_left = (TextView) convertView.findViewById(R.id.play_time_left);
                    play_time_right = (TextView) convertView.findViewById(R.id.play_time_right);
                    indicatorImageView = (ImageView) convertView.findViewById(R.id.loading);
                    indicatorAnimation = AnimationUtils.loadAnimation(context, R.anim.refresh_button_rotation);
                    indicatorAnimation.setDuration(500);
                    indicatorAnimation.setInterpolator(new Interpolator() {
                        private final int frameCount = 10;

                        @Override
                        public float getInterpolation(float input) {
                            // Quantizes the animation progress into ten steps. An input of 0.37
                            // gives floor(3.7) = 3, so 0.3, and the spinner advances in ten jumps
                            // per 500 ms cycle.
                            return (float) Math.floor(input * frameCount) / frameCount;
                        }
                    });

                    indicatorImageView.startAnimation(indicatorAnimation);
                    play_popup_playing.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The play button toggles according to Player's current state and
                            // swaps its icon to match.
                            if (playerSeebar.isPlaying()) {
                                playerSeebar.pause();
                                play_popup_playing.setBackgroundResource(R.mipmap.poup_play);
                            } else {
                                playerSeebar.play();
                                play_popup_playing.setBackgroundResource(R.mipmap.poup_paues);
                            }
                        }
                    });
                    music_progress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
                    // The width and height given here are replaced by the density-scaled size set
                    // below.
                    Dialog = new PopupWindow(convertView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    Dialog.setFocusable(true);
                    Dialog.setBackgroundDrawable(new BitmapDrawable());
                    Dialog.setOutsideTouchable(true);
                    Dialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                    Dialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    //获取手机分辨率:
                    float density = getDisplayDensity();
                    // 300 by 170 is scaled by the display density to get pixels.
                    Dialog.setWidth((int) (300 * density));
                    Dialog.setHeight((int) (170 * density));
                    Dialog.setOnDismissListener(new OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            // Dismissing the popup stops the Player created for it.
                            playerSeebar.stop();
                        }
                    });
                    Dialog.showAtLocation(title2, Gravity.CENTER, 5, 0);
                    // The full URL is the file base URL followed by the reply path stored on the
                    // row.
                    final String path = CommonUrl.getStudyFileUrl(getApplicationContext()) + stu.getFileReplyUrl();
                    // Player receives the views of this popup. The play button and dismiss
                    // listener read playerSeebar when they fire, so they use the newest Player.
                    playerSeebar = new Player(music_progress, Dialog, indicatorImageView, play_time_left, play_time_right, indicatorAnimation);
                    // playUrl runs on a new thread instead of the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            playerSeebar.playUrl(path);
                        }
                    }).start();
                }
            });
            ly_iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Playback is skipped entirely unless external storage is mounted.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        return;
                    }

                    // While the popup is open, the play image is hidden and its pause view is
                    // shown. The dismiss listener below swaps them back.
                    final TextView pauseView = (TextView) v.getTag();
                    pauseView.setVisibility(View.VISIBLE);
                    v.setVisibility(View.GONE);
                    View convertView = null;
                    convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.play_online_popup, null);
                    music_progress = (SeekBar) convertView.findViewById(R.id.music_progress);
                    play_popup_playing = (Button) convertView.findViewById(R.id.play_popup_playing);
                    play_time_left = (TextView) convertView.findViewById(R.id.play_time_left);
                    play_time_right = (TextView) convertView.findViewById(R.id.play_time_right);
                    indicatorImageView = (ImageView) convertView.findViewById(R.id.loading);
                    indicatorAnimation = AnimationUtils.loadAnimation(context, R.anim.refresh_button_rotation);
                    indicatorAnimation.setDuration(500);
                    indicatorAnimation.setInterpolator(new Interpolator() {
                        private final int frameCount = 10;

                        @Override
                        public float getInterpolation(float input) {
                            return (float) Math.floor(input * frameCount) / frameCount;
                        }
                    });

                    indicatorImageView.startAnimation(indicatorAnimation);
                    play_popup_playing.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (playerSeebar.isPlaying()) {
                                playerSeebar.pause();
                                play_popup_playing.setBackgroundResource(R.mipmap.poup_play);
                            } else {
                                playerSeebar.play();
                                play_popup_playing.setBackgroundResource(R.mipmap.poup_paues);
                            }
                        }
                    });
                    music_progress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
                    // FILL_PARENT has the same value as MATCH_PARENT, and the size set below
                    // overrides it anyway.
                    Dialog = new PopupWindow(convertView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    Dialog.setFocusable(true);
                    // Dismissal restores the play image that was clicked, hides its pause view and
                    // stops the Player.
                    Dialog.setOnDismissListener(new OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            pauseView.setVisibility(View.GONE);
                            v.setVisibility(View.VISIBLE);
                            playerSeebar.stop();
                        }
                    });
                    Dialog.setBackgroundDrawable(new BitmapDrawable());
                    Dialog.setOutsideTouchable(true);
                    Dialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                    Dialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    //获取手机分辨率:
                    float density = getDisplayDensity();
                    Dialog.setWidth((int) (300 * density));
                    Dialog.setHeight((int) (170 * density));
                    Dialog.showAtLocation(title2, Gravity.CENTER, 5, 0);
                    // Plays the student's recording, using its URL path joined to the file base
                    // URL.
                    final String path = CommonUrl.getStudyFileUrl(getApplicationContext()) + stu.getUrl();
                    System.out.println("path--------" + path);
                    playerSeebar = new Player(music_progress, Dialog, indicatorImageView, play_time_left, play_time_right, indicatorAnimation);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            playerSeebar.playUrl(path);
                        }
                    }).start();
                }
            });
            up_iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The button stays unclickable until onSuccess re-enables it.
                    v.setClickable(false);
                    //点赞事件
                    doPraise(v);
                }

                /**
                 * 点赞
                 */
                private void doPraise(final View v) {
                    // Sends the teacher id and the row id as "disposeid".
                    final String disposeid = stu.getId();
                    String url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/WorkAction.a?doPraise";
                    RequestParams params = new RequestParams(url);
                    params.addQueryStringParameter("id",
                            CommonUtil.getSharedPreferences(context.getApplicationContext())
                                    .getString(getResources().getString(R.string.shared_key_id), ""));
                    params.addQueryStringParameter("disposeid", disposeid);
                    x.http().post(params, new CommonCallback<String>() {

                        @Override
                        public void onCancelled(CancelledException arg0) {

                        }

                        @Override
                        public void onError(Throwable arg0, boolean arg1) {
                            ToastUtils.showToast(getApplicationContext(), "服务器错误");
                        }

                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onSuccess(String result) {
                            v.setClickable(true);
                            try {
                                JSONObject resultObj = new JSONObject(result);
                                v.setClickable(true);

                                String code = resultObj.getString("code");
                                // "01" is handled as a praise added: the count rises by one, the
                                // icon becomes good1 and the flag "1". For example, an up value of
                                // "4" becomes "5". "34" does the reverse with good2 and flag "0".
                                if ("01".equals(code)) {
                                    // Both the visible text and the Student are updated, so a
                                    // later getView for this row shows the same count.
                                    up_tv.setText("" + (Integer.parseInt(stu.getUp()) + 1));
                                    stu.setUp("" + (Integer.parseInt(stu.getUp()) + 1));
                                    v.setBackgroundResource(R.mipmap.good1);
                                    stu.setFlag("1");
                                } else if ("34".equals(code)) {
                                    up_tv.setText("" + (Integer.parseInt(stu.getUp()) - 1));
                                    stu.setUp("" + (Integer.parseInt(stu.getUp()) - 1));
                                    v.setBackgroundResource(R.mipmap.good2);
                                    stu.setFlag("0");
                                } else {
                                    // Other codes are looked up as a string resource named "c"
                                    // plus the code, as in the other callbacks.
                                    int resultId = getResources().getIdentifier("c" + resultObj.getString("code"), "string", getPackageName());
                                    Toast.makeText(getApplicationContext(), resultId, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "点赞失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }

            });
            return convertView;
        }

    }


    /**
     * Converts the seek bar position into a time in milliseconds while it moves, and seeks
     * Player's media player to that time when the drag ends.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        /**
         * The last computed seek target in milliseconds.
         */
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Multiplying before dividing keeps the integer result exact. For example, progress 50
            // with max 100 and a 200000 ms duration gives 100000 ms.
            this.progress = progress * playerSeebar.mediaPlayer.getDuration()
                    / seekBar.getMax();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // seekTo()的参数是相对与影片时间的数字，而不是百分比。
            playerSeebar.mediaPlayer.seekTo(progress);
        }
    }

}
