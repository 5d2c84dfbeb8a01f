package com.velronex.etcall.common.http;

/**
 * A failed Retrofit request: the HTTP code, the error and its description.
 */
public class RetrofitThrowable extends Throwable {
	private int errorCode;
	private String error;
	private String errorDescription;

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
}
