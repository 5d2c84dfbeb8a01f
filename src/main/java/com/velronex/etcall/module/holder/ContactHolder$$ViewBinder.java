/*
 * Fills the four view fields of a ContactHolder from a row layout and clears them again.
 * ButterKnife.bind in ContactHolder.initView leads to bind, which looks up each required view by
 * id in source and casts it to the field's type. unbind sets the same four fields back to null.
 */
package com.velronex.etcall.module.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.velronex.etcall.R;

public class ContactHolder$$ViewBinder<T extends com.velronex.etcall.module.holder.ContactHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field description is what ButterKnife reports if the id is absent from
        // source.
        view = finder.findRequiredView(source, R.id.catalog, "field 'catalog'");
        target.catalog = finder.castView(view, R.id.catalog, "field 'catalog'");
        view = finder.findRequiredView(source, R.id.tv_user_name, "field 'userName'");
        target.userName = finder.castView(view, R.id.tv_user_name, "field 'userName'");
        view = finder.findRequiredView(source, R.id.iv_user_icon, "field 'userIcon'");
        target.userIcon = finder.castView(view, R.id.iv_user_icon, "field 'userIcon'");
        view = finder.findRequiredView(source, R.id.tv_user_icon, "field 'tvUserIcon'");
        target.tvUserIcon = finder.castView(view, R.id.tv_user_icon, "field 'tvUserIcon'");
    }

    @Override public void unbind(T target) {
        target.catalog = null;
        target.userName = null;
        target.userIcon = null;
        target.tvUserIcon = null;
    }
}
