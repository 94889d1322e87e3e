// Stand-in for lzy ImagePicker's picker screen: named only by app code that never runs, so no screen of its own.
package com.lzy.imagepicker.ui;

import android.app.Activity;

public class ImageGridActivity extends Activity {
}
