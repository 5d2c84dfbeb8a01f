package com.velronex.etcall.beans;

/**
 * Body of user/add_fam_user: binds a family number to the user.
 */
public class AddNumberRequest {
	private String userid;
	private String compid;
	private String mobile;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setCompid(String compid) {
		this.compid = compid;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
