package com.briverix.readingtea.bean;

import java.io.Serializable;

/**
 * 口算题: one equation of a work as the student answers it. suanshi is the equation shown (× ÷),
 * answer the correct answer, id the equation's key in the bank, workId the equation's id within
 * the work (sent back with the answers); inputAnswer and score (1 right, 0 wrong) are the
 * student's.
 */
public class Arithmetic implements Serializable {
	private String id;
	private String workId;
	private String suanshi;
	private String answer;
	private String inputAnswer;
	private int score;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public String getSuanshi() {
		return suanshi;
	}

	public void setSuanshi(String suanshi) {
		this.suanshi = suanshi;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getInputAnswer() {
		return inputAnswer;
	}

	public void setInputAnswer(String inputAnswer) {
		this.inputAnswer = inputAnswer;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
