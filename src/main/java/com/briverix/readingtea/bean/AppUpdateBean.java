/*
 * Holds one app update's download address, version name and code, release notes and message, all
 * as strings behind plain getters and setters.
 */
package com.briverix.readingtea.bean;

/**
 * An app update as the update service describes it.
 */
public class AppUpdateBean {
    private String downloadURL;
    private String versionName;
    /**
     * Kept as text, so comparing it numerically with an installed version code needs a conversion
     * first.
     */
    private String versionCode;
    private String releaseNote;
    private String message;

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
