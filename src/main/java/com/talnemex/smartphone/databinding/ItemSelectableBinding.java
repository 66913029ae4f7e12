/*
 * Binds a selectable item rooted in a ConstraintLayout whose one required child is a FrameLayout
 * container, found by bind and held together with the root.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;

public final class ItemSelectableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout selectableContainer;

  private ItemSelectableBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout selectableContainer) {
    this.rootView = rootView;
    this.selectableContainer = selectableContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectableBinding bind(@NonNull View rootView) {
    // With only one view there is no chain of lookups, so the error is raised inline instead of
    // through a labeled block.
    int id = R.id.selectableContainer;
    FrameLayout selectableContainer = ViewBindings.findChildViewById(rootView, id);
    if (selectableContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast to ConstraintLayout; a different root type throws ClassCastException.
    return new ItemSelectableBinding((ConstraintLayout) rootView, selectableContainer);
  }
}
