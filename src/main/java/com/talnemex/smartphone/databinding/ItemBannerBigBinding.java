/*
 * Binds a big banner item whose ConstraintLayout root holds a nested banner layout and a
 * FrameLayout shadow. The nested part is found by id as a plain View and wrapped by
 * ItemBannerBigInternalLayoutBinding.bind, which in turn binds its own children, so one call here
 * checks the whole banner tree.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;

public final class ItemBannerBigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ItemBannerBigInternalLayoutBinding itemBannerBig;

  @NonNull
  public final FrameLayout shadow;

  private ItemBannerBigBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemBannerBigInternalLayoutBinding itemBannerBig, @NonNull FrameLayout shadow) {
    this.rootView = rootView;
    this.itemBannerBig = itemBannerBig;
    this.shadow = shadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerBigBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.itemBannerBig;
      View itemBannerBig = ViewBindings.findChildViewById(rootView, id);
      if (itemBannerBig == null) {
        break missingId;
      }
      // The inner bind runs before shadow is looked up, so a child missing inside the nested
      // layout is reported with the inner id and the shadow check never runs.
      ItemBannerBigInternalLayoutBinding binding_itemBannerBig = ItemBannerBigInternalLayoutBinding.bind(itemBannerBig);

      id = R.id.shadow;
      FrameLayout shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      return new ItemBannerBigBinding((ConstraintLayout) rootView, binding_itemBannerBig, shadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
