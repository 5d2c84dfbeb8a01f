package com.velronex.etcall.requestBeans;

/**
 * Body of sys/get_sms_code sent from registration; type is 1.
 */
public class SmsCodeRequest {
	private String userid;
	private String mobile;
	private int type;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setType(int type) {
		this.type = type;
	}
}
