package com.velronex.etcall.common.http.response;

import java.util.List;
import com.velronex.etcall.beans.CompList;

/**
 * The reply envelope of the Retrofit calls: code, msg, one data item, or a list.
 * datas is the company list of sys/get_c_list; list holds the items of the list replies
 * (family numbers, feedback).
 */
public class EtResponse<T> {
	private int code;
	private String msg;
	private T data;
	private List<CompList> datas;
	private List<T> list;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}

	public List<CompList> getDatas() {
		return datas;
	}

	public List<T> getList() {
		return list;
	}
}
