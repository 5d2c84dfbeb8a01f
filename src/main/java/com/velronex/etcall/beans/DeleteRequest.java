/*
 * Write-only request body: two setters and no getters, with unset fields left null.
 */
package com.velronex.etcall.beans;

/**
 * Body of user/del_fam_user.
 */
public class DeleteRequest {
	private String userid;
	private String mobile;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
