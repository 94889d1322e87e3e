/*
 * Mutable record of one word with its word and write ids; isRight starts true, so a new word
 * counts as right until setRight(false) is called.
 */
package com.briverix.readingtea.bean;

public class OneWord {
	private String wordid;
	private String writeid;
	private boolean isRight = true;
	private String word;
	public String getWordid() {
		return wordid;
	}
	public void setWordid(String wordid) {
		this.wordid = wordid;
	}
	public String getWriteid() {
		return writeid;
	}
	public void setWriteid(String writeid) {
		this.writeid = writeid;
	}
	public boolean isRight() {
		return isRight;
	}
	public void setRight(boolean isRight) {
		this.isRight = isRight;
	}
	
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}

}
