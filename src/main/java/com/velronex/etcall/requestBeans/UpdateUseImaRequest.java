/*
 * Every field has a getter and a setter, so the upload code can read the three strings for the
 * query and the OkHttp RequestBody for the file part separately. The class stores the values only
 * and checks none of them.
 */
package com.velronex.etcall.requestBeans;

import com.squareup.okhttp.RequestBody;

/**
 * The avatar upload of user/set_avtar: the query values and the file part.
 */
public class UpdateUseImaRequest {
	private String userid;
	private String type;
	private String filename;
	/**
	 * Kept as an OkHttp RequestBody, so the caller chooses its media type and content.
	 */
	private RequestBody requestBody;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public RequestBody getRequestBody() {
		return requestBody;
	}

	public void setRequestBody(RequestBody requestBody) {
		this.requestBody = requestBody;
	}
}
