// Stand-in for the WordPress editor library's image settings dialog (org.wordpress.android.editor.ImageSettingsDialogFragment), written from the app's calls.
package org.wordpress.android.editor;

import android.app.DialogFragment;

public class ImageSettingsDialogFragment extends DialogFragment {
    /** Closes the dialog (the host's back key does this while it shows). */
    public void dismissFragment() {
        dismiss();
    }
}
