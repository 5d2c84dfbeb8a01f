/*
 * Connects RegisteredFragment's view fields and click handling to the views of its inflated layout
 * for ButterKnife. bind looks up each id in source, casts the view into the matching field and,
 * for four ids, attaches a DebouncingOnClickListener that forwards the click to onButterKClick.
 * unbind sets the same seventeen fields back to null. bind has to run after the layout exists and
 * before any of these fields is read; after unbind every bound field is null again.
 */
package com.velronex.etcall.module.fragment.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velronex.etcall.R;

public class RegisteredFragment$$ViewBinder<T extends RegisteredFragment> implements ButterKnife.ViewBinder<T> {

    /**
     * Each findRequiredView call throws, with the given description in its message, when the id is
     * not found in source, so one missing id stops the whole binding. castView does the same when
     * the view cannot be cast to the field's type.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // This id both fills a field and gets a click handler, so its description names both the
        // field and the method for the error message.
        view = (View) finder.findRequiredView(source, R.id.et_area_code, "field 'etAreaCode' and method 'onButterKClick'");
        target.etAreaCode = finder.castView(view, R.id.et_area_code, "field 'etAreaCode'");
        // DebouncingOnClickListener ignores further clicks on any debounced view until the main
        // thread has handled the current one, so a quick double tap calls onButterKClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButterKClick(p0);
            }
        });

        // From here, ids without a listener only fill a field, and the shared view variable is
        // simply reassigned for each lookup.
        view = (View) finder.findRequiredView(source, R.id.et_telephone, "field 'etTelephone'");
        target.etTelephone = finder.castView(view, R.id.et_telephone, "field 'etTelephone'");


        view = (View) finder.findRequiredView(source, R.id.layout_account, "field 'layoutAccount'");
        target.layoutAccount = finder.castView(view, R.id.layout_account, "field 'layoutAccount'");


        view = (View) finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
        target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");


        view = (View) finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
        target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");


        view = (View) finder.findRequiredView(source, R.id.layout_phone, "field 'layoutPhone'");
        target.layoutPhone = finder.castView(view, R.id.layout_phone, "field 'layoutPhone'");


        view = (View) finder.findRequiredView(source, R.id.bt_vf_code, "field 'btVfCode' and method 'onButterKClick'");
        target.btVfCode = finder.castView(view, R.id.bt_vf_code, "field 'btVfCode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButterKClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.et_vf_code, "field 'etVfCode'");
        target.etVfCode = finder.castView(view, R.id.et_vf_code, "field 'etVfCode'");


        view = (View) finder.findRequiredView(source, R.id.tv_user_icon, "field 'tvUserIcon'");
        target.tvUserIcon = finder.castView(view, R.id.tv_user_icon, "field 'tvUserIcon'");


        view = (View) finder.findRequiredView(source, R.id.et_user_name, "field 'etUserName'");
        target.etUserName = finder.castView(view, R.id.et_user_name, "field 'etUserName'");


        view = (View) finder.findRequiredView(source, R.id.validation_layout, "field 'validationLayout'");
        target.validationLayout = finder.castView(view, R.id.validation_layout, "field 'validationLayout'");


        view = (View) finder.findRequiredView(source, R.id.tv_pwd, "field 'tvPwd'");
        target.tvPwd = finder.castView(view, R.id.tv_pwd, "field 'tvPwd'");


        view = (View) finder.findRequiredView(source, R.id.et_pwd_one, "field 'etPwdOne'");
        target.etPwdOne = finder.castView(view, R.id.et_pwd_one, "field 'etPwdOne'");


        view = (View) finder.findRequiredView(source, R.id.tv_pwd_two, "field 'tvPwdTwo'");
        target.tvPwdTwo = finder.castView(view, R.id.tv_pwd_two, "field 'tvPwdTwo'");


        view = (View) finder.findRequiredView(source, R.id.et_pwd_two, "field 'etPwdTwo'");
        target.etPwdTwo = finder.castView(view, R.id.et_pwd_two, "field 'etPwdTwo'");


        // The submit button, like the code button above, gets both its field and the shared click
        // handler.
        view = (View) finder.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onButterKClick'");
        target.btSubmit = finder.castView(view, R.id.bt_submit, "field 'btSubmit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButterKClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.pwd_layout, "field 'pwdLayout'");
        target.pwdLayout = finder.castView(view, R.id.pwd_layout, "field 'pwdLayout'");

        // tv_reg is only given a listener and is never stored in a field, which is why unbind has
        // nothing to clear for it.
        view = (View) finder.findRequiredView(source, R.id.tv_reg, "method 'onButterKClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButterKClick(p0);
            }
        });
    }

    /**
     * unbind clears exactly the fields that bind filled; it does not remove the listeners, which
     * stay on the views and still refer to target.
     */
    @Override
    public void unbind(T target) {
        target.etAreaCode = null;
        target.etTelephone = null;
        target.layoutAccount = null;
        target.tvPhone = null;
        target.etPhone = null;
        target.layoutPhone = null;
        target.btVfCode = null;
        target.etVfCode = null;
        target.tvUserIcon = null;
        target.etUserName = null;
        target.validationLayout = null;
        target.tvPwd = null;
        target.etPwdOne = null;
        target.tvPwdTwo = null;
        target.etPwdTwo = null;
        target.btSubmit = null;
        target.pwdLayout = null;
    }
}
