/*
 * Callbacks for the start and the finish of a WheelView's scrolling.
 */
package com.velronex.etcall.common.view.wheel;

public interface OnWheelScrollListener {
    public void onScrollingStarted(WheelView wheel);
    public void onScrollingFinished(WheelView wheel);
}
