/*
 * Holds registration state in private fields with accessors. The SipProfile constructor copies six
 * identifying fields. The others (addedStatus, expires, pjsuaId, statusCode, statusText) stay at 0
 * or null until set, so a fresh state counts as not added to the stack.
 */
package com.velronex.etcall.api;

/**
 * The registration state of a SIP account: one row of the accounts_status table. The account id is
 * the id of its SipProfile; addedStatus is 1 once the account is added to the SIP stack.
 */
public class SipProfileState {
	private long databaseId;
	private boolean active;
	private int addedStatus;
	private String displayName;
	private int expires;
	private int pjsuaId;
	private int priority;
	private String regUri;
	private int statusCode;
	private String statusText;
	private String wizard;

	public SipProfileState() {
	}

	/**
	 * profile must be non-null, because its fields are read directly.
	 */
	public SipProfileState(SipProfile profile) {
		databaseId = profile.id;
		active = profile.active;
		displayName = profile.display_name;
		priority = profile.priority;
		regUri = profile.reg_uri;
		wizard = profile.wizard;
	}

	/**
	 * Returns databaseId, which comes from setDatabaseId or from SipProfile.id. A value of -1
	 * therefore means the profile had not been stored.
	 */
	public long getAccountId() {
		return databaseId;
	}

	public void setDatabaseId(long databaseId) {
		this.databaseId = databaseId;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Only the value 1 counts as added; 0 or any other status gives false.
	 */
	public boolean isAddedToStack() {
		return addedStatus == 1;
	}

	public int getAddedStatus() {
		return addedStatus;
	}

	public void setAddedStatus(int addedStatus) {
		this.addedStatus = addedStatus;
	}

	/**
	 * displayName has no setter and wizard has no getter, so the name comes only from the profile
	 * constructor.
	 */
	public String getDisplayName() {
		return displayName;
	}

	public int getExpires() {
		return expires;
	}

	public void setExpires(int expires) {
		this.expires = expires;
	}

	public int getPjsuaId() {
		return pjsuaId;
	}

	public void setPjsuaId(int pjsuaId) {
		this.pjsuaId = pjsuaId;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getRegUri() {
		return regUri;
	}

	public void setRegUri(String regUri) {
		this.regUri = regUri;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public void setWizard(String wizard) {
		this.wizard = wizard;
	}
}
