/*
 * Wires ComboFragment's seven package-detail text views: bind finds each id in the source view and
 * casts it into the matching field, and unbind sets all seven fields back to null. No click
 * listeners are attached here.
 */
package com.velronex.etcall.module.fragment.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velronex.etcall.R;

public class ComboFragment$$ViewBinder<T extends com.velronex.etcall.module.fragment.mine.ComboFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field description when the id is missing from the inflated
    // layout, so the layout must define all seven ids.
    view = finder.findRequiredView(source, R.id.tv_base, "field 'tv_base'");
    target.tv_base = finder.castView(view, R.id.tv_base, "field 'tv_base'");
    view = finder.findRequiredView(source, R.id.tv_shuxing, "field 'tv_shuxing'");
    target.tv_shuxing = finder.castView(view, R.id.tv_shuxing, "field 'tv_shuxing'");
    view = finder.findRequiredView(source, R.id.tv_free, "field 'tv_free'");
    target.tv_free = finder.castView(view, R.id.tv_free, "field 'tv_free'");
    view = finder.findRequiredView(source, R.id.tv_shihuazifei, "field 'tv_shihuazifei'");
    target.tv_shihuazifei = finder.castView(view, R.id.tv_shihuazifei, "field 'tv_shihuazifei'");
    view = finder.findRequiredView(source, R.id.tv_contry, "field 'tv_contry'");
    target.tv_contry = finder.castView(view, R.id.tv_contry, "field 'tv_contry'");
    view = finder.findRequiredView(source, R.id.tv_guoji, "field 'tv_guoji'");
    target.tv_guoji = finder.castView(view, R.id.tv_guoji, "field 'tv_guoji'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
    target.tv_count = finder.castView(view, R.id.tv_count, "field 'tv_count'");
  }

  /**
   * Only the fragment's references are cleared; the views themselves are left untouched.
   */
  @Override public void unbind(T target) {
    target.tv_base = null;
    target.tv_shuxing = null;
    target.tv_free = null;
    target.tv_shihuazifei = null;
    target.tv_contry = null;
    target.tv_guoji = null;
    target.tv_count = null;
  }
}
