package com.briverix.readingtea.bean;

/**
 * 学生朗读作业: one student's row of a reading homework as the teacher checks it. id is the row
 * (disposeid, "0" when there is none); url/fileLength are the student's recording, fileReplyUrl/
 * fileReplyLength the teacher's voice reply ("" when none); up counts the likes and flag is "1"
 * when this teacher has liked it.
 */
public class Student {
    private String name;
    private String id;
    private String up;
    private String url;
    private String flag;
    private String fileLength;
    private String fileReplyUrl;
    private String fileReplyLength;
    private String personId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFileLength() {
        return fileLength;
    }

    public void setFileLength(String fileLength) {
        this.fileLength = fileLength;
    }

    public String getFileReplyUrl() {
        return fileReplyUrl;
    }

    public void setFileReplyUrl(String fileReplyUrl) {
        this.fileReplyUrl = fileReplyUrl;
    }

    public void setFileReplyLength(String fileReplyLength) {
        this.fileReplyLength = fileReplyLength;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
