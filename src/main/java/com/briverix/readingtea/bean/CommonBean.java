/*
 * Holds a response code and msg string pair, with no behavior of its own.
 */
package com.briverix.readingtea.bean;

public class CommonBean {
	public String code;
	public String msg;

}
