/*
 * Lets the user tick pictures from the public Pictures folder in a grid and returns the ticked
 * paths. onCreate lists the folder, sorts it newest first and keeps only files whose extension
 * names an image. The chosen list starts as a copy of the paths passed in. It is the single shared
 * state, read by the adapter and the OK button. Every tap toggles a path within the limit, then
 * calls showCount, which updates the OK label and redraws the checkboxes.
 */
package com.briverix.readingtea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.briverix.readingtea.R;
import com.briverix.readingtea.adapter.RowAdapter;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相册选图: the pictures of the device's pictures folder, newest first, to tick (extras: dataList =
 * the paths already chosen, type "TX" = dictation photos, at most 3; otherwise at most 8).
 * 确定 returns RESULT_OK with the chosen paths as the Serializable extra dataList.
 */
public class ShowImageActivity extends AppCompatActivity {
    private final List<String> pictures = new ArrayList<String>();
    private ArrayList<String> chosen;
    private int max;
    private Button ok;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        ArrayList<String> given = getIntent().getStringArrayListExtra("dataList");
        // Paths passed in stay in chosen even if they are not in this folder; they count toward
        // max and are returned again.
        chosen = given == null ? new ArrayList<String>() : new ArrayList<String>(given);
        // Any other or missing type gets the limit of 8.
        max = "TX".equals(getIntent().getStringExtra("type")) ? 3 : 8;
        // listFiles returns null when the folder is missing or unreadable; the next line turns
        // that into an empty list.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        List<File> found = new ArrayList<File>(Arrays.asList(files == null ? new File[0] : files));
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Arguments swapped, b before a, so the file with the later lastModified comes
                // first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File f : found) {
            // The name is lowercased first, so e.g. IMG_1.JPEG passes, while notes.txt and
            // subfolders are left out.
            if (f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                pictures.add(f.getPath());
            }
        }
        ok = (Button) findViewById(R.id.show_image_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("dataList", chosen);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        findViewById(R.id.show_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new PictureAdapter();
        GridView grid = (GridView) findViewById(R.id.show_image_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = pictures.get(position);
                // A tap on a ticked picture always unticks it, even at the limit. A new one is
                // added only while fewer than max are chosen, e.g. a fourth tap with type TX shows
                // the toast.
                if (chosen.contains(path)) {
                    chosen.remove(path);
                } else if (chosen.size() < max) {
                    chosen.add(path);
                } else {
                    Toast.makeText(getApplicationContext(), "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
                }
                showCount();
            }
        });
        showCount();
    }

    private void showCount() {
        ok.setText("确定(" + chosen.size() + "/" + max + ")");
        // Redraws the grid so each checkbox matches chosen after a toggle.
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds each grid cell: the picture loaded by Glide from its file, the file name as content
     * description, and the checkbox checked when the path is in chosen.
     */
    private class PictureAdapter extends RowAdapter<String> {
        PictureAdapter() {
            super(ShowImageActivity.this, pictures, R.layout.show_image_item);
        }

        @Override
        protected void bind(View convertView, String path) {
            ImageView image = (ImageView) convertView.findViewById(R.id.show_image_iv);
            image.setContentDescription(new File(path).getName());
            Glide.with(ShowImageActivity.this).load(new File(path)).into(image);
            ((CheckBox) convertView.findViewById(R.id.show_image_cb)).setChecked(chosen.contains(path));
        }
    }
}
