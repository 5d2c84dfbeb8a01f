package com.velronex.etcall.beans;

/**
 * Body of user/login_status; status is 1 online, 0 offline.
 */
public class LoginNotificationRequest {
	private String userid;
	private int status;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
