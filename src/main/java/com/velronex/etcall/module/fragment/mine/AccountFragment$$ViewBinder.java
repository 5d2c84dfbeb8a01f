/*
 * Wires six views in the account layout to the fragment's onButterClick handler, each through
 * ButterKnife's debouncing listener, which collapses rapid repeated taps into one. bind looks up
 * each view by id with findRequiredView, which fails when that view is absent and uses the string
 * only to describe the failure.
 */
package com.velronex.etcall.module.fragment.mine;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velronex.etcall.R;

public class AccountFragment$$ViewBinder<T extends AccountFragment> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same local is reused for each lookup, and every listener passes the clicked view through
    // so onButterClick can switch on its id.
    view = (View) finder.findRequiredView(source, R.id.headimg_layout, "method 'onButterClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButterClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.nickname_layout, "method 'onButterClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButterClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.sex_layout, "method 'onButterClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButterClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.number_layout, "method 'onButterClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButterClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.brith_layout, "method 'onButterClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButterClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_exitlogin, "method 'onButterClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButterClick(p0);
      }
    });
  }

  /**
   * Nothing needs releasing, because bind stores no views on the target and only sets listeners on
   * the views themselves.
   */
  @Override public void unbind(T target) {
  }
}
