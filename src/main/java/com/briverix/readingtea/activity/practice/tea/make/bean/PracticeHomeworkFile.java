package com.briverix.readingtea.activity.practice.tea.make.bean;

/**
 * A file of a homework: its type (9606001 video, 9606002 audio, 9606003 picture) and its file name.
 */
public class PracticeHomeworkFile {
    private String fileType;
    private String filePath;

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
