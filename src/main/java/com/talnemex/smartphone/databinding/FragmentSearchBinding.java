/*
 * Collects the search screen's views beneath a ConstraintLayout root: a SelectiveAppBarLayout, a
 * SubmitEmptyQuerySearchView and a back button, the results and suggestions lists, a Compose
 * filter host, a page-state view and a spacer. inflate builds R.layout.fragment_search and hands
 * the root to bind. bind walks nine lookups in order, stops at the first absent view and throws
 * with its resource name; otherwise it calls the private constructor with every view. list and
 * suggestionsList are both plain RecyclerViews, so only their ids tell them apart.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.common.ui.pagestate.PageStateView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.screens.search.SelectiveAppBarLayout;
import com.talnemex.smartphone.screens.search.SubmitEmptyQuerySearchView;
import com.talnemex.smartphone.util.view.BottomMarginSpacer;

public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SelectiveAppBarLayout appBarLayout;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  /**
   * coordinatorLayout is a child view, distinct from the ConstraintLayout root that getRoot
   * returns.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ComposeView listFilters;

  @NonNull
  public final PageStateView pageStateView;

  @NonNull
  public final SubmitEmptyQuerySearchView search;

  @NonNull
  public final AppCompatImageButton searchBack;

  @NonNull
  public final RecyclerView suggestionsList;

  /**
   * Private; instances are made only by bind, once every view is known to be present.
   */
  private FragmentSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull SelectiveAppBarLayout appBarLayout,
      @NonNull BottomMarginSpacer bottomMarginSpacer,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull RecyclerView list,
      @NonNull ComposeView listFilters, @NonNull PageStateView pageStateView,
      @NonNull SubmitEmptyQuerySearchView search, @NonNull AppCompatImageButton searchBack,
      @NonNull RecyclerView suggestionsList) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.coordinatorLayout = coordinatorLayout;
    this.list = list;
    this.listFilters = listFilters;
    this.pageStateView = pageStateView;
    this.search = search;
    this.searchBack = searchBack;
    this.suggestionsList = suggestionsList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root by itself; with attachToParent true, addView adds the root
    // as the last child of parent.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Checks run in this order: appBarLayout, bottomMarginSpacer, coordinatorLayout, list,
    // listFilters, pageStateView, search, searchBack, suggestionsList. If both list and search are
    // absent, the message names list.
    missingId: {
      id = R.id.appBarLayout;
      SelectiveAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      // R.id.list is also used by other bindings, but the lookup is limited to views under this
      // rootView, so the same id in another layout does not collide.
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.listFilters;
      ComposeView listFilters = ViewBindings.findChildViewById(rootView, id);
      if (listFilters == null) {
        break missingId;
      }

      id = R.id.pageStateView;
      PageStateView pageStateView = ViewBindings.findChildViewById(rootView, id);
      if (pageStateView == null) {
        break missingId;
      }

      id = R.id.search;
      SubmitEmptyQuerySearchView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchBack;
      AppCompatImageButton searchBack = ViewBindings.findChildViewById(rootView, id);
      if (searchBack == null) {
        break missingId;
      }

      id = R.id.suggestionsList;
      RecyclerView suggestionsList = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsList == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the cast requires the inflated root to be a
      // ConstraintLayout.
      return new FragmentSearchBinding((ConstraintLayout) rootView, appBarLayout, bottomMarginSpacer,
          coordinatorLayout, list, listFilters, pageStateView, search, searchBack, suggestionsList);
    }
    // The labeled break lands here, with id unchanged since the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
