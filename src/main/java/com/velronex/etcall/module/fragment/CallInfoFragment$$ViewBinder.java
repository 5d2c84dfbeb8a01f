/*
 * Binds CallInfoFragment's four view fields from its layout and sends clicks on the back, add and
 * edit controls to its function method, which tells them apart by view id.
 */
package com.velronex.etcall.module.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velronex.etcall.R;

public class CallInfoFragment$$ViewBinder<T extends CallInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws when an id is absent and names the field or method in the message,
    // so the layout must contain all seven ids.
    View view;
    view = finder.findRequiredView(source, R.id.iv_user_icon, "field 'ivUserIcon'");
    target.ivUserIcon = (ImageView) finder.castView(view, R.id.iv_user_icon, "field 'ivUserIcon'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.number_recycler_view, "field 'numberRecyclerView'");
    target.numberRecyclerView = (RecyclerView) finder.castView(view, R.id.number_recycler_view, "field 'numberRecyclerView'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'function'");
    // The debouncing listener drops repeat clicks that arrive before the main thread has handled
    // the first one, so a double tap calls function once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.function(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_add, "method 'function'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.function(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_edit, "method 'function'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.function(p0);
      }
    });
  }

  /**
   * Clears only the four view fields; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.ivUserIcon = null;
    target.tvName = null;
    target.numberRecyclerView = null;
    target.recyclerView = null;
  }
}
