/*
 * Binds a header layout rooted in a LinearLayoutCompat, exposing a "more" text, a product
 * description text, a ConstraintLayout holding product info and a title text. Callers supply the
 * inflated root to bind, which checks each required child in turn and builds the binding only when
 * all four are present.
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

public final class ItemProductPlansHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialTextView more;

  @NonNull
  public final MaterialTextView productDesc;

  @NonNull
  public final ConstraintLayout productInfo;

  @NonNull
  public final MaterialTextView title;

  private ItemProductPlansHeaderBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialTextView more, @NonNull MaterialTextView productDesc,
      @NonNull ConstraintLayout productInfo, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.more = more;
    this.productDesc = productDesc;
    this.productInfo = productInfo;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductPlansHeaderBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id reported below.
    int id;
    // Checks run more, productDesc, productInfo, title; if both more and title are absent, only
    // more is reported, because the block is left at the first null.
    missingId: {
      id = R.id.more;
      MaterialTextView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.productDesc;
      MaterialTextView productDesc = ViewBindings.findChildViewById(rootView, id);
      if (productDesc == null) {
        break missingId;
      }

      id = R.id.productInfo;
      ConstraintLayout productInfo = ViewBindings.findChildViewById(rootView, id);
      if (productInfo == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemProductPlansHeaderBinding((LinearLayoutCompat) rootView, more, productDesc,
          productInfo, title);
    }
    // Reached only through a break, with id still holding the resource id that failed; the
    // NullPointerException carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
