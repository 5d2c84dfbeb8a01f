package com.velronex.etcall.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velronex.etcall.module.Interface.OnRecyclerViewItemClickListener;

/**
 * RecyclerView holder for BaseRecyclerAdapter. initView runs in this constructor, before the
 * subclass's field initializers; the adapter sets position and mOnItemClickListener before
 * each setData.
 */
public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

    protected T mData;
    protected int position;
    protected Context mContext;
    protected OnRecyclerViewItemClickListener<T> mOnItemClickListener;

    public BaseHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        initView(itemView);
    }

    public abstract void initView(View v);

    public void setData(T data) {
        mData = data;
    }
}
