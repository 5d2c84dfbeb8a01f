package com.velronex.etcall.beans;

/**
 * Body of user/com_question: one feedback text and its time.
 */
public class SubmitFeedBack {
	private String userid;
	private String con;
	private String tm;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setCon(String con) {
		this.con = con;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}
}
