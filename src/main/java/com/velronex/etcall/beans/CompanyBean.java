/*
 * Read as getData().getCompanyList(); both levels are read-only, with no setters.
 */
package com.velronex.etcall.beans;

import java.util.List;

/**
 * Reply of sys/get_c_list: {data:{companyList:[CompList]}}.
 */
public class CompanyBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<CompList> companyList;

		public List<CompList> getCompanyList() {
			return companyList;
		}
	}
}
