/*
 * Mirrors the get_self reply as nested read-only classes: data holds the employee, the branch and
 * the company. Only getters are declared, so values arrive by reflection, and a key absent from
 * the reply leaves its field null, or 0 for the ints.
 */
package com.velronex.etcall.beans;

import java.util.List;

/**
 * Reply of contact/get_self: the user as employee, with branch and company.
 */
public class MyBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private EmployeeBean employee;
		private BranchBean branch;
		private CompBean company;

		public EmployeeBean getEmployee() {
			return employee;
		}

		public BranchBean getBranch() {
			return branch;
		}

		public CompBean getCompany() {
			return company;
		}

		public static class EmployeeBean {
			private int eid;
			private String empname;
			private String emptelno;
			private String empmobile;
			private String empsex;
			private String empmail;
			/**
			 * Each duty entry carries only a name in dname; the list is null, not empty, when the
			 * reply has no such key.
			 */
			private List<EmpDutiesBean> emp_duties;

			public int getEid() {
				return eid;
			}

			public String getEmpname() {
				return empname;
			}

			public String getEmptelno() {
				return emptelno;
			}

			public String getEmpmobile() {
				return empmobile;
			}

			public String getEmpsex() {
				return empsex;
			}

			public String getEmpmail() {
				return empmail;
			}

			public List<EmpDutiesBean> getEmp_duties() {
				return emp_duties;
			}

			public static class EmpDutiesBean {
				private String dname;

				public String getDname() {
					return dname;
				}
			}
		}

		public static class BranchBean {
			private int bid;
			private String bname;

			public int getBid() {
				return bid;
			}

			public String getBname() {
				return bname;
			}
		}

		public static class CompBean {
			private String compname;
			/**
			 * complogo is kept as the string the reply gives, with no URL building here.
			 */
			private String complogo;

			public String getCompname() {
				return compname;
			}

			public String getComplogo() {
				return complogo;
			}
		}
	}
}
