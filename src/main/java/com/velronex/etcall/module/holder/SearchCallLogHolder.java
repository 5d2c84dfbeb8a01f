/*
 * Shows one call-log entry in a search result row: name, phone, and a round avatar. initView binds
 * the views and makes the whole row clickable. setData fills the text and makes the date clickable
 * too. Both clicks report the entry to mOnItemClickListener, so that listener must be set before
 * the user taps. The avatar is either the entry's own image URI or a stock image chosen by row
 * position.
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

public class SearchCallLogHolder extends BaseHolder<CallLog> {

    @Bind(R.id.iv_user_icon)
    ImageView ivUserIcon;
    @Bind(R.id.tv_user_name)
    TextView tvUserName;
    @Bind(R.id.tv_state)
    TextView tvUserPhone;
    @Bind(R.id.tv_date)
    TextView tvDate;
    /**
     * Holds the phone of the entry most recently passed to setData.
     */
    private String userPhone;

    public SearchCallLogHolder(View view) {
        super(view);
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the holder's mData field when the click happens, so it reports whichever
                // entry was bound last.
                mOnItemClickListener.onItemClick(v, mData);
            }
        });
    }

    @Override
    public void setData(final CallLog mData) {
        super.setData(mData);
        // The date view gets its own listener, and it reports the same entry as a tap on the row.
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, mData);
            }
        });
        tvUserName.setText(mData.getUserName());
        userPhone = mData.getUserPhone();
        tvUserPhone.setText(userPhone);
        if (mData.getUri() != null) {
            // Loads the entry's image with all disk caching on and crops it to a circle.
            GlideUtil.getGlide(mContext)
                    .load(mData.getUri())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(mContext))
                    .into(ivUserIcon);
        } else {
            int index;
            // Rows below the length of BOOK_IMG use their own position. Rows past it wrap modulo
            // 4: position 9 picks index 1.
            if (position >= Constants.BOOK_IMG.length) {
                index = position % 4;
            } else {
                index = position;
            }
            GlideUtil.getGlide(mContext)
                    .load(Constants.BOOK_IMG[index])
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(mContext))
                    .into(ivUserIcon);
        }

    }
}
