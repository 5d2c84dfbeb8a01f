/*
 * Callback given a clicked item's position and its view.
 */
package com.velronex.etcall.module.Interface;

import android.view.View;

public interface OnItemViewClickListener {

    public void onItemViewClick(int position, View v);
}
