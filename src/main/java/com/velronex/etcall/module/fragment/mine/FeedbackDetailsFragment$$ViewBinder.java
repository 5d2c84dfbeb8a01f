/*
 * Wires FeedbackDetailsFragment's views: bind finds the feedback text input by id and stores it,
 * and routes submit-button clicks through a debouncing listener to onButterClick. unbind only
 * clears the input field.
 */
package com.velronex.etcall.module.fragment.mine;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velronex.etcall.R;

public class FeedbackDetailsFragment$$ViewBinder<T extends com.velronex.etcall.module.fragment.mine.FeedbackDetailsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    // The submit button has no field, so a missing id still fails here but nothing is stored.
    view = finder.findRequiredView(source, R.id.bt_submit, "method 'onButterClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onButterClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.tv_content = null;
  }
}
