/*
 * Lets a student mark which dictated words they got wrong, attach photos, and submit the result to
 * the study server. onCreate reads a list of Words from the intent, and initData flattens every
 * entry's JSON word array into oneWorkMap, keyed by wordid. JudgeAdapter draws one checkbox per
 * word, and OnCheckBoxListener writes each tick back into that map. submit encodes the map into
 * one comma-separated string, and comp posts it with the compressed photos held in dataList.
 * dataList is shared by the photo grid, the gallery, preview and camera results, and the upload,
 * with a "camera_default" placeholder that acts as the add button.
 */
package com.briverix.readingtea.activity.dictation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.PhotoActivity2;
import com.briverix.readingtea.activity.ShowImageActivity;
import com.briverix.readingtea.adapter.SendNewsGridImgAdapter;
import com.briverix.readingtea.bean.OneWord;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.ImageCompress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Screen where the student judges their own dictation; the checkbox state lives in oneWorkMap
 * rather than in the views, so recycled list rows can be rebuilt from it.
 */
public class StuJudgeDictationActivity extends Activity implements View.OnClickListener {

    /**
     * Holds at most three entries: real image paths, plus a trailing "camera_default" placeholder
     * while fewer than three photos are chosen.
     */
    private ArrayList<String> dataList; //选择的图片集合
    private GridView news_imgGridView; //图片选择框
    private SendNewsGridImgAdapter gridImageAdapter;

    /**
     * Dictation entries from the intent extra "data"; each entry's getWords() is a JSON array
     * string of objects with "word" and "wordid".
     */
    private ArrayList<Words> work;
    /**
     * One OneWord per wordid across all entries; a wordid repeated in a later entry replaces the
     * earlier one, keeping the later writeid.
     */
    private Map<String, OneWord> oneWorkMap;
    private ListAdapter adapter;
    private ListView judgeList;
    private Button judge_btn;
    private Context context;
    private ImageView judge_fh;
    private TextView judge_title;
    private TextView judge_right;
    private JSONArray arr;
    /**
     * Count of words judged right, kept as a double so the accuracy division in onSuccess is not
     * integer division.
     */
    private double rightCun;
    private String[] w;
    /**
     * Chooses both the submit string format and the endpoint, ListeningActionThree.a versus
     * ListeningAction.a.
     */
    private boolean isFreeWork;
    /**
     * Sent to the server twice, as both "id" and "disposeId".
     */
    private String disposeid;
    private ArrayList<String> tDataList; //图片选择器 路径

