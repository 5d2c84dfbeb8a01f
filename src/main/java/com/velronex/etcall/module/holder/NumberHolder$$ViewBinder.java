/*
 * Binds the four views of a phone-number row into a NumberHolder and clears them again. bind looks
 * up each view by resource id and assigns it to the matching holder field. unbind sets those same
 * four fields back to null.
 */
package com.velronex.etcall.module.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.velronex.etcall.R;

public class NumberHolder$$ViewBinder<T extends NumberHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source, so every one of these four views
    // must exist in the row layout; the string only labels the error.
    view = finder.findRequiredView(source, R.id.iv_call, "field 'ivCall'");
    target.ivCall = finder.castView(view, R.id.iv_call, "field 'ivCall'");
    view = finder.findRequiredView(source, R.id.iv_call_video, "field 'ivCallVideo'");
    target.ivCallVideo = finder.castView(view, R.id.iv_call_video, "field 'ivCallVideo'");
    view = finder.findRequiredView(source, R.id.tv_mobile_phone, "field 'tvMobile'");
    target.tvMobile = finder.castView(view, R.id.tv_mobile_phone, "field 'tvMobile'");
    view = finder.findRequiredView(source, R.id.tv_phone_type, "field 'tvPhoneType'");
    target.tvPhoneType = finder.castView(view, R.id.tv_phone_type, "field 'tvPhoneType'");
  }

  /**
   * Drops the view references so the holder no longer keeps the row's views alive.
   */
  @Override public void unbind(T target) {
    target.ivCall = null;
    target.ivCallVideo = null;
    target.tvMobile = null;
    target.tvPhoneType = null;
  }
}
