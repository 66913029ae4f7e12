/*
 * Binds the fragment_product_plans layout, exposing a Compose host view, a plain RecyclerView
 * list, a page-state view and a toolbar under a CoordinatorLayout root. inflate inflates the
 * layout and delegates to bind. bind checks the four children by id in order, and the first absent
 * one aborts with an exception naming it. When all are present, the binding is built with each
 * field non-null.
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

public final class FragmentProductPlansBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ComposeView composeAlertDialog;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final PageStateView pageStateView;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentProductPlansBinding(@NonNull CoordinatorLayout rootView,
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
  public static FragmentProductPlansBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with parent and false keeps parent's layout params on the root without adding it.
    // addView runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_product_plans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductPlansBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id tracks the current lookup, so the break carries out the failing id. With both list and
    // pageStateView absent, list's id is the one reported.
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

      // The CoordinatorLayout cast happens only after every child was found. Any other root type
      // throws ClassCastException.
      return new FragmentProductPlansBinding((CoordinatorLayout) rootView, composeAlertDialog, list,
          pageStateView, toolbar);
    }
    // getResourceName converts the recorded id into a name, so the exception states which required
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
