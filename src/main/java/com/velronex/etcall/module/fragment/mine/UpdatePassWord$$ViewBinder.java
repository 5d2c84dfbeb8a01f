/*
 * Wires the change-password layout into UpdatePassWord: bind stores three password fields, three
 * clear icons and the submit button in the target's fields. The four clickable views, the icons
 * and the button, get listeners forwarding to target.onButterClick. findRequiredView fails with
 * the description string if an id is missing, and castView needs each view to match its field's
 * type. unbind clears all seven fields but leaves the listeners on the views. bind must run before
 * UpdatePassWord reads any of these fields.
 */
package com.velronex.etcall.module.fragment.mine;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velronex.etcall.R;

public class UpdatePassWord$$ViewBinder<T extends UpdatePassWord> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // countdownView is reused for the three text fields, which need no listener; each
        // clickable view gets its own local.
        View countdownView;
        View bt_submit, cross_clear_oldpwd, cross_clear_newpwd1, cross_clear_newpwd2;

        countdownView = finder.findRequiredView(source, R.id.old_password, "field 'old_password'");
        target.old_password = finder.castView(countdownView, R.id.old_password, "field 'old_password'");

        // The description names both the field and the method so a missing-view error points at
        // both bindings.
        cross_clear_oldpwd = finder.findRequiredView(source, R.id.cross_clear_oldpwd, "field 'cross_clear_oldpwd' and method 'onButterClick'");
        target.cross_clear_oldpwd = finder.castView(cross_clear_oldpwd, R.id.cross_clear_oldpwd, "field 'cross_clear_oldpwd'");
        cross_clear_oldpwd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButterClick(p0);
            }
        });

        // tv_new_password1 is the first new-password entry; its clear icon is cross_clear_newpwd1.
        countdownView = finder.findRequiredView(source, R.id.tv_new_password1, "field 'tv_new_password1'");
        target.tv_new_password1 = finder.castView(countdownView, R.id.tv_new_password1, "field 'tv_new_password1'");

        cross_clear_newpwd1 = finder.findRequiredView(source, R.id.cross_clear_newpwd1, "field 'cross_clear_newpwd1' and method 'onButterClick'");
        target.cross_clear_newpwd1 = finder.castView(cross_clear_newpwd1, R.id.cross_clear_newpwd1, "field 'cross_clear_newpwd1'");
        cross_clear_newpwd1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButterClick(p0);
            }
        });

        // tv_new_password3 is the confirmation entry and pairs with the icon cross_clear_newpwd2,
        // not a "3" icon.
        countdownView = finder.findRequiredView(source, R.id.tv_new_password3, "field 'tv_new_password3'");
        target.tv_new_password3 = finder.castView(countdownView, R.id.tv_new_password3, "field 'tv_new_password3'");

        cross_clear_newpwd2 = finder.findRequiredView(source, R.id.cross_clear_newpwd2, "field 'cross_clear_newpwd2' and method 'onButterClick'");
        target.cross_clear_newpwd2 = finder.castView(cross_clear_newpwd2, R.id.cross_clear_newpwd2, "field 'cross_clear_newpwd2'");
        cross_clear_newpwd2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButterClick(p0);
            }
        });

        // Debouncing on the submit button lowers the chance that a quick double tap sends two
        // change requests.
        bt_submit = finder.findRequiredView(source, R.id.bt_submit, "field 'bt_submit' and method 'onButterClick'");
        target.bt_submit = finder.castView(bt_submit, R.id.bt_submit, "field 'bt_submit'");
        bt_submit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButterClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Every field set in bind is cleared here, so the fragment holds no view after unbinding.
        target.old_password = null;
        target.cross_clear_oldpwd = null;
        target.tv_new_password1 = null;
        target.cross_clear_newpwd1 = null;
        target.tv_new_password3 = null;
        target.cross_clear_newpwd2 = null;
        target.bt_submit = null;
    }
}
