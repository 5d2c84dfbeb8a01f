/*
 * Binding code for TitleManageUitl. bind looks up each title-bar view by id in source, casts it to
 * the field's type and stores it on the target. unbind sets the same nine fields back to null so
 * the target stops holding the views.
 */
package com.velronex.etcall.common.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velronex.etcall.R;

public class TitleManageUitl$$ViewBinder<T extends TitleManageUitl> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from
    // source, so every bound view must exist in the layout.
    view = finder.findRequiredView(source, R.id.left_img, "field 'left_img'");
    target.left_img = finder.castView(view, R.id.left_img, "field 'left_img'");
    view = finder.findRequiredView(source, R.id.right_img, "field 'right_img'");
    target.right_img = finder.castView(view, R.id.right_img, "field 'right_img'");
    view = finder.findRequiredView(source, R.id.left_tv, "field 'left_tv'");
    target.left_tv = finder.castView(view, R.id.left_tv, "field 'left_tv'");
    // The content_tv view goes into the field named title, and title_layout below goes into
    // view_rl_title.
    view = finder.findRequiredView(source, R.id.content_tv, "field 'title'");
    target.title = finder.castView(view, R.id.content_tv, "field 'title'");
    view = finder.findRequiredView(source, R.id.right_tv, "field 'right_tv'");
    target.right_tv = finder.castView(view, R.id.right_tv, "field 'right_tv'");
    view = finder.findRequiredView(source, R.id.title_layout, "field 'view_rl_title'");
    target.view_rl_title = finder.castView(view, R.id.title_layout, "field 'view_rl_title'");
    view = finder.findRequiredView(source, R.id.right_img_notice, "field 'right_img_notice'");
    target.right_img_notice = finder.castView(view, R.id.right_img_notice, "field 'right_img_notice'");
    view = finder.findRequiredView(source, R.id.right_tv_notice, "field 'right_tv_notice'");
    target.right_tv_notice = finder.castView(view, R.id.right_tv_notice, "field 'right_tv_notice'");
    view = finder.findRequiredView(source, R.id.tv_add, "field 'tv_add'");
    target.tv_add = finder.castView(view, R.id.tv_add, "field 'tv_add'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the views themselves are not changed.
    target.left_img = null;
    target.right_img = null;
    target.left_tv = null;
    target.title = null;
    target.right_tv = null;
    target.view_rl_title = null;
    target.right_img_notice = null;
    target.right_tv_notice = null;
    target.tv_add = null;
  }
}
