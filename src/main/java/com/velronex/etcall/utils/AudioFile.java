package com.velronex.etcall.utils;

/**
 * A document for the chooser views; size is in MB with an "M" at the end, selected is 1 when chosen.
 */
public class AudioFile {
	private String filename;
	private String filePath;
	private String size;
	private String duration;
	private int selected;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
