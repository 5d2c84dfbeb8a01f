/*
 * Read-only holder for one branch reply. DataBean has three lists, each element a nested class
 * with getters only. Routine entries carry bid, bname, lvl and parent_id. Branch entries carry
 * only bid and bname. Employee entries add a name, a phone number, a friend value and their
 * duties.
 */
package com.velronex.etcall.beans;

import java.util.List;

/**
 * Reply of contact/get_contacts: the departments and staff of one branch (key "empolyees" as sent).
 */
public class CompanyListBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<RoutinesBean> routines;
		private List<BranchesBean> branches;
		/**
		 * The spelling matches the existing class comment and the getter, so all three change
		 * together.
		 */
		private List<EmpolyeesBean> empolyees;

		public List<RoutinesBean> getRoutines() {
			return routines;
		}

		public List<BranchesBean> getBranches() {
			return branches;
		}

		public List<EmpolyeesBean> getEmpolyees() {
			return empolyees;
		}

		public static class RoutinesBean {
			private int bid;
			private String bname;
			private int lvl;
			private int parent_id;

			public int getBid() {
				return bid;
			}

			public String getBname() {
				return bname;
			}

			public int getLvl() {
				return lvl;
			}

			public int getParent_id() {
				return parent_id;
			}
		}

		public static class BranchesBean {
			private int bid;
			private String bname;

			public int getBid() {
				return bid;
			}

			public String getBname() {
				return bname;
			}
		}

		public static class EmpolyeesBean {
			private String empname;
			private String emptelno;
			/**
			 * An int kept as received; this class gives it no meaning.
			 */
			private int friend;
			/**
			 * An employee may list several duties, and each holds only a dname.
			 */
			private List<EmpDutiesBean> emp_duties;

			public String getEmpname() {
				return empname;
			}

			public String getEmptelno() {
				return emptelno;
			}

			public int getFriend() {
				return friend;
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
	}
}
