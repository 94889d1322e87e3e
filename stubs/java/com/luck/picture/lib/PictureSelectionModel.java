// Stand-in for PictureSelector 2.x's PictureSelectionModel: the picker's options, then forResult starts it.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final Activity activity;
    private final Intent intent;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        intent = new Intent(activity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_MIME_TYPE, mimeType);
    }

    public PictureSelectionModel maxSelectNum(int max) {
        intent.putExtra(PictureSelectorActivity.EXTRA_MAX, max);
        return this;
    }

    public PictureSelectionModel minSelectNum(int min) {
        intent.putExtra(PictureSelectorActivity.EXTRA_MIN, min);
        return this;
    }

    /** PictureConfig.SINGLE: one file; MULTIPLE: up to maxSelectNum. */
    public PictureSelectionModel selectionMode(int mode) {
        // SINGLE works here by setting the maximum to 1, so a later maxSelectNum call undoes it.
        // The library keeps the selection mode apart from the maximum, so call order does not
        // matter there.
        if (mode == PictureConfig.SINGLE) {
            intent.putExtra(PictureSelectorActivity.EXTRA_MAX, 1);
        }
        return this;
    }

    /** The stand-in has no camera; the picker lists stored files only. */
    public PictureSelectionModel isCamera(boolean camera) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        intent.putExtra(PictureSelectorActivity.EXTRA_COMPRESS, compress);
        return this;
    }

    /** Files shown as already chosen. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) {
        if (selected != null) {
            intent.putParcelableArrayListExtra(PictureSelectorActivity.EXTRA_SELECTED, new ArrayList<>(selected));
        }
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
