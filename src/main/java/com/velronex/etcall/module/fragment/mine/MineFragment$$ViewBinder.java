/*
 * Wires the profile screen's layout into MineFragment: bind finds each view by id in source,
 * stores the four display views in the target's fields and gives five row views a click listener
 * that forwards to target.onClick. findRequiredView fails with the description string when an id
 * is missing from the layout, so each id must exist there. unbind clears only the four stored
 * fields and leaves the listeners on the views. bind must run before the fragment touches those
 * fields.
 */
package com.velronex.etcall.module.fragment.mine;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velronex.etcall.R;

public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // countdownView is a scratch variable reused for every lookup that has no dedicated local.
        View countdownView;
        View giftLayout, bindLayout, passwordLayout, aboutLayout;
        countdownView = finder.findRequiredView(source, R.id.user_icon, "field 'user_icon'");
        // castView converts the found View to the field's declared type, so the layout's view type
        // must match it.
        target.user_icon = finder.castView(countdownView, R.id.user_icon, "field 'user_icon'");

        countdownView = finder.findRequiredView(source, R.id.tv_user_name, "field 'tv_user_name'");
        target.tv_user_name = finder.castView(countdownView, R.id.tv_user_name, "field 'tv_user_name'");
        countdownView = finder.findRequiredView(source, R.id.tv_user_account, "field 'tv_user_account'");
        target.tv_user_account = finder.castView(countdownView, R.id.tv_user_account, "field 'tv_user_account'");

        countdownView = finder.findRequiredView(source, R.id.money, "field 'money'");
        target.money = finder.castView(countdownView, R.id.money, "field 'money'");

        // cl_user_icon has no field in MineFragment, so this view only gets a listener and is not
        // touched by unbind.
        countdownView = finder.findRequiredView(source, R.id.cl_user_icon, "method 'onClick'");
        // DebouncingOnClickListener ignores a click that arrives before the previous click's reset
        // has run, so a quick double tap opens one sub-screen, not two.
        countdownView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        giftLayout = finder.findRequiredView(source, R.id.gift_layout, "method 'onClick'");
        giftLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        bindLayout = finder.findRequiredView(source, R.id.bind_layout, "method 'onClick'");
        bindLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        passwordLayout = finder.findRequiredView(source, R.id.password_layout, "method 'onClick'");
        passwordLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        aboutLayout = finder.findRequiredView(source, R.id.about_layout, "method 'onClick'");
        aboutLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields lets the fragment drop its view references; the five listeners stay
        // attached to their views.
        target.user_icon = null;
        target.tv_user_name = null;
        target.tv_user_account = null;
        target.money = null;
    }
}
