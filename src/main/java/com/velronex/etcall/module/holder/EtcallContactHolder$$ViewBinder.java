/*
 * Fills the six view fields of an EtcallContactHolder, including the msgCount badge and the
 * iv_chat button, and clears them again. bind finds each required view by id in source and casts
 * it to the field's type. unbind nulls the same six fields so the holder keeps no views after
 * release.
 */
package com.velronex.etcall.module.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.velronex.etcall.R;

public class EtcallContactHolder$$ViewBinder<T extends com.velronex.etcall.module.holder.EtcallContactHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.catalog, "field 'catalog'");
        target.catalog = finder.castView(view, R.id.catalog, "field 'catalog'");
        view = finder.findRequiredView(source, R.id.tv_user_name, "field 'userName'");
        target.userName = finder.castView(view, R.id.tv_user_name, "field 'userName'");
        view = finder.findRequiredView(source, R.id.iv_user_icon, "field 'userIcon'");
        target.userIcon = finder.castView(view, R.id.iv_user_icon, "field 'userIcon'");
        view = finder.findRequiredView(source, R.id.tv_user_icon, "field 'tvUserIcon'");
        target.tvUserIcon = finder.castView(view, R.id.tv_user_icon, "field 'tvUserIcon'");
        // msgCount and iv_chat must also exist in the row layout; a missing id fails the whole
        // bind.
        view = finder.findRequiredView(source, R.id.msgCount, "field 'msgCount'");
        target.msgCount = finder.castView(view, R.id.msgCount, "field 'msgCount'");
        view = finder.findRequiredView(source, R.id.iv_chat, "field 'iv_chat'");
        target.iv_chat = finder.castView(view, R.id.iv_chat, "field 'iv_chat'");
    }

    @Override public void unbind(T target) {
        target.catalog = null;
        target.userName = null;
        target.userIcon = null;
        target.tvUserIcon = null;
        target.msgCount = null;
        target.iv_chat = null;
    }
}
