/*
 * Binds one package row: initView finds the two text views once, and setData writes getFname into
 * tv_base and getFee into the view with id tv_shuxing.
 */
package com.velronex.etcall.module.holder;

import android.view.View;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.beans.ComboBean;
import com.velronex.etcall.common.adapter.BaseHolder;

public class ComboHolder extends BaseHolder<ComboBean> {

    private TextView tv_base;
    private TextView tv_integration_number;

    public ComboHolder(View view) {
        super(view);
    }
    @Override
    public void initView(View view) {
        tv_base = (TextView) view.findViewById(R.id.tv_base);
        tv_integration_number=(TextView)view.findViewById(R.id.tv_shuxing);
    }
    @Override
    public void setData(ComboBean mData) {
        super.setData(mData);
        tv_base.setText(mData.getFname());
        tv_integration_number.setText(mData.getFee());
    }
}
