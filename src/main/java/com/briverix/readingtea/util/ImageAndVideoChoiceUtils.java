package com.briverix.readingtea.util;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Opens the picture picker for an activity with the options set here; the chosen files come back
 * to the activity's onActivityResult (request 188), read with PictureSelector.obtainMultipleResult.
 */
public class ImageAndVideoChoiceUtils {

    private final Activity activity;
    private boolean compress;
    private boolean camera;
    private boolean imagesOnly;
    private List<LocalMedia> selectImgList;

    private ImageAndVideoChoiceUtils(Activity activity) {
        this.activity = activity;
    }

    public static ImageAndVideoChoiceUtils create(Activity activity) {
        return new ImageAndVideoChoiceUtils(activity);
    }

    /** Chosen pictures also come as compressed copies (LocalMedia.getCompressPath). */
    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    /** The picker also offers to take a photo. */
    public void setCamera(boolean camera) {
        this.camera = camera;
    }

    /** true: pictures only; false: pictures and videos. */
    public void setChooseMode(boolean imagesOnly) {
        this.imagesOnly = imagesOnly;
    }

    /** Pictures shown as already chosen. */
    public void setSelectImgList(List<LocalMedia> selectImgList) {
        this.selectImgList = selectImgList;
    }

    /** Lets the user choose up to maxSelectNum pictures (or take one). */
    public void goToChoosePhotoAndTake(int maxSelectNum) {
        PictureSelector.create(activity)
                .openGallery(imagesOnly ? PictureMimeType.ofImage() : PictureMimeType.ofAll())
                .maxSelectNum(maxSelectNum)
                .selectionMode(maxSelectNum == 1 ? PictureConfig.SINGLE : PictureConfig.MULTIPLE)
                .isCamera(camera)
                .compress(compress)
                .selectionMedia(selectImgList)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
