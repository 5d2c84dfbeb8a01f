package com.velronex.etcall.requestBeans;

/**
 * Body of sys/get_c_list and user/get_u_doc: the number, its area code and the company.
 */
public class CListRequest {
	private String tel;
	private String acode;
	private String compid;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAcode() {
		return acode;
	}

	public void setAcode(String acode) {
		this.acode = acode;
	}

	public void setCompid(String compid) {
		this.compid = compid;
	}
}
