/*
 * Carries one chat message as plain fields with getters and setters. Nothing is computed or
 * validated, so every value, null included, is stored and returned exactly as set. Fields for
 * text, files, voice, pictures and video sit side by side in this one shape, and nothing here ties
 * a field to the type value.
 */
package com.velronex.etcall.beans;

/**
 * One chat message: a row of table_msg and the "msgInfo" broadcast extra.
 */
public class Msg {
	/**
	 * Integer row id; NetUtils finds a message's list position through uniqueId rather than this
	 * value.
	 */
	private int msgId;
	private String fromUser;
	private String toUser;
	private String type;
	private String content;
	/**
	 * isComing is an int while isReaded and isAddFriend are strings, so code testing these flags
	 * compares a number for one and text for the others.
	 */
	private int isComing;
	/**
	 * Message time as a long; nothing here converts it, so the unit is whatever the writer stored.
	 */
	private long date;
	private String isReaded;
	private String imgPath;
	private String nickName;
	private String filePath;
	private String fileName;
	/**
	 * Sizes and durations are kept as text, so a numeric value such as the long fsize of a
	 * received file has to be turned into a string before being set.
	 */
	private String fileSize;
	private String fileType;
	/**
	 * An int that starts at 0 in a new Msg until its setter changes it; the callers decide what
	 * its values mean.
	 */
	private int isSuccess;
	/**
	 * NetUtils looks up a message's list position by this value each time an upload callback
	 * fires, so it has to stay unique and unchanged while an upload runs.
	 */
	private String uniqueId;
	private String voiceDuration;
	private String voicePath;
	private String picPath;
	private String isAddFriend;
	private String videoDuration;
	private String videoPath;
	private String videoPicPath;
	private int showFlag;
	private String msgName;
	/**
	 * bak1 to bak6 are free string slots with no logic of their own here.
	 */
	private String bak1;
	private String bak2;
	private String bak3;
	private String bak4;
	private String bak5;
	private String bak6;
	private String name;
	/**
	 * Upload percentage as an int; nothing here keeps it within 0 to 100.
	 */
	private int progress;
	/**
	 * voiceFlag and showWait are booleans that start false in every new Msg and change only
	 * through their setters.
	 */
	private boolean voiceFlag;
	private boolean showWait;

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public String getToUser() {
		return toUser;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getIsComing() {
		return isComing;
	}

	public void setIsComing(int isComing) {
		this.isComing = isComing;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(String isReaded) {
		this.isReaded = isReaded;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public int getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getVoiceDuration() {
		return voiceDuration;
	}

	public void setVoiceDuration(String voiceDuration) {
		this.voiceDuration = voiceDuration;
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getIsAddFriend() {
		return isAddFriend;
	}

	public void setIsAddFriend(String isAddFriend) {
		this.isAddFriend = isAddFriend;
	}

	public String getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(String videoDuration) {
		this.videoDuration = videoDuration;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getVideoPicPath() {
		return videoPicPath;
	}

	public void setVideoPicPath(String videoPicPath) {
		this.videoPicPath = videoPicPath;
	}

	public int getShowFlag() {
		return showFlag;
	}

	public void setShowFlag(int showFlag) {
		this.showFlag = showFlag;
	}

	public String getMsgName() {
		return msgName;
	}

	public void setMsgName(String msgName) {
		this.msgName = msgName;
	}

	public String getBak1() {
		return bak1;
	}

	public void setBak1(String bak1) {
		this.bak1 = bak1;
	}

	public String getBak2() {
		return bak2;
	}

	public void setBak2(String bak2) {
		this.bak2 = bak2;
	}

	public String getBak3() {
		return bak3;
	}

	public void setBak3(String bak3) {
		this.bak3 = bak3;
	}

	public String getBak4() {
		return bak4;
	}

	public void setBak4(String bak4) {
		this.bak4 = bak4;
	}

	public String getBak5() {
		return bak5;
	}

	public void setBak5(String bak5) {
		this.bak5 = bak5;
	}

	public String getBak6() {
		return bak6;
	}

	public void setBak6(String bak6) {
		this.bak6 = bak6;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public boolean isVoiceFlag() {
		return voiceFlag;
	}

	public void setVoiceFlag(boolean voiceFlag) {
		this.voiceFlag = voiceFlag;
	}

	public boolean isShowWait() {
		return showWait;
	}

	public void setShowWait(boolean showWait) {
		this.showWait = showWait;
	}
}
