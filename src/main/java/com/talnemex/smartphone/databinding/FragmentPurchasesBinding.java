/*
 * Binds the purchases screen layout to a SelectiveScrollRecyclerView list and a PageStateView
 * under a CoordinatorLayout root. inflate builds R.layout.fragment_purchases and delegates to
 * bind. bind finds both children and, before any binding is created, throws naming the first one
 * that is missing.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.common.ui.pagestate.PageStateView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.SelectiveScrollRecyclerView;

public final class FragmentPurchasesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final SelectiveScrollRecyclerView list;

  @NonNull
  public final PageStateView pageStateView;

  private FragmentPurchasesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SelectiveScrollRecyclerView list, @NonNull PageStateView pageStateView) {
    this.rootView = rootView;
    this.list = list;
    this.pageStateView = pageStateView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPurchasesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, so attachToParent alone decides whether parent receives it.
    View root = inflater.inflate(R.layout.fragment_purchases, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPurchasesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // With only two lookups, a missing list ends the search at once; pageStateView is checked only
    // after list is found.
    missingId: {
      id = R.id.list;
      SelectiveScrollRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.pageStateView;
      PageStateView pageStateView = ViewBindings.findChildViewById(rootView, id);
      if (pageStateView == null) {
        break missingId;
      }

      return new FragmentPurchasesBinding((CoordinatorLayout) rootView, list, pageStateView);
    }
    // id still holds the failed lookup here; getResourceName converts it to the package:type/name
    // form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
