/*
 * Holds one submitted equation, its correct answer and the student's answer, all as strings;
 * nothing here compares them or marks the answer right or wrong.
 */
package com.briverix.readingtea.bean;

/**
 * 一道已提交的算式: the equation, its correct answer and the student's answer.
 */
public class MathWork {
	private String equation;
	private String answer;
	private String stuanswer;

	public String getEquation() {
		return equation;
	}

	public void setEquation(String equation) {
		this.equation = equation;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getStuanswer() {
		return stuanswer;
	}

	public void setStuanswer(String stuanswer) {
		this.stuanswer = stuanswer;
	}
}
