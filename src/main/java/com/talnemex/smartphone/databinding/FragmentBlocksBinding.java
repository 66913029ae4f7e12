/*
 * Binds the blocks screen layout, whose root is a NestedCoordinatorLayout, to typed fields.
 * inflate creates the tree and bind resolves the app bar, list, page state view and toolbar by id.
 * The root is reused as blocksRoot instead of being looked up. The first absent child ends binding
 * with a NullPointerException carrying its resource name.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.talnemex.common.ui.pagestate.PageStateView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.NestedCoordinatorLayout;
import com.talnemex.smartphone.util.view.SelectiveScrollRecyclerView;

public final class FragmentBlocksBinding implements ViewBinding {
  @NonNull
  private final NestedCoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final SelectiveScrollRecyclerView blocksList;

  /**
   * Holds the same object as rootView, because bind assigns the cast root to both.
   */
  @NonNull
  public final NestedCoordinatorLayout blocksRoot;

  @NonNull
  public final PageStateView pageStateView;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentBlocksBinding(@NonNull NestedCoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull SelectiveScrollRecyclerView blocksList,
      @NonNull NestedCoordinatorLayout blocksRoot, @NonNull PageStateView pageStateView,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.blocksList = blocksList;
    this.blocksRoot = blocksRoot;
    this.pageStateView = pageStateView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public NestedCoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlocksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only for layout parameters here. It is attached separately when attachToParent
    // is true, and in that case it must not be null.
    View root = inflater.inflate(R.layout.fragment_blocks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlocksBinding bind(@NonNull View rootView) {
    // Tracks the id being searched, so the failure path after the labeled block can report it.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.blocksList;
      SelectiveScrollRecyclerView blocksList = ViewBindings.findChildViewById(rootView, id);
      if (blocksList == null) {
        break missingId;
      }

      // This uses no id lookup, so id keeps the value from the previous step. A wrong root type
      // fails here with ClassCastException, not with the missing-view error.
      NestedCoordinatorLayout blocksRoot = (NestedCoordinatorLayout) rootView;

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

      return new FragmentBlocksBinding((NestedCoordinatorLayout) rootView, appBarLayout, blocksList,
          blocksRoot, pageStateView, toolbar);
    }
    // For example, if blocksList is absent, id still equals R.id.blocksList here, and its resource
    // name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
