/*
 * Copies four views out of the inflated layout into the fragment's annotated fields and clears
 * them again. bind looks up each id as a required view and casts it to the field's type. unbind
 * nulls the same four fields, so the fragment keeps no view references after teardown.
 */
package com.velronex.etcall.module.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velronex.etcall.R;
import com.velronex.etcall.common.view.SideBar;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class EtcallAddressListFragment$$ViewBinder<T extends EtcallAddressListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a description naming the target field, which the finder puts in its error
   * when the id is missing from source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tv_dialog, "field 'tvDialog'");
    target.tvDialog = finder.castView(view, R.id.tv_dialog, "field 'tvDialog'");
    view = finder.findRequiredView(source, R.id.iv_dialog, "field 'ivDialog'");
    target.ivDialog = finder.castView(view, R.id.iv_dialog, "field 'ivDialog'");
    view = finder.findRequiredView(source, R.id.sb_view, "field 'sbView'");
    target.sbView = finder.castView(view, R.id.sb_view, "field 'sbView'");
  }

  /**
   * Must clear exactly the fields that bind set; a field bound above but not cleared here would
   * keep its view referenced.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.tvDialog = null;
    target.ivDialog = null;
    target.sbView = null;
  }
}
