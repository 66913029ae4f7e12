/*
 * Holds typed references to a ConstraintLayout screen made of a toolbar, a
 * SelectiveScrollRecyclerView list, a PageStateView and a bottom spacer. inflate builds the layout
 * and hands its root to bind, which looks the four children up by id and throws, naming the first
 * absent one, if any is missing.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.talnemex.common.ui.pagestate.PageStateView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.BottomMarginSpacer;
import com.talnemex.smartphone.util.view.SelectiveScrollRecyclerView;

public final class FragmentSingleCollectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final SelectiveScrollRecyclerView list;

  @NonNull
  public final PageStateView pageStateView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private; instances come only from bind, after all four lookups succeed.
   */
  private FragmentSingleCollectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer,
      @NonNull SelectiveScrollRecyclerView list, @NonNull PageStateView pageStateView,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.list = list;
    this.pageStateView = pageStateView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attach set to false so the returned view is the layout root, then adds it to
   * parent only when attachToParent is true; parent must be non-null even when not attaching,
   * since it is passed to the inflater.
   */
  @NonNull
  public static FragmentSingleCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_single_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSingleCollectionBinding bind(@NonNull View rootView) {
    // Tracks the lookup in progress, so after a break it holds the id to report; for example, a
    // layout without pageStateView reports the name of R.id.pageStateView, as bottomMarginSpacer
    // and list were found first.
    int id;
    missingId: {
      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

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

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after every child is found, so a root of another
      // type fails here with ClassCastException.
      return new FragmentSingleCollectionBinding((ConstraintLayout) rootView, bottomMarginSpacer,
          list, pageStateView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
