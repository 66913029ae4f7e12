/*
 * Binds a banners block whose layout is a single DiscreteScrollView, exposed both as the root and
 * as the list field.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

public final class ItemBannersBlockBinding implements ViewBinding {
  @NonNull
  private final DiscreteScrollView rootView;

  @NonNull
  public final DiscreteScrollView list;

  private ItemBannersBlockBinding(@NonNull DiscreteScrollView rootView,
      @NonNull DiscreteScrollView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public DiscreteScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannersBlockBinding bind(@NonNull View rootView) {
    // Casting null would not fail, so this check is what stops a binding from being built around a
    // null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    DiscreteScrollView list = (DiscreteScrollView) rootView;

    return new ItemBannersBlockBinding((DiscreteScrollView) rootView, list);
  }
}
