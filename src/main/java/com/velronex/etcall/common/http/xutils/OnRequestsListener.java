/*
 * Callback that receives a request's result as an untyped Object.
 */
package com.velronex.etcall.common.http.xutils;

public interface OnRequestsListener {
    public void onReturn(Object jsonObject);
}
