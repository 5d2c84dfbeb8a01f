/*
 * Fills the four view fields of a CallRecordHolder from its row layout and clears them again. Each
 * view is looked up by id as a required view and cast to the field's type.
 */
package com.velronex.etcall.module.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velronex.etcall.R;

public class CallRecordHolder$$ViewBinder<T extends CallRecordHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string names the field, so a missing or mistyped view is reported under that
   * field name.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_user_icon, "field 'ivUserIcon'");
    target.ivUserIcon = finder.castView(view, R.id.iv_user_icon, "field 'ivUserIcon'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.tv_state, "field 'tv_state'");
    target.tv_state = finder.castView(view, R.id.tv_state, "field 'tv_state'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
  }

  /**
   * Nulls every bound field, so the holder no longer keeps references to the row's views.
   */
  @Override public void unbind(T target) {
    target.ivUserIcon = null;
    target.tvUserName = null;
    target.tv_state = null;
    target.tvDate = null;
  }
}
