/*
 * Binds list positions to holders built by reflection from a single item layout.
 * onCreateViewHolder inflates the layout and calls the holder class's (View) constructor, and
 * onBindViewHolder passes the position, the listener and the item to that holder.
 */
package com.velronex.etcall.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velronex.etcall.module.Interface.OnRecyclerViewItemClickListener;

import java.util.List;

/**
 * Shows the caller's list (kept, not copied) with one holder class built from one item layout.
 * The holder class needs a public (View) constructor.
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseHolder<T>> {

    private List<T> mData;
    private int mLayoutId;
    private Class<? extends BaseHolder<T>> mHolderClass;
    private OnRecyclerViewItemClickListener<T> mOnItemClickListener;

    public BaseRecyclerAdapter(List<T> data, int layoutId, Class<? extends BaseHolder<T>> holderClass, OnRecyclerViewItemClickListener<T> listener) {
        mData = data;
        mLayoutId = layoutId;
        mHolderClass = holderClass;
        mOnItemClickListener = listener;
    }

    @Override
    public BaseHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        try {
            // getConstructor sees only public constructors, and a non-static inner holder has none
            // taking only a View, so such classes fail here; every failure is rethrown unchecked.
            return mHolderClass.getConstructor(View.class).newInstance(view);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBindViewHolder(BaseHolder<T> holder, int position) {
        // Position and listener are set before setData, so a holder's setData can already use
        // them.
        holder.position = position;
        holder.mOnItemClickListener = mOnItemClickListener;
        holder.setData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    //加载更多
    public void addAll(List<T> data) {
        // Appends to the very list given to the constructor, so the caller's list grows too, then
        // redraws everything.
        mData.addAll(data);
        notifyDataSetChanged();
    }
}
