/*
 * Binds a layout made of a single MaterialTextView and exposes that view both as the root and as
 * text, so getRoot() and text return the same object.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class ItemFeaturedProductDetailsFooterBinding implements ViewBinding {
  @NonNull
  private final MaterialTextView rootView;

  @NonNull
  public final MaterialTextView text;

  private ItemFeaturedProductDetailsFooterBinding(@NonNull MaterialTextView rootView,
      @NonNull MaterialTextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeaturedProductDetailsFooterBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens here: the root itself is cast, so a root of any other type fails at
    // this line with ClassCastException.
    MaterialTextView text = (MaterialTextView) rootView;

    return new ItemFeaturedProductDetailsFooterBinding((MaterialTextView) rootView, text);
  }
}
