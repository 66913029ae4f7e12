/*
 * Holds typed references to the views of a plan item rooted in a ConstraintLayout: a description
 * container, a pay button, a price text, a circular progress indicator and a trial-period text.
 * bind receives an already inflated root and resolves the five children in a fixed order. It
 * returns one object with all of them, or throws naming the first id it could not find. The
 * binding keeps no state beyond these final references.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;

public final class ItemProductPlanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat desc;

  @NonNull
  public final MaterialButton payButton;

  @NonNull
  public final MaterialTextView priceForPeriod;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final MaterialTextView trialPeriod;

  private ItemProductPlanBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat desc, @NonNull MaterialButton payButton,
      @NonNull MaterialTextView priceForPeriod, @NonNull CircularProgressIndicator progress,
      @NonNull MaterialTextView trialPeriod) {
    this.rootView = rootView;
    this.desc = desc;
    this.payButton = payButton;
    this.priceForPeriod = priceForPeriod;
    this.progress = progress;
    this.trialPeriod = trialPeriod;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductPlanBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id reported below.
    int id;
    // findChildViewById searches only below the root, so the root itself can never satisfy one of
    // these ids; a null result jumps past the return to the error path.
    missingId: {
      id = R.id.desc;
      LinearLayoutCompat desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.payButton;
      MaterialButton payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.priceForPeriod;
      MaterialTextView priceForPeriod = ViewBindings.findChildViewById(rootView, id);
      if (priceForPeriod == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.trialPeriod;
      MaterialTextView trialPeriod = ViewBindings.findChildViewById(rootView, id);
      if (trialPeriod == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here, after all five lookups have succeeded.
      return new ItemProductPlanBinding((ConstraintLayout) rootView, desc, payButton,
          priceForPeriod, progress, trialPeriod);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
