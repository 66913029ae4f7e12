/*
 * Wraps a banner item whose FrameLayout root contains a single nested layout, found by id and
 * bound through ItemBannerInternalLayoutBinding.bind. The binding therefore exposes only the
 * nested binding, through which the image, shadow, subtitle and title are reached.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;

public final class ItemBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ItemBannerInternalLayoutBinding itemBanner;

  private ItemBannerBinding(@NonNull FrameLayout rootView,
      @NonNull ItemBannerInternalLayoutBinding itemBanner) {
    this.rootView = rootView;
    this.itemBanner = itemBanner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.itemBanner;
      View itemBanner = ViewBindings.findChildViewById(rootView, id);
      if (itemBanner == null) {
        break missingId;
      }
      ItemBannerInternalLayoutBinding binding_itemBanner = ItemBannerInternalLayoutBinding.bind(itemBanner);

      // A root that is not a FrameLayout makes this cast throw ClassCastException even when the
      // nested layout bound without error.
      return new ItemBannerBinding((FrameLayout) rootView, binding_itemBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
