/*
 * Binds a layout whose root is itself the RecyclerView of actions, so rootView and actionsList are
 * the same view.
 */
package com.talnemex.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the list of a bottom bar of actions; actionsList is the root itself.
 */
public final class ItemBottomBarActionsBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView actionsList;

  private ItemBottomBarActionsBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView actionsList) {
    this.rootView = rootView;
    this.actionsList = actionsList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBottomBarActionsBinding bind(@NonNull View rootView) {
    // No child lookup happens here; a root that is not a RecyclerView throws ClassCastException.
    RecyclerView actionsList = (RecyclerView) rootView;
    return new ItemBottomBarActionsBinding(actionsList, actionsList);
  }
}
