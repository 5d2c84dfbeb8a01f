/*
 * Single-method callback that receives one string for setting an image.
 */
package com.velronex.etcall.module.Interface;

public interface ChangeImageListener {
    public void setImage( String fromPic);
}
