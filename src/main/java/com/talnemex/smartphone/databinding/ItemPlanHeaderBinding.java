/*
 * Binds a subscription plan header, rooted in a LinearLayoutCompat, to three MaterialTextViews for
 * name, price and subscription period. bind looks them up in that order and fails on the first
 * absent ID with a NullPointerException naming it. The fields are final, so the binding keeps the
 * views found at bind time.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;

public final class ItemPlanHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialTextView planName;

  @NonNull
  public final MaterialTextView planPrice;

  @NonNull
  public final MaterialTextView subscriptionPeriod;

  private ItemPlanHeaderBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialTextView planName, @NonNull MaterialTextView planPrice,
      @NonNull MaterialTextView subscriptionPeriod) {
    this.rootView = rootView;
    this.planName = planName;
    this.planPrice = planPrice;
    this.subscriptionPeriod = subscriptionPeriod;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Because id is overwritten before each lookup, the message for a missing view names exactly the
   * lookup that broke out of the block.
   */
  @NonNull
  public static ItemPlanHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.planName;
      MaterialTextView planName = ViewBindings.findChildViewById(rootView, id);
      if (planName == null) {
        break missingId;
      }

      id = R.id.planPrice;
      MaterialTextView planPrice = ViewBindings.findChildViewById(rootView, id);
      if (planPrice == null) {
        break missingId;
      }

      id = R.id.subscriptionPeriod;
      MaterialTextView subscriptionPeriod = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionPeriod == null) {
        break missingId;
      }

      // Casting the root to LinearLayoutCompat happens last; a mismatched root type throws
      // ClassCastException.
      return new ItemPlanHeaderBinding((LinearLayoutCompat) rootView, planName, planPrice,
          subscriptionPeriod);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
