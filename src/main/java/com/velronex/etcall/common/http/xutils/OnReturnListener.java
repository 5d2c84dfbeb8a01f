/*
 * Callback that receives a result object together with an integer type tag.
 */
package com.velronex.etcall.common.http.xutils;

/**
 * 返回数据实现接口
 */
public interface OnReturnListener {
    public void setContent(Object result, int type);
}
