package com.velronex.etcall.common.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list that takes the height of its items under wrap_content, so it can sit inside
 * another scrolling layout. LinearLayoutManager measures that way itself (auto-measure).
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
