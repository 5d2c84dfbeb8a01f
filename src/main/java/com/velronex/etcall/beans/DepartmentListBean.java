/*
 * Holds one entry of a department list: the company name and id, a phone number, and two integer
 * ids named bid and eid.
 */
package com.velronex.etcall.beans;

public class DepartmentListBean {
	
	private String  comname;
	/**
	 * Both int ids default to 0 when never set, so 0 cannot be told apart from a missing id.
	 */
	private int  bid;
	private String compid;
	private int eid ;
	private String telno;
	public String getComname() {
		return comname;
	}
	public void setComname(String comname) {
		this.comname = comname;
	}
	public int getBid() {
		return bid;
	}
	public void setBid(int bid) {
		this.bid = bid;
	}
	public String getCompid() {
		return compid;
	}
	public void setCompid(String compid) {
		this.compid = compid;
	}
	public int getEid() {
		return eid;
	}
	public void setEid(int eid) {
		this.eid = eid;
	}
	public String getTelno() {
		return telno;
	}
	public void setTelno(String telno) {
		this.telno = telno;
	}
	
	
}
