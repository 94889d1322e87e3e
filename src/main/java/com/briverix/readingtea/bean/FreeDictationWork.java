package com.briverix.readingtea.bean;

/**
 * 自由练习的词语: one word of a free dictation kept on the device (DictationManager) under the
 * free work's id: the word, its id, its pinyin and its audio path.
 */
public class FreeDictationWork {
    public String workId;
    public String wordId;
    public String word;
    public String spell;
    public String url;

    public FreeDictationWork(String workId, String wordId, String word, String spell, String url) {
        this.workId = workId;
        this.wordId = wordId;
        this.word = word;
        this.spell = spell;
        this.url = url;
    }
}
