/*
 * Records speech through the speech recognizer, which writes the raw audio to a PCM file. The
 * activity then turns that PCM into an MP3 named after the recognised text, plays it back and
 * uploads it with a lesson id. onCreate builds the views, fills the language spinner and then
 * configures the recognizer. Button clicks in onClick drive the flow from recording to saving,
 * playing, deleting and uploading. The fields text, mp3Name and isChange carry state between those
 * steps. A Handler on the main thread applies the UI changes that follow a save or the end of
 * playback.
 */
package com.briverix.readingtea.record.wicess.record;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;
import com.kubility.demo.MP3Recorder;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.Record_select_tree;
import com.briverix.readingtea.activity.picture.common.CommonAPI;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.record.mp3encodedemo.JNIMp3Encode;
import com.briverix.readingtea.util.BytesTransUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * IAT Demo
 * <p>
 * 语音听写，说的话，转成汉字，并转换成拼音
 */
public class RecordXFActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    private static final String TAG = "IatDemo";
	private AudioTrack audioTrack = null;
    /**
     * Samples per second, passed to MP3Recorder.init when the PCM is encoded; at 16-bit mono one
     * second of PCM is 16000 * 2 = 32000 bytes.
     */
    private static int FREQUENCY = 16000;// 一秒采集的样本数目

    private static int CHANNEL = AudioFormat.CHANNEL_IN_MONO;//单声道
    private static int ENCODING = AudioFormat.ENCODING_PCM_16BIT;//16位PCM编码
    private static int bSize = AudioRecord.getMinBufferSize(FREQUENCY, CHANNEL, ENCODING);// 缓冲区最小尺寸

    private SharedPreferences mSharedPreferences;

    private String TreeId;

    private TextView title;
    private TextView ly_text; //原来课例及选择课例
    private ImageView left_back; //返回
    private Button btn_recognize; //开始录音
    private Button btn_ok; //保存录音文件
    private Button btn_queding;
    private ImageView record_iv;//录音文件
    private TextView record_text;//保存的录音文件目录
    private LinearLayout rec_over_layout;
    private EditText mResultEdt;//转换成的中文
    private TextView pinyinTxt;//转换成的拼音
    private TextView ly;
    private Button btn;
    private Spinner recordLanguageSpinner; // 录音选择的语言类型

    /**
     * Both recognizer objects are created in setXFParam, so any code that uses them must run after
     * onCreate has finished.
     */
    private RecognizerDialog iatDialog; //讯飞语音客户端
    private Context context;//上下文件件
    /**
     * Holds the dictation parameters, including ASR_AUDIO_PATH, the PCM file that the save step
     * reads back.
     */
    private SpeechRecognizer record; //讯飞实例


    private MP3Recorder recorder;
    private JNIMp3Encode mp3Encode;

    private MediaPlayer mediaPlayer;
    private String[] XFLANGUAGEArr; //讯飞语音支持的语音类型 type
    private String[] XFLANGUAGETextArr; //讯飞语音支持的语音类型 name

    // 默认为中文
    private String LANGUAGE = "zh_cn";
    /**
     * Last return code of startListening; it is compared with ErrorCode.SUCCESS.
     */
    int ret = 0; // 函数调用返回值
    /**
     * File name taken from the edit box when saving; play and delete build the MP3 path from it,
     * so they act on the file saved last.
     */
    private String text = ""; // MP3文件名称
    /**
     * Set true when a recognition result arrives or a save starts, and false on recognizer errors
     * or deletion; uploading requires it to be true.
     */
    private boolean isChange = false;

    /**
     * Set by the save-finished handler message and cleared on delete or after a successful upload;
     * an empty value blocks uploading.
     */
    private String mp3Name = "";

    /**
     * Created in init without a Looper argument, so it runs on the thread that calls onCreate, the
     * main thread, and may touch views.
     */
    private Handler mHandler;
    /**
     * Message codes handled in init's handler: playback finished and MP3 save finished.
     */
    final int EVENT_PLAY_OVER = 0x100; // 播放结束
    final  int EVENT_TRANSFLATE_OVER = 0x101; // 转换结束

    Thread mThread = null;
    byte[] data = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: init finds the spinner and reads LANGUAGE, initData needs both, and
        // setXFParam then creates record, iatDialog and mSharedPreferences, which onClick relies
        // on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        init();

        initData();

        setXFParam();
    }


    /**
     * 上传到服务器
     */
    private void UpLoadFile() {

        // Sends the saved MP3 as a multipart POST with lesson and person ids. It shows a
        // horizontal progress dialog while sending and, on a success code, deletes the local file
        // and resets the screen.
        ProgressDialog programDialog = new ProgressDialog(context);
        programDialog.setMessage("正在上传录音……");
        programDialog.setCanceledOnTouchOutside(false);
        programDialog.setCancelable(false);
        programDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        String url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ListenWordAction.a";

        RequestParams params= new RequestParams(url);
        params.setMultipart(true);
        // Same path the save step writes: external storage /audio/<mp3Name>.mp3.
        params.addBodyParameter("mp3file", new File(Environment.getExternalStorageDirectory() + "/audio/" + mp3Name + ".mp3"));//添加要上传的文件
        try {
            // The name is URL-encoded as UTF-8 before being added to the query string, so a
            // Chinese name travels as percent-escaped bytes.
            params.addQueryStringParameter("fileName",URLEncoder.encode(mp3Name, "utf-8"));
            params.addQueryStringParameter("lessonId",TreeId);
            params.addQueryStringParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        }catch (Exception e){
            e.printStackTrace();
        }
        // xUtils invokes these callbacks on the main thread, which is why they dismiss the dialog
        // and change views directly.
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    // Only code "01" counts as success; any other code goes to the else branch and
                    // looks up its message.
                    if ("01".equals(obj.getString("code"))) {
                        programDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();

                        //上传成功后，将文件删除
                        File file = new File(Environment.getExternalStorageDirectory() + "/audio/" + mp3Name + ".mp3");
                        if (file.exists()) {
                            file.delete();
                        }
                        // After the upload the local MP3 is removed, so mp3Name is cleared and the
                        // result set back to RESULT_CANCELED, hiding the saved-file panel.
                        mp3Name = "";
                        setResult(RESULT_CANCELED);
                        rec_over_layout.setVisibility(View.GONE);
                        record_iv.setImageResource(R.mipmap.play_img);
                        mResultEdt.setText("");

                    } else {  //上传失败异常
                        programDialog.dismiss();
                        // Maps the server code to a string resource named "c" plus the code, e.g.
                        // "02" becomes c02; if no such resource exists, getString throws and the
                        // catch below shows "上传失败" instead.
                        int stringId = getResources().getIdentifier("c" + obj.getString("code"), "string", getPackageName());
                        Toast.makeText(getApplicationContext(), getResources().getString(stringId), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    programDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                programDialog.dismiss();
                throwable.printStackTrace();
                Toast.makeText(getApplicationContext(), "上传失败" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            //网络请求之前回调
            @Override
            public void onWaiting() {

            }

            //网络请求开始的时候回调
            @Override
            public void onStarted() {
                // The dialog appears only once the request has actually started, not when it is
                // queued.
                programDialog.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // total and current are longs cast to int; the bar shows bytes sent out of bytes
                // to send.
                programDialog.setIndeterminate(false);
                programDialog.setProgress((int)current);
                programDialog.setMax((int)total);
            }

        });
    }

    /**
     * Binds the views and click listeners, registers this activity as the TextWatcher on the
     * result box and creates the message handler. It also loads the stored recognizer language
     * into LANGUAGE.
     */
    private void init() {
        // 处理播放结束和保存完成的消息
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;

                // Playback finished: reset the icon to "play".
                if (what == EVENT_PLAY_OVER) {
                    mThread = null;
                    record_iv.setImageResource(R.mipmap.play_img);
                }else if (what == EVENT_TRANSFLATE_OVER) {
                    showTip(text + ".mp3已经保存成功。 ");
                    rec_over_layout.setVisibility(View.VISIBLE);
                    record_text.setText(Environment.getExternalStorageDirectory() + "/audio/" + text + ".mp3" );

                    // 默认文件名与新编辑的文件名一样
                    mp3Name = text;
                    // Returns the MP3 path and name to the caller; the path is read back from
                    // record_text, which was set just above.
                    setResult(RESULT_OK, new Intent().putExtra("pathMp3", record_text.getText().toString()).putExtra("mp3Name", mp3Name));

                    record_iv.setVisibility(View.VISIBLE);
                }
            }
        };

        // Overrides the "zh_cn" default with the stored language before initData picks the spinner
        // position.
        LANGUAGE = CommonUtil.getXFLanguage(getApplicationContext());
        recordLanguageSpinner = (Spinner) findViewById(R.id.record_language_spinner);

        context = this;
        mp3Encode = new JNIMp3Encode();

        mResultEdt = (EditText) findViewById(R.id.iat_text);
        // Every edit of the result box, typed or appended by recognition, calls onTextChanged,
        // which may send a pinyin request.
        mResultEdt.addTextChangedListener(this);

        title = (TextView) findViewById(R.id.recored_phrase_upload_title_tv);
        title.setText("录词组");

        ly_text = (TextView) findViewById(R.id.recored_phrase_upload_ly_tv);
        ly_text.setText("选择课信息:");
        ly_text.setOnClickListener(this);

        left_back = (ImageView) findViewById(R.id.recored_phrase_upload_back);
        left_back.setOnClickListener(this);

        btn_recognize = (Button) findViewById(R.id.btn_recognize);
        btn_recognize.setText("开始录音");
        btn_recognize.setOnClickListener(this);

        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setText("保存录音文件");
        btn_ok.setOnClickListener(this);

        record_iv = (ImageView) findViewById(R.id.record_iv);
        record_iv.setOnClickListener(this);
        findViewById(R.id.delete_iv).setOnClickListener(this);

        record_text = (TextView) findViewById(R.id.record_text);

        rec_over_layout = (LinearLayout) findViewById(R.id.rec_over_layout);
        rec_over_layout.setVisibility(View.GONE);

        ly = (TextView) findViewById(R.id.recored_phrase_upload_ly_et);

        btn = (Button) findViewById(R.id.recored_phrase_upload_btn);
        btn.setOnClickListener(this);

        pinyinTxt = (TextView) findViewById(R.id.pinyin);

    }

    /**
     * Fills the spinner with the two display names and selects the one matching LANGUAGE. A later
     * selection updates both recognizers and stores the choice; codes and names are paired by
     * index.
     */
    private void initData() {

        // 取值
        XFLANGUAGEArr = new String[]{"zh_cn", "en_us"};
        XFLANGUAGETextArr = new String[]{"汉语", "英语"};

        // 找到当前语言对应的下标
        int selectIndex = 0;
        // Linear match of LANGUAGE against the codes; "en_us" gives index 1, and an unknown value
        // leaves index 0, the Chinese entry.
        for (int indexOff = 0; indexOff < XFLANGUAGEArr.length; indexOff++) {
            if (TextUtils.equals(LANGUAGE, XFLANGUAGEArr[indexOff])) {
                selectIndex = indexOff;
            }
        }

        // Setup the spinner adapter
        ArrayAdapter<String> languageAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, XFLANGUAGETextArr);
        languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the spinner
        recordLanguageSpinner.setAdapter(languageAdapter);
        recordLanguageSpinner.setSelection(selectIndex);

        // 选择语言后更新听写参数并保存
        recordLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {

                // iatDialog is created in setXFParam after this listener is set; the guard skips
                // the update while it is still null.
                if ( iatDialog != null) {
                    iatDialog.setParameter(SpeechConstant.LANGUAGE, XFLANGUAGEArr[position]);
                    record.setParameter(SpeechConstant.LANGUAGE, XFLANGUAGEArr[position]);
                    CommonUtil.setXFLanguage(getApplicationContext(), XFLANGUAGEArr[position]);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Dispatches on the clicked view's id; each case either acts at once or checks its
     * preconditions and returns with a tip.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.recored_phrase_upload_back:
                finish();
                break;
            case R.id.btn_ok: //保存文件到本地
                final ProgressDialog loadDialog = new ProgressDialog(this);
                loadDialog.setMessage("正在保存音频文件……");
                loadDialog.setCanceledOnTouchOutside(false); // 点击外面不取消
                loadDialog.setCancelable(false); // 点击返回不取消
                loadDialog.show();
                // 停止转换
                if ( record.isListening()) {
                    record.stopListening();
                }


                // The PCM path set in setXFParam is fixed for the activity's lifetime, so every
                // recording in this screen reuses that one file.
                final File fe = new File(record.getParameter(SpeechConstant.ASR_AUDIO_PATH));
                // 判断是否有文件
                if (!fe.exists()) {
                    loadDialog.dismiss();
                    showTip("请先录制音频文件后再进行保存。");
                    return;
                } else {
                    // The recognised or edited text becomes the MP3 file name, so it must be
                    // non-empty and not match an existing file.
                    text = mResultEdt.getText().toString();
                    // 判断编辑的文件名称是否为空
                    if (text == null || "".equals(text)) {
                        loadDialog.dismiss();
                        showTip("保存文件名不能为空  ");
                        return;
                    }
                    record_text.setText("正在保存音频文件...");
                    // Target is external storage /audio/<text>.mp3; an existing file with that
                    // name stops the save rather than being overwritten.
                    final File nnFile = new File(Environment.getExternalStorageDirectory() + "/audio/" + text + ".mp3"); // 录制的MP3文件保存的地方

                    // 判断是否已经有同名的文件了，如果有，则不再进行录制了
                    if (nnFile.exists()) {
                        loadDialog.dismiss();
                        showTip(text + ".mp3" + " 这个文件已经存在了。");
                        return;
                    } else {
                        // 否则，将文件创建出来。
                        try {
                            // Creates the empty target file; an IOException is only logged, and
                            // the FileOutputStream below would then fail and show "文件没有找到".
                            nnFile.setWritable(true);
                            nnFile.setReadable(true);
                            nnFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Encoding runs on a worker thread so reading and encoding the PCM does not
                    // block the UI; only the tip on a missing file is posted back with
                    // runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Reads 160000 bytes per chunk, i.e. 80000 16-bit samples, which is 5
                            // seconds of mono audio at 16000 Hz.
                            byte[] buffer = new byte[160 * 1000 ];
                            // Output buffer sized 7200 + 320000 * 1.25 = 407200 bytes, large
                            // enough for one chunk's encoded MP3.
                            byte[] mp3buffer = new byte[(int) (7200 + (160 * 1000 * 2) * 1.25)];

                        int bytesread = 0;
                        FileOutputStream outputStream;
                        FileInputStream fileInputStream ;
                        try {
                            outputStream = new FileOutputStream(nnFile);
                            fileInputStream = new FileInputStream(fe);
                        } catch (FileNotFoundException e) {
                            loadDialog.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showTip("文件没有找到");
                                }
                            });
                            return;
                        }
                        // Keep FREQUENCY in step with SAMPLE_RATE in setXFParam.
                        // The PCM read here is whatever the recognizer wrote at that rate.
                        MP3Recorder.init(FREQUENCY, 1, FREQUENCY, 16);
                        try {
                            BytesTransUtil bytesTransUtil = BytesTransUtil.getInstance();
                            // 循环验证文件是否读完
                            while ((bytesread = fileInputStream.read(buffer)) != -1) {
                                // Bytes2Shorts converts the whole buffer, but only bytesread / 2
                                // samples are encoded, so on a short last chunk the leftover
                                // samples from the earlier chunk are ignored. Example: 4000 bytes
                                // read gives 2000 samples.
                                short[] buff = bytesTransUtil.Bytes2Shorts(buffer);
                                int bytesread2 =  MP3Recorder.encode(buff, buff,bytesread / 2, mp3buffer);
                                try {
                                    outputStream.write(mp3buffer, 0, bytesread2);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Streams are closed and the dialog dismissed only after the read loop
                            // reaches end of file; on an exception here they are not reached.
                            outputStream.close();
                            fileInputStream.close();
                            loadDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        }
                    }).start();

                    // 标识发生变化了
                    isChange = true;

                    // The save-finished message is posted right after the worker starts; the
                    // handler then shows the saved path and sets mp3Name and the activity result.
                    Message msg = new Message();
                    msg.what = EVENT_TRANSFLATE_OVER;
                    mHandler.sendMessage(msg);

                }

                break;

            case R.id.btn_recognize: //开始录音
                // 开始录音时候，将码流置为空,重置录制流
                mResultEdt.setText("");
                // The dialog UI is used unless the stored preference is false; mSharedPreferences
                // comes from setXFParam.
                if ( mSharedPreferences.getBoolean(getString(R.string.pref_key_iat_show), true)) {
                    // 显示听写对话框
                    iatDialog.setListener(recognizerDialogListener);
                    iatDialog.show();
                    showTip(getString(R.string.text_begin));
                    SystemClock.currentThreadTimeMillis();

                } else {
                    // 不显示听写对话框
                    ret = record.startListening(recognizerListener);
                    if (ret != ErrorCode.SUCCESS) {
                        if (recorder != null) {
                            recorder.stop();
                            recorder = null;
                        }
                        isChange = false;
                        showTip("听写失败,错误码：" + ret);
                    } else {
                        showTip(getString(R.string.text_begin));
                    }
                }
                break;

            case R.id.delete_iv: //删除动作

                mResultEdt.setText(""); //转换成的文字置空
                // 删除文件，将之前生成的那个删除
                File file1 = new File(Environment.getExternalStorageDirectory() + "/audio/" + text + ".mp3");
                file1.delete();
                mp3Name = "";
                setResult(RESULT_CANCELED);
                isChange = false;
                rec_over_layout.setVisibility(View.GONE);
                record_iv.setImageResource(R.mipmap.play_img);
                break;

            case R.id.record_iv: // 播放录音
                play();
                break;
            case R.id.recored_phrase_upload_btn: // 上传文件到服务器
                // Checks run in order: lesson chosen, then a recording made, then an MP3 saved;
                // the first failing one shows its toast.
                if ( "".equals(TreeId) || TreeId == null ) {
                    Toast.makeText(getApplicationContext(), "请选择课信息", Toast.LENGTH_SHORT).show();
                }else if ( !isChange ) {
                    Toast.makeText(getApplicationContext(), "请录词组", Toast.LENGTH_SHORT).show();
                }else if ( mp3Name == null || "".equals(mp3Name) ){
                    Toast.makeText(getApplicationContext(), "请转换MP3后,再上传", Toast.LENGTH_SHORT).show();
                } else {
                    UpLoadFile();
                }
                break;
            case R.id.recored_phrase_upload_ly_tv: // 选择课信息
                Intent in = new Intent();
                in.setClass(RecordXFActivity.this, Record_select_tree.class);
                // Opens lesson selection; onActivityResult reads treeId and TreeText from the
                // returned Intent.
                startActivityForResult(in, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles playback of the saved MP3: the first click builds and starts a player, later clicks
     * pause or resume, and the completion listener frees it so the next click builds a new one.
     */
    private void play() {
        try {
            File file = null;
            file = new File(Environment.getExternalStorageDirectory() + "/audio/" + text + ".mp3");
            // A missing file only shows a tip; setDataSource or prepare then throws, and the inner
            // catch releases the player before the outer catch logs the error.
            if (!file.exists()) {
                showTip("没有这个文件:" + file.getName());
            }

            // A new player is created only when none exists; after completion mediaPlayer is null
            // again.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(file.getPath()); //录音文件的路径
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    throw e;
                }
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MyCompletionListener());
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            // 修改UI
            record_iv.setImageResource(!mediaPlayer.isPlaying() ? R.mipmap.play_img : R.mipmap.stop_img);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     *监听改变事件,汉字转换成拼音
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Pinyin is requested only for non-empty text while the recognizer language is "zh_cn";
        // otherwise the pinyin view is cleared.
        String l = record.getParameter(SpeechConstant.LANGUAGE);
        System.out.println("----onTextChanged-转换---" + s + "---language----" + l);
        // 非空，并且为汉字时，才进网络请求
        if (!TextUtils.isEmpty(s) && TextUtils.equals(l, "zh_cn")) {
            convertPinyin(s.toString());
        } else {
            pinyinTxt.setText("");
        }
    }

    /**
     * 讯飞语音 的一些配置
     */
    public void setXFParam() {
        // 初始化识别对象

        record = SpeechRecognizer.createRecognizer(this, mInitListener);

        // 初始化听写Dialog,如果只使用有UI听写功能,无需创建SpeechRecognizer
        iatDialog = new RecognizerDialog(this, mInitListener);
        // Dialog and recognizer get the same language, and the spinner listener later updates both
        // together.
        iatDialog.setParameter(SpeechConstant.LANGUAGE, LANGUAGE);

        // Preferences holding the dialog switch and the VAD timeouts; defaults apply when a key is
        // absent, e.g. 4000 ms before speech and 1000 ms after it.
        mSharedPreferences = getSharedPreferences("com.wicess.record", MODE_PRIVATE);

        // 设置参数
        record.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写领域
        record.setParameter(SpeechConstant.DOMAIN, "iat");
        //默认中文
        record.setParameter(SpeechConstant.LANGUAGE, LANGUAGE);

        // The PCM file name uses the current time in whole seconds, taken once here.
        record.setParameter(SpeechConstant.ACCENT, "mandarin");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        record.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        record.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        record.setParameter(SpeechConstant.ASR_PTT, "0");

        // 录音文件保存路径
        record.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/audio/" + System.currentTimeMillis()/1000 + ".pcm");

        //设置采样率
        record.setParameter(SpeechConstant.SAMPLE_RATE, "16000");
    }

    /**
     * 汉字转换为拼音
     */
    private void convertPinyin(String chinese) {

        // Posts the text to the server and shows the returned "py" field. Each text change sends
        // its own request, and the view shows whichever reply arrives.
        String url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ChineseTranslateAction.a";
        RequestParams params= new RequestParams(url);
        try {
            // The characters are URL-encoded as UTF-8 before being sent as a body parameter.
            params.addBodyParameter("chineseChar", URLEncoder.encode(chinese, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                System.out.println("----pinyin-转换---" + s);
                JSONObject obj;
                try {
                    obj = new JSONObject(s);

                    // CommonAPI.isOK decides success; on any other code the pinyin view keeps its
                    // previous text.
                    if (CommonAPI.isOK(obj.getString("code"))) {
                        pinyinTxt.setText(obj.getString("py"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
    /**
     * 初始化Listener。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Shared by both recognizer objects; a non-success code clears isChange and shows the
            // code.
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                isChange = false;
                showTip("初始化失败,错误码：" + code);
            }
        }
    };


    /**
     * 识别监听器。
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        // Callbacks for listening without the dialog; each event is shown as a toast.
        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            showTip("开始说话");
        }

        // On an error no result arrives for that session, so isChange is reset.
        @Override
        public void onError(SpeechError error) {
            // 当cloud发生错误时会回调onError(跟onResult不会同时返回)。
            // error.getPlainDescription(true)描述cloud错误信息。
            isChange = false;
            showTip(error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            showTip("结束说话");
        }

        // Results are dropped here; only the dialog listener appends text.
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
        }

        // No @Override: this one-argument form is not called through the interface, which declares
        // onVolumeChanged(int, byte[]) below.
        public void onVolumeChanged(int volume) {
            showTip("当前正在说话，音量大小：" + volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
        }
    };

    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each result fragment is appended, so speaking several times in one dialog builds up
            // the text.
            if (recorder != null) {
                recorder.stop();
                recorder = null;
            }

            // This local text shadows the field, so the file name used for saving is not changed
            // here.
            String text = JsonParser.parseIatResult(results.getResultString());
            SystemClock.currentThreadTimeMillis();
            mResultEdt.append(text);

            // Keeps the cursor at the end so the next appended fragment follows the text.
            mResultEdt.setSelection(mResultEdt.length());

            // 标识发生变化
            isChange = true;

            record_iv.setVisibility(View.GONE); // 连续说时，只有最后一次，才有播放功能。
            record_text.setText(record.getParameter(SpeechConstant.ASR_AUDIO_PATH));
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            isChange = false;
            if (recorder != null) {
                recorder.stop();
                recorder = null;
            }
            showTip(error.getPlainDescription(true));
        }

    };

    /**
     * Shows a short toast using the application context.
     */
    private void showTip(final String str) {
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

    class MyCompletionListener implements MediaPlayer.OnCompletionListener {

        /*
         * 播放完成后释放播放器
         */
        @Override
        public void onCompletion(MediaPlayer player) {

            // Runs when playback ends: frees the player and clears the field so the next play()
            // builds a fresh one from the current file name.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            // 修改UI为播放状态
            record_iv.setImageResource( R.mipmap.play_img);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the recognizer, any recorder and the player, then drops pending handler
        // messages so none update views after destruction.
        super.onDestroy();
        if (record != null) {
            record.cancel();
            record.destroy();
        }

        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if ( mHandler != null ) {
            // A null token removes every pending message and callback for this handler.
            mHandler.removeCallbacksAndMessages(null);
        }


    }

    @Override
    protected void onResume() {
        // 开放统计 移动数据统计分析
        FlowerCollector.onResume(this);
        // Analytics page tracking keyed by TAG; onPause ends the same page.
        FlowerCollector.onPageStart(TAG);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // 开放统计 移动数据统计分析
        FlowerCollector.onPageEnd(TAG);
        // Ended before super.onPause, mirroring onResume, which starts tracking before
        // super.onResume.
        FlowerCollector.onPause(this);
        super.onPause();
    }

    // 查询课程树id，，然后回显
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null result Intent is accepted, whatever the request or result code.
        if (data == null) {
            return;
        } else {
            Bundle bundle = data.getExtras();
            // The lesson id enables uploading; its display text is shown in the ly field.
            TreeId = bundle.getString("treeId");
            ly.setText(bundle.getString("TreeText"));
        }

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
