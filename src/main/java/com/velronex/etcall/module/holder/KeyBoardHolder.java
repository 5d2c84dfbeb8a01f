/*
 * Draws one dial-pad key from an Integer and reports taps on it. initView finds the label and
 * installs a click listener that forwards the key's current value. setData shows 11 as a paste
 * label in the theme color, 12 as a delete icon above the text, and any other value as its digits.
 */
package com.velronex.etcall.module.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.common.adapter.BaseHolder;
import com.velronex.etcall.common.util.UIUtils;

//拨号盘的holder
public class KeyBoardHolder extends BaseHolder<Integer> {

    private TextView tvNumber;

    public KeyBoardHolder(View view) {
        super(view);
    }

    @Override
    public void initView(View v) {
        tvNumber = (TextView) v.findViewById(R.id.tv_number);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, mData);
            }
        });
    }

    @Override
    public void setData(Integer mData) {
        super.setData(mData);
        // mData is unboxed here, so a null value throws before any branch runs.
        if (mData == 11) {
            tvNumber.setText("粘贴");
            tvNumber.setTextColor(UIUtils.getColor(R.color.theme_bg_3));
        } else if (mData == 12) {
            Drawable top = UIUtils.getDrawable(R.mipmap.del1);
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
            tvNumber.setCompoundDrawables(null, top, null, null);
        } else {
            tvNumber.setText(mData + "");
        }
    }
}
