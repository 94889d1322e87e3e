// Stand-in for lzy ImagePicker's ImageItem: one picked picture file.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    /** The picture's file path. */
    public String path;
}
