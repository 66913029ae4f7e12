/*
 * Binds a middle-sized banner: an image plus a text block under a ConstraintLayout root. The text
 * block is found as a plain View and bound through ItemBannerTextBlockMiddleBinding.bind, which
 * carries a button, subtitle and title but no ratings row.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;
import com.talnemex.widgets.BaseImageView;

public final class ItemBannerMiddleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BaseImageView image;

  @NonNull
  public final ItemBannerTextBlockMiddleBinding textBlock;

  private ItemBannerMiddleBinding(@NonNull ConstraintLayout rootView, @NonNull BaseImageView image,
      @NonNull ItemBannerTextBlockMiddleBinding textBlock) {
    this.rootView = rootView;
    this.image = image;
    this.textBlock = textBlock;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerMiddleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image is checked first, so when both the image and the text block are absent the
      // exception names the image id.
      id = R.id.image;
      BaseImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.textBlock;
      View textBlock = ViewBindings.findChildViewById(rootView, id);
      if (textBlock == null) {
        break missingId;
      }
      ItemBannerTextBlockMiddleBinding binding_textBlock = ItemBannerTextBlockMiddleBinding.bind(textBlock);

      return new ItemBannerMiddleBinding((ConstraintLayout) rootView, image, binding_textBlock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
