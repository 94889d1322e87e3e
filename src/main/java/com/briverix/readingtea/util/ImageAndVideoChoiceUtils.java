package com.briverix.readingtea.util;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Opens the picture picker for an activity with the options set here; the chosen files come back
 * to the activity's onActivityResult (request 188 for pictures, 189 for videos), read with
 * PictureSelector.obtainMultipleResult. Also opens the preview of a picture or a video.
 */
public class ImageAndVideoChoiceUtils {

    /** The request code of the video picker. */
    public static final int CHOOSE_VIDEO_REQUEST = 189;

    private final Activity activity;
    private boolean compress;
    private boolean camera;
    private boolean imagesOnly;
    private List<LocalMedia> selectImgList;
    private List<LocalMedia> selectVideoList;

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

    /** Videos shown as already chosen. */
    public void setSelectVideoList(List<LocalMedia> selectVideoList) {
        this.selectVideoList = selectVideoList;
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

    /** Lets the user choose up to maxSelectNum videos. */
    public void goToChooseVideoAndCamera(int maxSelectNum) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(maxSelectNum)
                .selectionMode(maxSelectNum == 1 ? PictureConfig.SINGLE : PictureConfig.MULTIPLE)
                .isCamera(camera)
                .selectionMedia(selectVideoList)
                .forResult(CHOOSE_VIDEO_REQUEST);
    }

    /** Shows the pictures of the list, starting at position. */
    public void goToPicturePreview(int position, List<LocalMedia> medias) {
        PictureSelector.create(activity).externalPicturePreview(position, medias);
    }

    /** Plays a video file. */
    public void goToVideoPreview(String path) {
        PictureSelector.create(activity).externalPictureVideo(path);
    }
}
