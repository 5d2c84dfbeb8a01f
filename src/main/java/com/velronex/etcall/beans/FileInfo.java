/*
 * A mutable record with a getter and setter for each field. time is a String and fileSize a long,
 * and neither is checked.
 */
package com.velronex.etcall.beans;

/**
 * A document on the device; url is its path.
 */
public class FileInfo {
	private String name;
	private String url;
	private long fileSize;
	private String time;
	/**
	 * Starts false and changes only through setSelect; it is state kept on the object, not a
	 * property of the file.
	 */
	private boolean select;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
