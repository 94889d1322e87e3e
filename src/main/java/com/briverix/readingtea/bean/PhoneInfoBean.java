package com.briverix.readingtea.bean;

/**
 * The account's bound mobile number, with the status code and message.
 */
public class PhoneInfoBean extends CommonBean {
	private String phone;

	public String getPhone() {
		return phone;
	}
}
