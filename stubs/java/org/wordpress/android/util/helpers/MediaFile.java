// Stand-in for the WordPress editor library's media item (org.wordpress.android.util.helpers.MediaFile), written from the app's calls.
package org.wordpress.android.util.helpers;

public class MediaFile {
    private String mediaId;
    private boolean video;
    private String fileURL;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getFileURL() {
        return fileURL;
    }

    public void setFileURL(String fileURL) {
        this.fileURL = fileURL;
    }
}
