package com.briverix.readingtea.activity.dictation;

import java.io.Serializable;

/**
 * 听写词组: one item of a dictation work as the server sends it (words = JSON array text of
 * {word, wordid}, wordPhonetic = the parts shown while it plays, url = its audio under the file
 * URL); passed between the dictation screens as a Serializable list.
 */
public class Words implements Serializable {
    private String words;
    private String wordPhonetic;
    private String id;
    private String wordDetail;
    private String url;

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getWordPhonetic() {
        return wordPhonetic;
    }

    public void setWordPhonetic(String wordPhonetic) {
        this.wordPhonetic = wordPhonetic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWordDetail() {
        return wordDetail;
    }

    public void setWordDetail(String wordDetail) {
        this.wordDetail = wordDetail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
