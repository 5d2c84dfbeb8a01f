package com.velronex.etcall.beans;

/**
 * The edited profile attributes of user/set_personal_inf; only the set ones are sent.
 */
public class Atts {
	private String name;
	private String sex;
	private String bthd;
	private String mobile;

	public void setName(String name) {
		this.name = name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setBthd(String bthd) {
		this.bthd = bthd;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
