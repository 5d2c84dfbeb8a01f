/*
 * Binds one contact row of a search list: the name, the phone number, and a round avatar picked
 * from Constants.BOOK_IMG by row position. Tapping the row and tapping the date text both send the
 * CallLog item to the inherited mOnItemClickListener.
 */
package com.velronex.etcall.module.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velronex.etcall.R;
import com.velronex.etcall.beans.CallLog;
import com.velronex.etcall.common.adapter.BaseHolder;
import com.velronex.etcall.common.util.glide.GlideCircleTransform;
import com.velronex.etcall.common.util.glide.GlideUtil;
import com.velronex.etcall.constants.Constants;
import com.velronex.etcall.module.fragment.addressbook.SearchFragment;

import java.util.List;

public class CallLogHolder extends BaseHolder<CallLog> {

    @Bind(R.id.iv_user_icon)
     ImageView ivUserIcon;

    @Bind(R.id.tv_user_name)
    TextView tvUserName;

    @Bind(R.id.tv_state)
     TextView tv_state;

    @Bind(R.id.tv_date)
     TextView tvDate;

    /**
     * This list is static, so all holders share it. Each construction replaces it with whatever
     * SearchFragment.filterDateList holds at that moment.
     */
    private static List<CallLog> contacts;

    public CallLogHolder(View view) {
        super(view);
        contacts = SearchFragment.filterDateList;
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, mData);
            }
        });
    }

    @Override
    public void setData(final CallLog mData) {
        super.setData(mData);
        tvUserName.setText(mData.getUserName());
        tv_state.setText(mData.getUserPhone());

        int index;
        // A position inside the BOOK_IMG range is used as the index directly. Beyond that range
        // the index is position % 4, so position 9 gives 1.
        if (position >= Constants.BOOK_IMG.length) {
            index = position % 4;
        } else {
            index = position;
        }

        // DiskCacheStrategy.ALL keeps both the source and the transformed circular image in
        // Glide's disk cache.
        GlideUtil.getGlide(mContext)
                .load(Constants.BOOK_IMG[index])
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideCircleTransform(mContext))
                .into(ivUserIcon);
        // The chosen resource is stored on the item, which is the object the click listeners
        // receive.
        mData.setResId(Constants.BOOK_IMG[index]);

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClick(view, mData);

            }
        });
    }
}
