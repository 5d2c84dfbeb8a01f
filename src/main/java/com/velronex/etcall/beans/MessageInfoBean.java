/*
 * Holds one row of the conversation list, with the display texts as strings and comTime as the
 * sort key. compareTo reverses the usual order, so an ascending sort puts the largest comTime
 * first.
 */
package com.velronex.etcall.beans;

/**
 * One conversation of the message list; the list sorts newest comTime first.
 */
public class MessageInfoBean implements Comparable<MessageInfoBean> {
	private String name;
	private String mContent;
	private String mTime;
	private String mFrom;
	private int msgCount;
	private long comTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public String getmFrom() {
		return mFrom;
	}

	public void setmFrom(String mFrom) {
		this.mFrom = mFrom;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public long getComTime() {
		return comTime;
	}

	public void setComTime(long comTime) {
		this.comTime = comTime;
	}

	@Override
	public int compareTo(MessageInfoBean another) {
		// The arguments are swapped to sort descending: with this.comTime 200 and another.comTime
		// 100 the result is compare(100, 200) = -1, so this sorts first. Long.compare cannot
		// overflow the way subtracting two longs could.
		return Long.compare(another.comTime, comTime);
	}
}
