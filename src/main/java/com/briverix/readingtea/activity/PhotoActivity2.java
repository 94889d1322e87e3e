/*
 * Previews a list of local image files one at a time, cycling through them with taps and deleting
 * the one shown. The list is this activity's own copy of the intent extra and is edited in place
 * by delete. show() wraps the index and closes the screen once the list is empty. finish is
 * overridden so every way out, including the back key, reports the edited list.
 */
package com.briverix.readingtea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.briverix.readingtea.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片预览: the chosen pictures (extra pathes) from the one at extra ID; a tap shows the next,
 * 删除 takes the shown one out. Leaving always answers result code 20 with the remaining paths.
 */
public class PhotoActivity2 extends AppCompatActivity {
    private ArrayList<String> pathes;
    private int shown;
    private ImageView photo;
    private TextView count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo2);
        ArrayList<String> given = getIntent().getStringArrayListExtra("pathes");
        // Taken into a new list, so delete edits only this activity's own list.
        pathes = given == null ? new ArrayList<String>() : new ArrayList<String>(given);
        shown = getIntent().getIntExtra("ID", 0);
        photo = (ImageView) findViewById(R.id.photo_iv);
        count = (TextView) findViewById(R.id.photo_count);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No bound check here; show() wraps the index, e.g. with 3 pictures, 2 becomes 3
                // and then 3 % 3 = 0, the first.
                shown++;
                show();
            }
        });
        findViewById(R.id.photo_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!pathes.isEmpty()) {
                    // The index was already wrapped by the last show(); removing index 2 of 3
                    // leaves 2 pictures, and 2 % 2 = 0 shows the first next.
                    pathes.remove(shown);
                }
                show();
            }
        });
        findViewById(R.id.photo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        show();
    }

    private void show() {
        if (pathes.isEmpty()) {
            finish();
            return;
        }
        // Math.max turns a negative ID extra into 0; the modulo brings an ID past the end back
        // into range.
        shown = Math.max(0, shown) % pathes.size();
        count.setText((shown + 1) + "/" + pathes.size());
        Glide.with(this).load(new File(pathes.get(shown))).into(photo);
    }

    @Override
    public void finish() {
        setResult(20, new Intent().putStringArrayListExtra("pathes", pathes));
        super.finish();
    }
}
