/*
 * Connects AddressBookFragment to its layout: bind finds the recycler view, the two letter dialog
 * views and the side bar by id in the source, casts each into the matching fragment field, and
 * makes taps on the search layout call search(); unbind clears the four fields again.
 */
package com.velronex.etcall.module.fragment.addressbook;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velronex.etcall.R;
import com.velronex.etcall.common.view.SideBar;

public class AddressBookFragment$$ViewBinder<T extends AddressBookFragment> implements ButterKnife.ViewBinder<T> {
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
    // The search layout is looked up only to attach the listener, and the debouncing listener
    // filters taps that come in quick succession so search() is not run repeatedly.
    view = finder.findRequiredView(source, R.id.search_layout, "method 'search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.search();
      }
    });
  }

  /**
   * Only the four field references are cleared; the listener set on the search layout stays
   * attached.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.tvDialog = null;
    target.ivDialog = null;
    target.sbView = null;
  }
}
