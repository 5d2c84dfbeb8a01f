/*
 * No-argument callback with one method, LoadingMore.
 */
package com.velronex.etcall.module.Interface;

public interface LoadingListener {
    public void LoadingMore();
}
