package com.velronex.etcall.common.view.wheel;

public interface WheelAdapter {

    /**
     * Returns the text shown for the item at the given index.
     */
    String getItem(int index);

    int getItemsCount();

    /**
     * Returns maximum length of text item the adapter can provide.
     */
    int getMaximumLength();
}
