// Stand-in for the WordPress editor library's upload listener (org.wordpress.android.editor.EditorMediaUploadListener), written from the app's calls.
package org.wordpress.android.editor;

import org.wordpress.android.util.helpers.MediaFile;

/** What the host tells the editor about the upload of a media item it inserted. */
public interface EditorMediaUploadListener {
    void onMediaUploadSucceeded(String localId, MediaFile mediaFile);

    void onMediaUploadProgress(String localId, float progress);

    void onMediaUploadFailed(String localId, String errorMessage);
}
