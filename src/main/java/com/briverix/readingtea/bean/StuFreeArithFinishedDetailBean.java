/*
 * Response shape for one finished arithmetic detail: name, score and time strings plus a list of
 * equations, each pairing the expected answer with the student's answer.
 */
package com.briverix.readingtea.bean;

import java.util.List;

public class StuFreeArithFinishedDetailBean {
	public String code;
	public Content content;

	public static class Content {
		public List<Equation> equation;
		public String usedtime;
		public String submittime;
		public String score;
		public String name;

		public static class Equation {
			public String answer;
			public String stuanswer;
			public String equation;
			public String recordid;
		}
	}
}
