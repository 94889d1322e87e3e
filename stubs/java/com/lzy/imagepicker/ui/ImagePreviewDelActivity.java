// Stand-in for lzy ImagePicker's preview screen: named only by app code that never runs, so no screen of its own.
package com.lzy.imagepicker.ui;

import android.app.Activity;

public class ImagePreviewDelActivity extends Activity {
}
