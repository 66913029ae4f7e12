/*
 * Binds the collection screen layout under a ConstraintLayout root to typed fields: a bottom
 * spacer, a selectively scrolling list, a ComposeView for list filters, a page state view and a
 * toolbar. inflate creates the views and calls bind. bind resolves each child by id in order and
 * returns the holder once all five exist. A missing child ends binding with a NullPointerException
 * that names it.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.talnemex.common.ui.pagestate.PageStateView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.BottomMarginSpacer;
import com.talnemex.smartphone.util.view.SelectiveScrollRecyclerView;

public final class FragmentCollectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final SelectiveScrollRecyclerView list;

  /**
   * A ComposeView, so its content comes from code rather than from the layout. bind only requires
   * that it be present.
   */
  @NonNull
  public final ComposeView listFilters;

  @NonNull
  public final PageStateView pageStateView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * bind calls this only after confirming each of the five children is non-null.
   */
  private FragmentCollectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer, @NonNull SelectiveScrollRecyclerView list,
      @NonNull ComposeView listFilters, @NonNull PageStateView pageStateView,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.list = list;
    this.listFilters = listFilters;
    this.pageStateView = pageStateView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the result the layout's root. Attaching afterwards calls parent.addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCollectionBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that a break leaves the failing id here.
    int id;
    missingId: {
      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      // Lookups stop at the first null. If bottomMarginSpacer is missing, list and the later
      // children are never searched.
      id = R.id.list;
      SelectiveScrollRecyclerView list = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new FragmentCollectionBinding((ConstraintLayout) rootView, bottomMarginSpacer, list,
          listFilters, pageStateView, toolbar);
    }
    // Runs only after a break. The id found missing becomes a package:type/entry resource name in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
