/*
 * Holds a company's network settings: its name and id, private-network addresses for the app, XMPP
 * and SIP services, the user limit, a state string and a video value, read and written through
 * plain accessors.
 */
package com.velronex.etcall.beans;

public class IPSettingBean {
	private String cname;
	private String compid;
	/**
	 * An int here, while CompList keeps its contact version as a String.
	 */
	private int contact;
	private String lan_app;//app专网地址
	private String lan_xmpp;//xmpp专网地址
	private String lan_sip;//sip专网地址
	/**
	 * Kept as a String, so a caller comparing it with CompList's int maxuser has to parse it
	 * first.
	 */
	private String maxuser;
	private String state;
	 private int video;
	
	

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCompid() {
		return compid;
	}

	public void setCompid(String compid) {
		this.compid = compid;
	}

	public int getContact() {
		return contact;
	}

	public void setContact(int contact) {
		this.contact = contact;
	}

	public String getLan_app() {
		return lan_app;
	}

	public void setLan_app(String lan_app) {
		this.lan_app = lan_app;
	}

	public String getLan_xmpp() {
		return lan_xmpp;
	}

	public void setLan_xmpp(String lan_xmpp) {
		this.lan_xmpp = lan_xmpp;
	}

	public String getLan_sip() {
		return lan_sip;
	}

	public void setLan_sip(String lan_sip) {
		this.lan_sip = lan_sip;
	}

	public String getMaxuser() {
		return maxuser;
	}

	public void setMaxuser(String maxuser) {
		this.maxuser = maxuser;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getVideo() {
		return video;
	}

	public void setVideo(int video) {
		this.video = video;
	}
	
	
}
