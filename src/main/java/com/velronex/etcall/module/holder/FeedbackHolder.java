/*
 * Shows one feedback entry: its text, its submit time with a clock icon on the left, and a status
 * label with a matching icon above it. initView finds the three text views once, and setData fills
 * them from the bean each time a row is bound.
 */
package com.velronex.etcall.module.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.beans.FeedbackBean;
import com.velronex.etcall.common.adapter.BaseHolder;
import com.velronex.etcall.common.util.UIUtils;

//意见反馈列表的holder
public class FeedbackHolder extends BaseHolder<FeedbackBean> {

    private TextView mCon;  //反馈内容
    private TextView mTm;  //提交时间
    private TextView tv_chuli;  //审核进程

    public FeedbackHolder(View view) {
        super(view);
    }

    @Override
    public void initView(View v) {
        mCon = (TextView) v.findViewById(R.id.tv_submit_infor);
        mTm = (TextView) v.findViewById(R.id.tv_year);
        tv_chuli = (TextView) v.findViewById(R.id.tv_chuli);
    }

    @Override
    public void setData(FeedbackBean mData) {
        super.setData(mData);

        mCon.setText(mData.getCon());
        mTm.setText(mData.getTm());
        Drawable drb = UIUtils.getDrawable(R.mipmap.clock);
        // setCompoundDrawables draws with the drawable's own bounds, so they are first set to its
        // minimum size; without this the icon has no size.
        drb.setBounds(0, 0, drb.getMinimumWidth(), drb.getMinimumHeight());
        mTm.setCompoundDrawables(drb, null, null, null);
        /** 状态（0:已提交/1:已阅读/2:处理中/其他:完成） */
        Drawable drawable = null;
        // Any status other than "0", "1" or "2" gets the completed label; getStatus must not
        // return null, because equals is called on it.
        if (mData.getStatus().equals("0")) {
            tv_chuli.setText("已提交");
             drawable = UIUtils.getDrawable(R.mipmap.opinion);

        } else if (mData.getStatus().equals("1")) {
            tv_chuli.setText("已阅读");
            drawable = UIUtils.getDrawable(R.mipmap.opinion2);

        } else if (mData.getStatus().equals("2")) {
            tv_chuli.setText("处理中");
            drawable = UIUtils.getDrawable(R.mipmap.opinion3);

        } else {
            tv_chuli.setText("完成");
            drawable = UIUtils.getDrawable(R.mipmap.opinion4);

        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_chuli.setCompoundDrawables(null, drawable, null, null);
        }
    }
}
