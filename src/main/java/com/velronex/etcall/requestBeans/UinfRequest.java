/*
 * Holds the user fields of a registration: account id, company, mobile, password, name and a user
 * limit. Only the password can be read back; the other fields have setters only and are filled
 * before the request is sent.
 */
package com.velronex.etcall.requestBeans;

/**
 * The user part of a registration.
 */
public class UinfRequest {
	private String userid;
	private String compid;
	private String mobile;
	private String pass;
	private String name;
	/**
	 * An int, so it is 0 when setMaxuser is never called.
	 */
	private int maxuser;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setCompid(String compid) {
		this.compid = compid;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMaxuser(int maxuser) {
		this.maxuser = maxuser;
	}
}
