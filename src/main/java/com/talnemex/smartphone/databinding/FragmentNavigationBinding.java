/*
 * Gives typed access to a CoordinatorLayout root holding a toolbar, an AutoMeasurableTabLayout, a
 * ViewPager2 pager, a PageStateView and a divider. inflate builds R.layout.fragment_navigation and
 * passes it to bind. bind looks the five children up by ID, in order, and throws on the first
 * absent one. A returned binding thus has every field set, each pointing into the same tree.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.talnemex.common.ui.pagestate.PageStateView;
import com.talnemex.common.ui.view.AutoMeasurableTabLayout;
import com.talnemex.smartphone.R;

public final class FragmentNavigationBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed as plain View, so any view class under the divider ID is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final PageStateView pageStateView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final AutoMeasurableTabLayout tabLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentNavigationBinding(@NonNull CoordinatorLayout rootView, @NonNull View divider,
      @NonNull PageStateView pageStateView, @NonNull ViewPager2 pager,
      @NonNull AutoMeasurableTabLayout tabLayout, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.divider = divider;
    this.pageStateView = pageStateView;
    this.pager = pager;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root; parent, if given, only supplies its layout
    // params.
    View root = inflater.inflate(R.layout.fragment_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavigationBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks out here with id left at that view's ID. For example, if pager
    // is missing, tab_layout and toolbar are never searched.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.pageStateView;
      PageStateView pageStateView = ViewBindings.findChildViewById(rootView, id);
      if (pageStateView == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The resource ID is tab_layout while the field is tabLayout. Renaming the ID in the layout
      // therefore means changing this line, not the field.
      id = R.id.tab_layout;
      AutoMeasurableTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Requires the root to be a CoordinatorLayout; the cast throws otherwise.
      return new FragmentNavigationBinding((CoordinatorLayout) rootView, divider, pageStateView,
          pager, tabLayout, toolbar);
    }
    // Converts the failed ID into its resource name so the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
