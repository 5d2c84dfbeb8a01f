/*
 * Turns Retrofit callbacks into a success/failure pair for subclasses. A 200 response with a body
 * goes to onSuccess. A 200 with no body, or any other status, posts an EventNull carrying the
 * status code on the default EventBus. Non-200 responses and transport errors are both wrapped in
 * a RetrofitThrowable and sent to the abstract onFailure overload.
 */
package com.velronex.etcall.common.http;

import com.velronex.etcall.beans.EventNull;
import com.velronex.etcall.common.http.response.EtResponse;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public abstract class BaseCallback<T> implements Callback<T> {
	//请求成功标识
	public static final int OK_CODE = 200;

	@Override
	public void onResponse(Response response, Retrofit retrofit) {
		//网络请求结果处理
		int httpStatusCode = response.code();
		if (OK_CODE == httpStatusCode) {
			// An empty 200 body only posts EventNull, and neither onSuccess nor onFailure is
			// called.
			if (null!=response.body()) {
				onSuccess(response, retrofit);
			}else{
				EventBus.getDefault().post(new EventNull(httpStatusCode));
			}

		} else {
			//请求失败
			// A non-200 response both posts EventNull and calls onFailure.
			EventBus.getDefault().post(new EventNull(httpStatusCode));
			//构建异常信息
			RetrofitThrowable t = new RetrofitThrowable();
			String message = response.message();
			t.setErrorCode(httpStatusCode);
			t.setError(message);

			onFailure(t);
		}
	}

	@Override
	public void onFailure(Throwable throwable) {
		//网络异常或其他
		RetrofitThrowable t = new RetrofitThrowable();
		t.initCause(throwable);
		t.setStackTrace(throwable.getStackTrace());
		t.setErrorDescription(throwable.getMessage());

		// t has the static type RetrofitThrowable, so this calls the more specific abstract
		// overload and does not recurse into this method.
		onFailure(t);
	}

	//根据请求错误码是否显示异常错误信息
	public boolean isShowToastError(int code) {
		boolean isError = true;

		// Only code 0 suppresses the toast; any other value, negatives included, returns true.
		if (code == 0) {
			isError = false;
		}

		return isError;
	}

	//获取到请求结果
	public abstract void onSuccess(Response<EtResponse> response, Retrofit retrofit);
	//请求错误异常处理
	public abstract void onFailure(RetrofitThrowable t);


}
