/*
 * Wires an AboutFragment to its inflated views. It looks up the version-name text view, casts it,
 * and stores it in the target's versionName field. It also attaches debounced click listeners to
 * the terms and feedback rows, and both listeners forward to onButterClick. unbind clears only
 * that field and leaves the listeners on the views.
 */
package com.velronex.etcall.module.fragment.mine;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velronex.etcall.R;

public class AboutFragment$$ViewBinder<T extends com.velronex.etcall.module.fragment.mine.AboutFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, and the quoted string names the member in that
    // error.
    view = finder.findRequiredView(source, R.id.tv_version_name, "field 'versionName'");
    target.versionName = finder.castView(view, R.id.tv_version_name, "field 'versionName'");
    view = finder.findRequiredView(source, R.id.serves_layout, "method 'onButterClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onButterClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.feedback_layout, "method 'onButterClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onButterClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.versionName = null;
  }
}
