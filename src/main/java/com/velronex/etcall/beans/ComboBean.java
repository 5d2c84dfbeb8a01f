/*
 * Describes one calling package as plain strings, including the fee, and links its call
 * permissions through a nested Perms object, so callers must parse any numeric text themselves.
 */
package com.velronex.etcall.beans;

public class ComboBean {
	//套餐编号
	private String fid;
	//套餐名称
	private String fname;
	//套餐资费
	private String fee;
	//套餐生效方式
	private String rlcnt;
	
	private String tunit;
	
	/**
	 * Null until setPerms is called, so readers of getPerms must check it.
	 */
	private Perms perms;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getRlcnt() {
		return rlcnt;
	}

	public void setRlcnt(String rlcnt) {
		this.rlcnt = rlcnt;
	}

	public String getTunit() {
		return tunit;
	}

	public void setTunit(String tunit) {
		this.tunit = tunit;
	}

	public Perms getPerms() {
		return perms;
	}

	public void setPerms(Perms perms) {
		this.perms = perms;
	}
	
	
	
	
}
