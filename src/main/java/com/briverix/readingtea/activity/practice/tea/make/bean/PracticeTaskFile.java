package com.briverix.readingtea.activity.practice.tea.make.bean;

import java.io.Serializable;

/**
 * A file of a group task: its type (9606001 video, 9606002 audio, 9606003 picture) and its file name.
 */
public class PracticeTaskFile implements Serializable {
    private Integer fileType;
    private String filePath;

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
