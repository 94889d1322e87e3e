/*
 * Public string fields describing one free dictation homework entry, including its accuracy.
 */
package com.briverix.readingtea.bean;

public class FreeDictationBean {
	public String homeworkName;//作业名称
	public String workid;
	public String disposeid;
	public String subType;
	public String accuracy;//正确率
}
