package com.velronex.etcall.beans;

/**
 * Body of sys/get_sms_code sent from the family number screen; type is "1".
 */
public class CodeBean {
	private String userid;
	private String type;
	private String mobile;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
