/*
 * Wires the add-family-number screen's views into an AddFamilyLoveFragment. bind looks up each
 * view by id in the source and stores the phone input, code input and the two buttons in the
 * fragment's fields. It routes clicks on the code button, the submit button and the clear cross to
 * the fragment's onButterClick, and unbind nulls the stored fields.
 */
package com.velronex.etcall.module.fragment.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velronex.etcall.R;

public class AddFamilyLoveFragment$$ViewBinder<T extends com.velronex.etcall.module.fragment.mine.AddFamilyLoveFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the layout, so
    // the layout must contain every id used here.
    view = finder.findRequiredView(source, R.id.tv_telephone, "field 'tv_telephone'");
    target.tv_telephone = finder.castView(view, R.id.tv_telephone, "field 'tv_telephone'");
    view = finder.findRequiredView(source, R.id.tv_code, "field 'tv_code'");
    target.tv_code = finder.castView(view, R.id.tv_code, "field 'tv_code'");
    view = finder.findRequiredView(source, R.id.bt_vf_code, "field 'btVfCode' and method 'onButterClick'");
    target.btVfCode = finder.castView(view, R.id.bt_vf_code, "field 'btVfCode'");
    // The debouncing listener drops rapid repeated taps, so one burst of taps reaches
    // onButterClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onButterClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bt_submit, "field 'bt_submit' and method 'onButterClick'");
    target.bt_submit = finder.castView(view, R.id.bt_submit, "field 'bt_submit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onButterClick(p0);
        }
      });
    // The clear cross only gets a click handler and has no field, so unbind has nothing to reset
    // for it.
    view = finder.findRequiredView(source, R.id.cross_clear_num, "method 'onButterClick'");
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
    target.tv_telephone = null;
    target.tv_code = null;
    target.btVfCode = null;
    target.bt_submit = null;
  }
}
