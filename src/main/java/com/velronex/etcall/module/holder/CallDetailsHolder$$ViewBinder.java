/*
 * Fills the four view fields of a CallDetailsHolder from its row layout and clears them again.
 * Each view is looked up by id as a required view and cast to the field's type.
 */
package com.velronex.etcall.module.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velronex.etcall.R;

public class CallDetailsHolder$$ViewBinder<T extends CallDetailsHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string names the field, so a missing or mistyped view is reported under that
   * field name.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tv_start_date, "field 'tvStartDate'");
    target.tvStartDate = finder.castView(view, R.id.tv_start_date, "field 'tvStartDate'");
    view = finder.findRequiredView(source, R.id.tv_call_date, "field 'tvCallDate'");
    target.tvCallDate = finder.castView(view, R.id.tv_call_date, "field 'tvCallDate'");
    view = finder.findRequiredView(source, R.id.iv_del, "field 'delImage'");
    target.delImage = finder.castView(view, R.id.iv_del, "field 'delImage'");
  }

  /**
   * Nulls every bound field, so the holder no longer keeps references to the row's views.
   */
  @Override public void unbind(T target) {
    target.tvDate = null;
    target.tvStartDate = null;
    target.tvCallDate = null;
    target.delImage = null;
  }
}
