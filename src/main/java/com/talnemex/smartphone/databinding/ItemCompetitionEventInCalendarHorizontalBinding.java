/*
 * Wraps an already inflated view whose root is a ConstraintLayout and exposes it through getRoot;
 * no child views are bound, so bind only checks the root for null and casts it.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemCompetitionEventInCalendarHorizontalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ItemCompetitionEventInCalendarHorizontalBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCompetitionEventInCalendarHorizontalBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with a ClassCastException.
    return new ItemCompetitionEventInCalendarHorizontalBinding((ConstraintLayout) rootView);
  }
}
