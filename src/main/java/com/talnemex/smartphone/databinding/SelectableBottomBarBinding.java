/*
 * Binds a layout whose root is a ConstraintLayout and whose one required child is the options
 * RecyclerView, failing fast if that child is absent.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;

public final class SelectableBottomBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView optionsList;

  private SelectableBottomBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView optionsList) {
    this.rootView = rootView;
    this.optionsList = optionsList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a single lookup, the failure is handled inline instead of through a labeled block, and
   * the message names the optionsList resource.
   */
  @NonNull
  public static SelectableBottomBarBinding bind(@NonNull View rootView) {
    int id;
    String missingId;

    id = R.id.optionsList;
    RecyclerView optionsList = ViewBindings.findChildViewById(rootView, id);
    if (optionsList == null) {
      missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast runs only after the lookup succeeds. A root of any other type throws
    // ClassCastException here.
    return new SelectableBottomBarBinding((ConstraintLayout) rootView, optionsList);
  }
}
