/*
 * Carries the user id with the old and new password; only the user id can be read back, and the
 * two passwords have setters alone.
 */
package com.velronex.etcall.beans;

/**
 * Body of user/mod_pass.
 */
public class UpdatePasswordBean {
	private String userid;
	private String oldpass;
	private String newpass;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setOldpass(String oldpass) {
		this.oldpass = oldpass;
	}

	public void setNewpass(String newpass) {
		this.newpass = newpass;
	}
}