    private OnCheckBoxListener onCheckLis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.judge_dictation_layout);
        // Views must be bound before initData sets their text and the grid adapter.
        init();
        work = (ArrayList<Words>) getIntent().getSerializableExtra("data");
        disposeid = getIntent().getExtras().getString("disposeid");
        isFreeWork = getIntent().getBooleanExtra("isFreeWork", false);
        // Needs work to be set already, since it parses every entry into oneWorkMap.
        initData();
        adapter = new JudgeAdapter();
        judgeList.setAdapter(adapter);
    }

    private void init() {
        context = this;
        dataList = new ArrayList<>();
        judge_fh = (ImageView) findViewById(R.id.judge_fh);
        judge_title = (TextView) findViewById(R.id.judge_title_tv);
        judge_right = (TextView) findViewById(R.id.judge_right_tv);
        judgeList = (ListView) findViewById(R.id.judge_word_list);
        judge_btn = (Button) findViewById(R.id.judge_btn);
        judge_btn.setOnClickListener(this);
        oneWorkMap = new HashMap<>();
        onCheckLis = new OnCheckBoxListener();
        news_imgGridView = (GridView) findViewById(R.id.news_imgGridView);

        judge_fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The add action fires for the last cell while the list is short, or for any cell holding
        // the placeholder; any other cell opens the preview at that position.
        news_imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int size = dataList.size();
                // Example: with one photo plus the placeholder, size is 2, so position 1 picks a
                // photo; with two photos plus the placeholder, size is 3 and the placeholder check
                // below catches position 2.
                if (position == size - 1 && size < 3) {
                    PhotoChooseOption();
                } else {
                    if (dataList.get(position).contains("camera_default")) {
                        PhotoChooseOption();
                    } else {
                        toShowPhoto(position);
                    }
                }
            }
        });
    }

    private void initData() {
        judge_title.setText("听写完成");
        judge_right.setText("选择听写错误的词语");
        judge_btn.setText("提交");
        // The grid starts with only the placeholder, so its first cell is the add button.
        dataList.add("camera_default");
        gridImageAdapter = new SendNewsGridImgAdapter(context, dataList);
        news_imgGridView.setAdapter(gridImageAdapter);
        for (int i = 0; i < work.size(); i++) {
            try {
                JSONArray arr = new JSONArray(work.get(i).getWords());
                int length = arr.length();
                for (int j = 0; j < length; j++) {
                    OneWord oneWord = new OneWord();
                    JSONObject jsonObject = arr.getJSONObject(j);
                    oneWord.setWord(jsonObject.getString("word"));
                    oneWord.setWordid(jsonObject.getString("wordid"));
                    oneWord.setWriteid(work.get(i).getId());

                    // OneWord.isRight() starts at whatever OneWord defaults to; the checkboxes
                    // only flip it.
                    oneWorkMap.put(jsonObject.getString("wordid"), oneWord);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "json转换异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void toPhotoChange() {
        Intent intent = new Intent(this, ShowImageActivity.class);
        Bundle bundle = new Bundle();
        // The gallery screen receives only real paths, with the placeholder filtered out.
        bundle.putStringArrayList("dataList", getIntentArrayList(dataList));
        bundle.putString("type", "TX");
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);

    }

    private void toShowPhoto(int position) {
        Intent intent = new Intent(this, PhotoActivity2.class);
        intent.putExtra("ID", position);
        // This removes the placeholder from dataList itself, not from a copy; the preview's result
        // code 20 branch appends it again.
        dataList.remove("camera_default");
        intent.putStringArrayListExtra("pathes", dataList);
        startActivityForResult(intent, 0);
    }

    private ArrayList<String> getIntentArrayList(ArrayList<String> dataList) {
        ArrayList<String> AddList = new ArrayList<>();
        for (String data : dataList) {
            // Filters by substring, so any path that contains "default" anywhere is dropped too.
            if (!data.contains("default")) {
                AddList.add(data);
            }
        }
        return AddList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {//回调的dataList
            // The gallery screen returns its selected paths, and the
            // placeholder is re-appended only while fewer than 3 are chosen.
            if (resultCode == RESULT_OK) {//相册选择
                //回调图片选择的集合
                tDataList = (ArrayList<String>) data.getExtras().getSerializable("dataList");
                // On a gallery result, the returned list replaces dataList entirely.
                if (tDataList != null) {
                    if (tDataList.size() < 3) {
                        tDataList.add("camera_default");
                    }
                    dataList.clear();
                    dataList.addAll(tDataList);
                    //刷新GridView
                    gridImageAdapter.notifyDataSetChanged();
                }
            } else if (resultCode == 20) {//图片预览返回的路径
                dataList.clear();
                dataList.addAll(data.getStringArrayListExtra("pathes"));
                // The preview may hand back fewer paths after deletions, so the placeholder is
                // restored once there is room.
                if (dataList.size() < 3 && !dataList.contains("camera_default")) {
                    dataList.add("camera_default");
                }
                gridImageAdapter.notifyDataSetChanged();
            }

        }
        if (requestCode == 1) {//拍照
            if (resultCode == RESULT_OK) {
                //设置图片路径
                if (dataList.size() < 3) {
                    // Inserts before the trailing placeholder; for example, [photoA,
                    // camera_default] becomes [photoA, img_path, camera_default].
                    dataList.add(dataList.size() - 1, img_path);
                } else {
                    // With size 3, index 2 is the placeholder, so it is swapped for the third
                    // photo and the add cell disappears.
                    dataList.remove(2);
                    dataList.add(img_path);
                }
                gridImageAdapter.notifyDataSetChanged();
            } else if (img_path != null) {
                // On a cancelled capture, the empty MediaStore row created in PhotoChooseOption is
                // deleted by its file path.
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?", new String[]{img_path});
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.judge_btn) {
            submit();
        }
    }

    public void submit() {
        try {
            // Blocks repeat taps while a submit is running. It is re-enabled on the local
            // exception, on an error code, on a reply that fails to parse, and on network error.
            judge_btn.setClickable(false);
            // Entries follow HashMap iteration order, not the on-screen order; the server matches
            // them by wordid.
            StringBuilder sb = new StringBuilder();
            rightCun = 0;
            if (isFreeWork) {
                for (Map.Entry<String, OneWord> entry : oneWorkMap.entrySet()) {
                    OneWord w = entry.getValue();
                    if (w.isRight()) {
                        // Free-work format: for example, a correct word gives "apple#17#1," and a
                        // wrong one gives "apple#17#2,".
                        sb.append(w.getWord() + "#" + w.getWordid() + "#1,");
                        rightCun++;
                    } else {
                        sb.append(w.getWord() + "#" + w.getWordid() + "#2,");
                    }
                }
            } else {
                for (Map.Entry<String, OneWord> entry : oneWorkMap.entrySet()) {
                    OneWord w = entry.getValue();
                    if (w.isRight()) {
                        // Assigned-work format: wordid@writeid@flag, where 1 means right and 2
                        // means wrong.
                        sb.append(w.getWordid() + "@" + w.getWriteid() + "@1,");
                        rightCun++;
                    } else {
                        sb.append(w.getWordid() + "@" + w.getWriteid() + "@2,");
                    }
                }
            }
            // Drops the trailing comma; if the map is empty, substring(0, -1) throws, and the
            // catch below re-enables the button.
            comp(sb.substring(0, sb.length() - 1));
        } catch (Exception e) {
            judge_btn.setClickable(true);
            Toast.makeText(getApplicationContext(), "出现异常", Toast.LENGTH_SHORT).show();
        }

    }

    private void comp(String str) {
        // Not cancellable, so the screen stays blocked until onSuccess or onError dismisses it.
        final ProgressDialog programDialog = new ProgressDialog(this);
        programDialog.setMessage("正在加载数据……");
        programDialog.setCanceledOnTouchOutside(false);
        programDialog.setCancelable(false);
        programDialog.show();

        String baseurl;
        if (isFreeWork) {
            baseurl = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ListeningActionThree.a";
        } else {
            baseurl = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ListeningAction.a";
        }
        RequestParams params = new RequestParams(baseurl);
        params.setMultipart(true);
        params.addBodyParameter("id", disposeid);
        params.addBodyParameter("disposeId", disposeid);
        params.addBodyParameter("personId", CommonUtil.getSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.shared_key_id), ""));
        // The same encoded string is sent under both field names.
        params.addBodyParameter("hiddeninputvalue", str);
        params.addBodyParameter("listenWords", str);
        // Each real path is compressed and uploaded as imagefile1, imagefile2, and so on, numbered
        // by its position in dataList; the placeholder is skipped.
        for (int i = 0; i < dataList.size(); i++) {
            if (!"camera_default".equals(dataList.get(i))) {
                File file = new File(dataList.get(i));
                File lubanFile = ImageCompress.LubanCompress(this, file);
                params.addBodyParameter("imagefile" + (i + 1), lubanFile);
            }
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                programDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // "01" is the only code treated as success.
                    if ("01".equals(code)) {
                        SharedPreferences sp = CommonUtil.getSharedPreferences(getApplicationContext());
                        int aInt = sp.getInt(getResources().getString(R.string.shared_key_dictationNum), 0);
                        // Lowers the stored count of pending dictations by one.
                        sp.edit().putInt(getResources().getString(R.string.shared_key_dictationNum), aInt - 1).commit();
                        // Example: 8 right out of 10 words gives 80.0, which formats as "80".
                        double i = rightCun / oneWorkMap.size() * 100;
                        Intent intent = new Intent(StuJudgeDictationActivity.this, DictationFreeOver.class);
                        intent.putExtra("accuracy", String.format("%.0f", i));
                        startActivity(intent);
                        finish();
                    } else {
                        // Other codes map to a string resource named "c" plus the code, e.g.
                        // "c02"; if no such resource exists, makeText throws, and the catch shows
                        // the parse-error toast.
                        int idString = getResources().getIdentifier("c" + jsonObject.getString("code"), "string", getPackageName());
                        judge_btn.setClickable(true);
                        Toast.makeText(getApplicationContext(), idString, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    judge_btn.setClickable(true);
                    Toast.makeText(getApplicationContext(), "返回结果json转换异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                programDialog.dismiss();
                judge_btn.setClickable(true);
                Toast.makeText(getApplicationContext(), "提交失败，服务器错误", Toast.LENGTH_SHORT).show();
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
     * Renders one list row per dictation entry, with that entry's words as checkboxes.
     */
    private class JudgeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return work.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null, so nothing may rely on getItem for this list.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses its holder; a new row inflates judge_list_item and caches the
            // container.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(StuJudgeDictationActivity.this, R.layout.judge_list_item, null);
                holder.check_box_layout = (LinearLayout) convertView.findViewById(R.id.check_box_layout);
            }
            //填入数据
            LayoutInflater inflater = (LayoutInflater) StuJudgeDictationActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled rows still hold the previous entry's checkboxes, so the container is
            // emptied before refilling.
            holder.check_box_layout.removeAllViews();
            try {
                JSONArray arr = new JSONArray(work.get(position).getWords());
                int size = arr.length();
                if (size != 0) {
                    LinearLayout l = null;
                    for (int i = 0; i < size; i++) {
                        JSONObject jsonObject = arr.getJSONObject(i);
                        View view = inflater.inflate(R.layout.words_group_item, null);
                        view.setPadding(5, 0, 0, 0);
                        CheckBox cb = (CheckBox) view.findViewById(R.id.word_cb);
                        cb.setText(jsonObject.getString("word"));
                        cb.setTag(jsonObject.getString("wordid"));
                        // The listener is attached before setChecked, so restoring a tick also
                        // writes false into the map again, which leaves it unchanged.
                        cb.setOnCheckedChangeListener(onCheckLis);
                        // Restores ticks from the map, so marks survive scrolling when rows are
                        // rebuilt.
                        if (!oneWorkMap.get(jsonObject.getString("wordid")).isRight()) {
                            cb.setChecked(true);
                        }
                        //LinearLayout一行5个
                        if (i % 5 == 0) {
                            l = new LinearLayout(StuJudgeDictationActivity.this);
                            l.setOrientation(LinearLayout.HORIZONTAL);
                            holder.check_box_layout.addView(l);
                        }
                        l.addView(view);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The holder is tagged on every call so that a recycled view can read it back.
            convertView.setTag(holder);
            return convertView;
        }
    }

    //CheckBox选中表示该词听写错误
    class OnCheckBoxListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // The checkbox tag carries the wordid set in getView; ticked means written wrong,
                // so isRight becomes false.
                oneWorkMap.get((String) buttonView.getTag()).setRight(false);
            } else {
                oneWorkMap.get((String) buttonView.getTag()).setRight(true);
            }
        }
    }

    static class ViewHolder {
        public LinearLayout check_box_layout;
    }

    /**
     * Set just before the camera launches and read when its request code 1 result arrives.
     */
    private String img_path; //图片存放路径

    /**
     * Offers gallery or camera; the gallery returns with request code 0 and the camera with
     * request code 1.
     */
    private void PhotoChooseOption() {
        // 添加选择条目
        final CharSequence[] item = {"相册", "拍照"};
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle(null)
                .setIcon(android.R.drawable.btn_star)
                .setItems(item, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {// 相册
                            toPhotoChange();
                        } else if (which == 1) {// 拍照
                            // The camera path needs mounted external storage, because the photo is
                            // written into the external media store.
                            if (Environment.getExternalStorageState()
                                    .equals(Environment.MEDIA_MOUNTED)) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                ContentValues values = new ContentValues();
                                // Inserts an empty image row so the camera has a content Uri to
                                // write the photo into.
                                Uri u = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
								/* 把这个照片的u,放到putExtra中去 */
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                                //下面加上_data为了得到路径
                                String[] projection = {MediaStore.Images.Media.DATA};
                                // Reads the row's DATA column to get a file path, which the grid
                                // and the upload both need.
                                Cursor cur = getContentResolver().query(u, projection, null, null, null);
                                //返回一个cursor
                                int column_index = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                //选中数据库中data所在列的位置
                                cur.moveToFirst();
                                img_path = cur.getString(column_index);
                                cur.close();
                                /* 拍完照片后，回到onActivityResult函数 */
                                startActivityForResult(intent, 1);
                            } else {
                                Toast.makeText(getApplicationContext(), "内存卡不存在", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }).create();
        dlg.show();
    }
}
