// Stand-in for PictureSelector 2.x's picker screen: lists the device's pictures folder to choose from; also shows a preview.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Picker: one check box per file of the pictures folder (newest first) whose kind fits the asked
 * mime type; "确定" returns the checked files, in the order checked, and the preselected items that
 * the folder doesn't list, as the result PictureSelector.obtainMultipleResult reads. Compressed
 * copies of local pictures go to the picker's cache.
 */
public class PictureSelectorActivity extends Activity {
    static final String EXTRA_MIME_TYPE = "mimeType";
    static final String EXTRA_MAX = "maxSelectNum";
    static final String EXTRA_MIN = "minSelectNum";
    static final String EXTRA_COMPRESS = "compress";
    static final String EXTRA_SELECTED = "selectList";
    static final String EXTRA_PREVIEW = "previewList";
    static final String EXTRA_POSITION = "position";
    static final String EXTRA_VIDEO = "videoPath";
    private static final int MAX_SIDE = 1280;

    private final List<LocalMedia> chosen = new ArrayList<>();
    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_VIDEO)) {
            VideoView video = new VideoView(this);
            setContentView(video);
            video.setVideoPath(intent.getStringExtra(EXTRA_VIDEO));
            video.start();
            return;
        }
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        setContentView(page);
        if (intent.hasExtra(EXTRA_PREVIEW)) {
            List<LocalMedia> medias = intent.getParcelableArrayListExtra(EXTRA_PREVIEW);
            int position = intent.getIntExtra(EXTRA_POSITION, 0);
            TextView title = new TextView(this);
            title.setText((position + 1) + "/" + medias.size());
            page.addView(title);
            // Only the picture at position is shown, with no way to move to the others. The
            // library's external preview lets the user swipe through the whole list.
            ImageView image = new ImageView(this);
            page.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            Glide.with(this).load(medias.get(position).getPath()).into(image);
            return;
        }
        max = intent.getIntExtra(EXTRA_MAX, 9);
        int kind = intent.getIntExtra(EXTRA_MIME_TYPE, PictureMimeType.ofImage());
        List<String> preselected = new ArrayList<>();
        List<LocalMedia> selected = intent.getParcelableArrayListExtra(EXTRA_SELECTED);
        if (selected != null) {
            for (LocalMedia media : selected) {
                preselected.add(media.getPath());
            }
        }
        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(rows);
        page.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // The library reads the device's media store across all albums. This picker sees only
        // files under the public pictures directory, including its sub-folders.
        for (File file : listFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), kind)) {
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            media.setPictureType(PictureMimeType.fileToType(file.getName()));
            media.setMimeType(PictureMimeType.pictureToVideo(media.getPictureType()));
            CheckBox row = new CheckBox(this);
            row.setText(file.getName());
            rows.addView(row);
            row.setChecked(preselected.remove(file.getPath()) && chosen.size() < max && chosen.add(media));
            row.setOnCheckedChangeListener((box, checked) -> {
                if (!checked) {
                    chosen.remove(media);
                } else if (chosen.size() < max) {
                    chosen.add(media);
                } else {
                    box.setChecked(false);
                    Toast.makeText(this, "你最多可以选择" + max + "个文件", Toast.LENGTH_SHORT).show();
                }
            });
        }
        for (int i = 0; selected != null && i < selected.size(); i++) {
            if (preselected.contains(selected.get(i).getPath())) {
                chosen.add(selected.get(i)); // the library keeps every preselected item, e.g. a server picture
            }
        }
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(v -> finishWithChosen());
        page.addView(done);
    }

    private void finishWithChosen() {
        // With too few files checked, the button silently does nothing here. The library tells the
        // user the minimum count in a toast.
        if (chosen.isEmpty() || chosen.size() < getIntent().getIntExtra(EXTRA_MIN, 0)) {
            return;
        }
        boolean compress = getIntent().getBooleanExtra(EXTRA_COMPRESS, false);
        for (LocalMedia media : chosen) {
            if (compress && media.getMimeType() == PictureMimeType.ofImage() && new File(media.getPath()).isFile()) {
                media.setCompressPath(compress(new File(media.getPath())));
            }
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(chosen)));
        finish();
    }

    /** A smaller JPEG copy (longer side at most MAX_SIDE), or the file itself when that is not smaller. */
    private String compress(File source) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            return source.getPath();
        }
        File copy = new File(PictureFileUtils.getCacheDir(this), System.currentTimeMillis() + "_" + source.getName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(copy)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        } catch (IOException e) {
            copy.delete();
            return source.getPath();
        }
        if (copy.length() == 0 || copy.length() >= source.length()) {
            copy.delete();
            return source.getPath();
        }
        return copy.getPath();
    }

    /** The folder's files (and its sub-folders') of the asked kind (ofAll: pictures and videos), newest first. */
    private static List<File> listFiles(File dir, int kind) {
        List<File> found = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    found.addAll(listFiles(file, kind));
                    continue;
                }
                String type = PictureMimeType.fileToType(file.getName());
                int fileKind = PictureMimeType.pictureToVideo(type);
                if (type != null && (kind == fileKind || (kind == PictureMimeType.ofAll() && fileKind != PictureMimeType.ofAudio()))) {
                    found.add(file);
                }
            }
        }
        found.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return found;
    }
}
