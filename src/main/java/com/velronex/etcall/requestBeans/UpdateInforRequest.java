/*
 * Pairs the account id with an Atts object for the personal information update; both are filled by
 * setters before sending.
 */
package com.velronex.etcall.requestBeans;

import com.velronex.etcall.beans.Atts;

/**
 * Body of user/set_personal_inf.
 */
public class UpdateInforRequest {
	private String userid;
	private Atts atts;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setAtts(Atts atts) {
		this.atts = atts;
	}
}
