/*
 * Callback that receives a WheelView with an old and a new int value.
 */
package com.velronex.etcall.common.view.wheel;

public interface OnWheelChangedListener {
    public void onChanged(WheelView wheel, int oldValue, int newValue);
}
