/*
 * Binds the header of a payment-methods list, rooted in a LinearLayoutCompat, to eight children.
 * Seven are MaterialTextViews; the eighth, productInfo, is a ConstraintLayout. bind checks them in
 * alphabetical field order, from chooseMethod to trialCondition, and throws NullPointerException
 * naming the first that is absent. Only when all eight are present does it cast the root and build
 * the binding. Callers read the fields afterward rather than searching the tree again.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;

public final class ItemPaymentMethodsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialTextView chooseMethod;

  @NonNull
  public final MaterialTextView desc;

  @NonNull
  public final MaterialTextView more;

  @NonNull
  public final MaterialTextView name;

  @NonNull
  public final MaterialTextView price;

  @NonNull
  public final MaterialTextView productDesc;

  /**
   * Typed as ConstraintLayout, so the view with ID productInfo must be a ConstraintLayout. A
   * different type fails with ClassCastException inside the lookup.
   */
  @NonNull
  public final ConstraintLayout productInfo;

  @NonNull
  public final MaterialTextView trialCondition;

  private ItemPaymentMethodsHeaderBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialTextView chooseMethod, @NonNull MaterialTextView desc,
      @NonNull MaterialTextView more, @NonNull MaterialTextView name,
      @NonNull MaterialTextView price, @NonNull MaterialTextView productDesc,
      @NonNull ConstraintLayout productInfo, @NonNull MaterialTextView trialCondition) {
    this.rootView = rootView;
    this.chooseMethod = chooseMethod;
    this.desc = desc;
    this.more = more;
    this.name = name;
    this.price = price;
    this.productDesc = productDesc;
    this.productInfo = productInfo;
    this.trialCondition = trialCondition;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * The order of the eight checks below decides which ID the exception names when more than one is
   * missing. For example, a layout without desc and price reports desc.
   */
  @NonNull
  public static ItemPaymentMethodsHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.chooseMethod;
      MaterialTextView chooseMethod = ViewBindings.findChildViewById(rootView, id);
      if (chooseMethod == null) {
        break missingId;
      }

      id = R.id.desc;
      MaterialTextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.more;
      MaterialTextView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.name;
      MaterialTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.price;
      MaterialTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.productDesc;
      MaterialTextView productDesc = ViewBindings.findChildViewById(rootView, id);
      if (productDesc == null) {
        break missingId;
      }

      // The only lookup here that yields a container rather than a text view. Views nested inside
      // it are still found by the other lookups, because the search covers all descendants of the
      // root.
      id = R.id.productInfo;
      ConstraintLayout productInfo = ViewBindings.findChildViewById(rootView, id);
      if (productInfo == null) {
        break missingId;
      }

      id = R.id.trialCondition;
      MaterialTextView trialCondition = ViewBindings.findChildViewById(rootView, id);
      if (trialCondition == null) {
        break missingId;
      }

      // All eight children are non-null at this point. A root that is not a LinearLayoutCompat
      // raises ClassCastException here.
      return new ItemPaymentMethodsHeaderBinding((LinearLayoutCompat) rootView, chooseMethod, desc,
          more, name, price, productDesc, productInfo, trialCondition);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
