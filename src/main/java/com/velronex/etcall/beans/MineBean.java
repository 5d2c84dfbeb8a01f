package com.velronex.etcall.beans;

/**
 * Reply of user/get_personal_inf; code 1 is success.
 */
public class MineBean {
	private int code;
	private UserInformations data;

	public int getCode() {
		return code;
	}

	public UserInformations getData() {
		return data;
	}
}
