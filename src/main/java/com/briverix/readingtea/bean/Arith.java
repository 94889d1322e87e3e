package com.briverix.readingtea.bean;

/**
 * 一名学生对一道算式的作答: the student's name, answer and whether it was right ("1") or not.
 */
public class Arith {
	private String name;
	private String answer;
	private String iscorrect;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getIscorrect() {
		return iscorrect;
	}

	public void setIscorrect(String iscorrect) {
		this.iscorrect = iscorrect;
	}
}
