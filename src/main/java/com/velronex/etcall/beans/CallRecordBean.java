/*
 * Holds one call log row in private fields, each with a getter and setter, except recordId, which
 * can be set but not read back. No field is checked or derived. Start, answer and end times and
 * duration are stored exactly as given, and nothing ties duration to those times.
 */
package com.velronex.etcall.beans;

/**
 * One row of the call log table etcall_records; direction 0 is outgoing, 1 incoming.
 */
public class CallRecordBean {
	/**
	 * Write-only here: no getter exists, so the id cannot be read back through this class.
	 */
	private int recordId;
	private String accountId;
	private String contactId;
	private String contactName;
	private String uri;
	private int direction;
	private int callResult;
	private long startTime;
	private long answerTime;
	private long endTime;
	private int AM_PM;
	/**
	 * Kept as int while the three times are long; the caller decides how it relates to them.
	 */
	private int duration;
	/**
	 * Stored and returned unchanged, with no default other than 0.
	 */
	private int resId;

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getCallResult() {
		return callResult;
	}

	public void setCallResult(int callResult) {
		this.callResult = callResult;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(long answerTime) {
		this.answerTime = answerTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getAM_PM() {
		return AM_PM;
	}

	public void setAM_PM(int AM_PM) {
		this.AM_PM = AM_PM;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}
}
