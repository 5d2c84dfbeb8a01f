/*
 * Callback that receives the touched letter as a string.
 */
package com.velronex.etcall.module.Interface;

public interface OnTouchingLetterChangedListener {
    public void onTouchingLetterChanged(String s);
}
