/*
 * Connects ForgotPwdFragment to its layout: bind looks up eight views by id in the source and
 * casts each into the matching field, and unbind sets the same eight fields back to null. The
 * verification-code button and the submit button share one handler, onButterClick, which receives
 * the tapped view so the fragment can branch on its id.
 */
package com.velronex.etcall.module.fragment.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velronex.etcall.R;
import com.zhy.android.percent.support.PercentLinearLayout;

public class ForgotPwdFragment$$ViewBinder<T extends ForgotPwdFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_account, "field 'etAccount'");
    target.etAccount = finder.castView(view, R.id.et_account, "field 'etAccount'");
    // One lookup both fills btVfCode and attaches the listener, so the description names the field
    // and the method together when the id is reported missing.
    view = finder.findRequiredView(source, R.id.bt_vf_code, "field 'btVfCode' and method 'onButterClick'");
    target.btVfCode = finder.castView(view, R.id.bt_vf_code, "field 'btVfCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButterClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_vf_code, "field 'etVfCode'");
    target.etVfCode = finder.castView(view, R.id.et_vf_code, "field 'etVfCode'");
    view = finder.findRequiredView(source, R.id.validation_layout, "field 'validationLayout'");
    target.validationLayout = finder.castView(view, R.id.validation_layout, "field 'validationLayout'");
    view = finder.findRequiredView(source, R.id.et_pwd_one, "field 'etPwdOne'");
    target.etPwdOne = finder.castView(view, R.id.et_pwd_one, "field 'etPwdOne'");
    view = finder.findRequiredView(source, R.id.et_pwd_two, "field 'etPwdTwo'");
    target.etPwdTwo = finder.castView(view, R.id.et_pwd_two, "field 'etPwdTwo'");
    // Same pattern as the code button; the listener passes p0, the tapped view, through unchanged.
    view = finder.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onButterClick'");
    target.btSubmit = finder.castView(view, R.id.bt_submit, "field 'btSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButterClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pwd_layout, "field 'pwdLayout'");
    target.pwdLayout = finder.castView(view, R.id.pwd_layout, "field 'pwdLayout'");
  }

  /**
   * The listeners on the two buttons are not removed; only the eight field references are cleared.
   */
  @Override public void unbind(T target) {
    target.etAccount = null;
    target.btVfCode = null;
    target.etVfCode = null;
    target.validationLayout = null;
    target.etPwdOne = null;
    target.etPwdTwo = null;
    target.btSubmit = null;
    target.pwdLayout = null;
  }
}
