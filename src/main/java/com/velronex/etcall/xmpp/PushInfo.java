package com.velronex.etcall.xmpp;

/**
 * A chat message to send; AsMackUtil sends it as JSON, read back as MsgBody.
 */
public class PushInfo {
	private String type;
	private String content;
	private String imgPath;
	private String name;
	private String senderNickName;

	public void setType(String type) {
		this.type = type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSenderNickName(String senderNickName) {
		this.senderNickName = senderNickName;
	}
}
