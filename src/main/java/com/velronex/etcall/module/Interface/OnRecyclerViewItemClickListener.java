/*
 * Generic click callback that passes the view and an item of type T.
 */
package com.velronex.etcall.module.Interface;

import android.view.View;

public interface OnRecyclerViewItemClickListener<T> {
    void onItemClick(View v, T s);
}
