/*
 * Binds the four views of a call-log search row into a SearchCallLogHolder and clears them again.
 * The view with id tv_state is assigned to the field tvUserPhone. Every view is looked up as
 * required, so a missing id makes bind throw.
 */
package com.velronex.etcall.module.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.velronex.etcall.R;

public class SearchCallLogHolder$$ViewBinder<T extends SearchCallLogHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_user_icon, "field 'ivUserIcon'");
    target.ivUserIcon = finder.castView(view, R.id.iv_user_icon, "field 'ivUserIcon'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
    // Id and field names differ here: the tv_state view ends up in tvUserPhone.
    view = finder.findRequiredView(source, R.id.tv_state, "field 'tvUserPhone'");
    target.tvUserPhone = finder.castView(view, R.id.tv_state, "field 'tvUserPhone'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
  }

  /**
   * Nulls each reference set in bind, so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.ivUserIcon = null;
    target.tvUserName = null;
    target.tvUserPhone = null;
    target.tvDate = null;
  }
}
