/*
 * Plain data holder of six string fields and one int field, each read and written only through its
 * own getter and setter with no checks or conversion; RedoWorkJBeans carries a list of these as
 * its content, and nothing here fills the fields itself.
 */
package com.briverix.readingtea.activity.analysis.bean;

public class RedoWorkBean {
    private String id;
    private String stuRecordUrl;
    /**
     * Lengths are kept as strings, so a caller needing a number must parse them and handle null or
     * non-numeric text.
     */
    private String stuFileLength;
    private String teaReplyUrl;
    private String teaFileLength;
    private String stuSubmitTime;
    /**
     * An int rather than a boolean; it stays 0 until setIsReaded is called.
     */
    private int isReaded;

    public String getStuFileLength() {
        return stuFileLength;
    }

    public void setStuFileLength(String stuFileLength) {
        this.stuFileLength = stuFileLength;
    }

    public String getTeaFileLength() {
        return teaFileLength;
    }

    public void setTeaFileLength(String teaFileLength) {
        this.teaFileLength = teaFileLength;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStuRecordUrl() {
        return stuRecordUrl;
    }

    public void setStuRecordUrl(String stuRecordUrl) {
        this.stuRecordUrl = stuRecordUrl;
    }

    public String getTeaReplyUrl() {
        return teaReplyUrl;
    }

    public void setTeaReplyUrl(String teaReplyUrl) {
        this.teaReplyUrl = teaReplyUrl;
    }

    public String getStuSubmitTime() {
        return stuSubmitTime;
    }

    public void setStuSubmitTime(String stuSubmitTime) {
        this.stuSubmitTime = stuSubmitTime;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }
}
