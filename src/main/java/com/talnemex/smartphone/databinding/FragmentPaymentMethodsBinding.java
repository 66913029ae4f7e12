/*
 * Binds the fragment_payment_methods layout: a Compose host view, a RecyclerView list, a
 * page-state view and a toolbar under a CoordinatorLayout root. inflate creates the tree and
 * delegates to bind. bind resolves the four children by id in a fixed order and stops at the first
 * one absent. A successful bind yields four non-null public fields plus the root that getRoot
 * returns.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.talnemex.common.ui.pagestate.PageStateView;
import com.talnemex.smartphone.R;

public final class FragmentPaymentMethodsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This is bound like any other child view; the binding itself does no Compose setup on it.
   */
  @NonNull
  public final ComposeView composeAlertDialog;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final PageStateView pageStateView;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentPaymentMethodsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ComposeView composeAlertDialog, @NonNull RecyclerView list,
      @NonNull PageStateView pageStateView, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.composeAlertDialog = composeAlertDialog;
    this.list = list;
    this.pageStateView = pageStateView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so that it takes parent's layout params. It is added only if
    // attachToParent is true, and the add happens before bind runs.
    View root = inflater.inflate(R.layout.fragment_payment_methods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentMethodsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id always holds the id of the lookup in progress, so a break leaves the missing view's id
    // behind. If list and toolbar are both absent, list is reported because it is looked up first.
    missingId: {
      id = R.id.composeAlertDialog;
      ComposeView composeAlertDialog = ViewBindings.findChildViewById(rootView, id);
      if (composeAlertDialog == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.pageStateView;
      PageStateView pageStateView = ViewBindings.findChildViewById(rootView, id);
      if (pageStateView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The CoordinatorLayout cast is reached only after all four children were found. A root of
      // another type throws ClassCastException here.
      return new FragmentPaymentMethodsBinding((CoordinatorLayout) rootView, composeAlertDialog,
          list, pageStateView, toolbar);
    }
    // The numeric id is converted to its resource name, so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
