/*
 * Connects MainActivity's layout to the activity. bind looks up each view by id in source, stores
 * 11 of them in target fields, and attaches click listeners that forward to one of three target
 * methods: onClick for seven bar and layout views, keyboard for the ten digit keys, and function
 * for six action views. Because several views share each method, those methods must tell views
 * apart through the clicked view. bind must run after the layout is set and before any field is
 * used, and unbind nulls the same 11 fields again.
 */
package com.velronex.etcall.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velronex.etcall.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws when the id is not found in source, and the quoted
   * description goes into the error message. Every view listed here must therefore exist in the
   * layout, or binding stops at the first one that is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener works on the view passed to doClick, so
    // reassigning this local does not affect listeners already attached.
    View view;
    view = finder.findRequiredView(source, R.id.tv_bar_call, "field 'tvBarCall' and method 'onClick'");
    // castView casts to the field's type, and a view of the wrong class fails here with the field
    // named in the error.
    target.tvBarCall = finder.castView(view, R.id.tv_bar_call, "field 'tvBarCall'");
    // DebouncingOnClickListener drops a click that arrives while an earlier click from any such
    // listener is still waiting for the main thread to cycle, so a fast double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bar_address_book, "field 'tvBarAddressBook' and method 'onClick'");
    target.tvBarAddressBook = finder.castView(view, R.id.tv_bar_address_book, "field 'tvBarAddressBook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bar_me, "field 'tvBarMe' and method 'onClick'");
    target.tvBarMe = finder.castView(view, R.id.tv_bar_me, "field 'tvBarMe'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here to ll_main, some views are only stored and get no listener: mButton,
    // networkLayout, tvMessage, keyLayout, tvAdd and tvContent.
    view = finder.findRequiredView(source, R.id.btn, "field 'mButton'");
    target.mButton = finder.castView(view, R.id.btn, "field 'mButton'");
    view = finder.findRequiredView(source, R.id.network_layout, "field 'networkLayout'");
    target.networkLayout = finder.castView(view, R.id.network_layout, "field 'networkLayout'");
    // tvMessage gets no listener. layout_message, bound further down, is the view that calls
    // onClick.
    view = finder.findRequiredView(source, R.id.tv_bar_message, "field 'tvMessage'");
    target.tvMessage = finder.castView(view, R.id.tv_bar_message, "field 'tvMessage'");
    // tvRetreat is stored and is also routed to function, not to onClick like the bar views above.
    view = finder.findRequiredView(source, R.id.tv_retreat, "field 'tvRetreat' and method 'function'");
    target.tvRetreat = finder.castView(view, R.id.tv_retreat, "field 'tvRetreat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.function(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.key_layout, "field 'keyLayout'");
    target.keyLayout = finder.castView(view, R.id.key_layout, "field 'keyLayout'");
    // The field tvAdd holds tv_add_main. That id is different from tv_add, which is bound below
    // only for a function click and is kept in no field.
    view = finder.findRequiredView(source, R.id.tv_add_main, "field 'tvAdd'");
    target.tvAdd = finder.castView(view, R.id.tv_add_main, "field 'tvAdd'");
    view = finder.findRequiredView(source, R.id.content_tv, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.content_tv, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.ll_main, "field 'll_main' and method 'onClick'");
    target.ll_main = finder.castView(view, R.id.ll_main, "field 'll_main'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The next three views are not stored, so the activity sees them only as the view argument to
    // onClick.
    view = finder.findRequiredView(source, R.id.layout_message, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_address_book, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_main, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // All ten digit keys share keyboard, so keyboard can tell the keys apart only through the
    // clicked view it receives.
    view = finder.findRequiredView(source, R.id.key_one, "method 'keyboard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.keyboard(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.key_two, "method 'keyboard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.keyboard(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.key_three, "method 'keyboard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.keyboard(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.key_four, "method 'keyboard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.keyboard(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.key_five, "method 'keyboard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.keyboard(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.key_six, "method 'keyboard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.keyboard(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.key_seven, "method 'keyboard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.keyboard(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.key_eight, "method 'keyboard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.keyboard(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.key_nine, "method 'keyboard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.keyboard(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.key_zero, "method 'keyboard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.keyboard(p0);
      }
    });
    // These last five views go to function along with tvRetreat. None of them is stored, so
    // function gets them only as its argument.
    view = finder.findRequiredView(source, R.id.tv_add, "method 'function'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.function(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.key_paste, "method 'function'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.function(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.key_delete, "method 'function'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.function(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.call_video_layout, "method 'function'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.function(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.call_layout, "method 'function'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.function(p0);
      }
    });
  }

  /**
   * Only the fields are cleared. The click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    // Every field that bind assigns is cleared here. A field added to bind needs a matching line,
    // or unbind leaves it holding its view.
    target.tvBarCall = null;
    target.tvBarAddressBook = null;
    target.tvBarMe = null;
    target.mButton = null;
    target.networkLayout = null;
    target.tvMessage = null;
    target.tvRetreat = null;
    target.keyLayout = null;
    target.tvAdd = null;
    target.tvContent = null;
    target.ll_main = null;
  }
}
