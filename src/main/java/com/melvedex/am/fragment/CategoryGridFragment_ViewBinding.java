/*
 * Binds the views of a CategoryGridFragment layout to that fragment's fields and wires three click
 * handlers, then undoes all of it in unbind. The constructor looks up each view by id in `source`.
 * The butterknife lookups fail with an exception if a view is missing or has the wrong type, and
 * the quoted description names the field or method in that error. Views that carry click listeners
 * are also kept here, so unbind can remove their listeners. unbind nulls every bound fragment
 * field and works only once per binding.
 */
package com.melvedex.am.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvedex.am.R;
import com.melvedex.am.customview.ClickableViewPager;

public class CategoryGridFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; null means the bindings have already been
   * released.
   */
  private CategoryGridFragment target;

  /**
   * Each click-target view is stored so unbind can remove its listener later.
   */
  private View view2131296508;

  private View view2131296486;

  private View view2131296487;

  @UiThread
  public CategoryGridFragment_ViewBinding(final CategoryGridFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from `source` or the view is not of the
    // given class.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ClickableViewPager.class);
    target.tv_category_name = Utils.findRequiredViewAsType(source, R.id.tv_category_name, "field 'tv_category_name'", TextView.class);
    target.tv_swipe = Utils.findRequiredViewAsType(source, R.id.tv_swipe, "field 'tv_swipe'", TextView.class);
    target.tv_category_header_name = Utils.findRequiredViewAsType(source, R.id.tv_category_header_name, "field 'tv_category_header_name'", TextView.class);
    target.grid_view = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'grid_view'", GridView.class);
    target.coordinator_layout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinator_layout'", CoordinatorLayout.class);
    // iv_list is both a field and a click target, so it is found once and then cast for the field.
    view = Utils.findRequiredView(source, R.id.iv_list, "field 'iv_list' and method 'switchListAndGrid'");
    target.iv_list = Utils.castView(view, R.id.iv_list, "field 'iv_list'", ImageView.class);
    view2131296508 = view;
    // The debouncing listener ignores further clicks that arrive before the first click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchListAndGrid();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.ll_bottom_layout = Utils.findRequiredViewAsType(source, R.id.ll_bottom_layout, "field 'll_bottom_layout'", LinearLayout.class);
    target.collapsing_toolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsing_toolbar'", CollapsingToolbarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rl_header = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rl_header'", RelativeLayout.class);
    target.view_black = Utils.findRequiredView(source, R.id.view_black, "field 'view_black'");
    target.fragment_container = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragment_container'", LinearLayout.class);
    target.tv_no_more_items = Utils.findRequiredViewAsType(source, R.id.tv_no_more_items, "field 'tv_no_more_items'", TextView.class);
    target.tv_title_count = Utils.findRequiredViewAsType(source, R.id.tv_title_count, "field 'tv_title_count'", TextView.class);
    // iv_back is bound only for its click handler, so no fragment field is set.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'returnBack'");
    view2131296486 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.returnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bring_down, "method 'bringDown'");
    view2131296487 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bringDown();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryGridFragment target = this.target;
    // A second unbind call fails here with an exception instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so the binding no longer holds the fragment.
    this.target = null;

    target.appBarLayout = null;
    target.pager = null;
    target.tv_category_name = null;
    target.tv_swipe = null;
    target.tv_category_header_name = null;
    target.grid_view = null;
    target.coordinator_layout = null;
    target.iv_list = null;
    target.scrollView = null;
    target.ll_bottom_layout = null;
    target.collapsing_toolbar = null;
    target.toolbar = null;
    target.rl_header = null;
    target.view_black = null;
    target.fragment_container = null;
    target.tv_no_more_items = null;
    target.tv_title_count = null;

    // Removes the listeners so the views can no longer call into the fragment after unbinding.
    view2131296508.setOnClickListener(null);
    view2131296508 = null;
    view2131296486.setOnClickListener(null);
    view2131296486 = null;
    view2131296487.setOnClickListener(null);
    view2131296487 = null;
  }
}
