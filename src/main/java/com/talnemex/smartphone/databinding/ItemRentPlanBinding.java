/*
 * Binds a rent plan item rooted in a ConstraintLayout, exposing a pay button, a circular progress
 * indicator and a title text. bind looks up the three children below the supplied root in that
 * order. It returns the binding when all of them exist and otherwise throws a NullPointerException
 * whose message gives the resource name of the first missing one.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;

public final class ItemRentPlanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton payButton;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final MaterialTextView title;

  private ItemRentPlanBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton payButton, @NonNull CircularProgressIndicator progress,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.payButton = payButton;
    this.progress = progress;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRentPlanBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id reported below.
    int id;
    // id is reassigned before each lookup, so at the break it holds the id that returned null,
    // e.g. R.id.progress when the button is found but the indicator is not.
    missingId: {
      id = R.id.payButton;
      MaterialButton payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here.
      return new ItemRentPlanBinding((ConstraintLayout) rootView, payButton, progress, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
