// Stand-in for lzy ImagePicker's settings holder, as far as the app calls it (only its unused picker path does).
package com.lzy.imagepicker;

public class ImagePicker {
    private static final ImagePicker INSTANCE = new ImagePicker();
    private int selectLimit = 9;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    /** How many pictures the picker lets the user choose. */
    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }
}
