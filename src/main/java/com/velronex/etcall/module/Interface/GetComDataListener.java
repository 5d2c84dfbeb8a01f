/*
 * Single-method callback that receives a result as an untyped Object.
 */
package com.velronex.etcall.module.Interface;

public interface GetComDataListener {
    public void setContent(Object res);
}
