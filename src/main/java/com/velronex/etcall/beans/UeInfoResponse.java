/*
 * Holds a response's integer msg and code pair; both are 0 until set.
 */
package com.velronex.etcall.beans;

public class UeInfoResponse {
	private  int msg;
	private  int code;
	public int getCode() {
		return code;
	}
	public int getMsg() {
		return msg;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setMsg(int msg) {
		this.msg = msg;
	}
	
	
	
}
