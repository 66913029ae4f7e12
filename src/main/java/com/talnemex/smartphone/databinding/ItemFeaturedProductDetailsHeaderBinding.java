/*
 * Holds typed references to five children of a layout whose root is a LinearLayoutCompat: a
 * ComposeView, a BaseImageView, a MaterialCardViewCompat and two MaterialTextViews. Instances can
 * only be made through bind, which looks up each id in a fixed order. It returns a binding only
 * when all five are found, and otherwise throws a NullPointerException naming the first id that
 * was missing.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.MaterialCardViewCompat;
import com.talnemex.widgets.BaseImageView;

public final class ItemFeaturedProductDetailsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ComposeView composeFeaturesList;

  @NonNull
  public final BaseImageView image;

  @NonNull
  public final MaterialCardViewCompat imageCard;

  @NonNull
  public final MaterialTextView productTitle;

  @NonNull
  public final MaterialTextView subtitle;

  private ItemFeaturedProductDetailsHeaderBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ComposeView composeFeaturesList, @NonNull BaseImageView image,
      @NonNull MaterialCardViewCompat imageCard, @NonNull MaterialTextView productTitle,
      @NonNull MaterialTextView subtitle) {
    this.rootView = rootView;
    this.composeFeaturesList = composeFeaturesList;
    this.image = image;
    this.imageCard = imageCard;
    this.productTitle = productTitle;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeaturedProductDetailsHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the listed order and the first null breaks out, so later ids are never
    // searched; if both image and subtitle are missing, only image is reported.
    missingId: {
      id = R.id.composeFeaturesList;
      ComposeView composeFeaturesList = ViewBindings.findChildViewById(rootView, id);
      if (composeFeaturesList == null) {
        break missingId;
      }

      id = R.id.image;
      BaseImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_card;
      MaterialCardViewCompat imageCard = ViewBindings.findChildViewById(rootView, id);
      if (imageCard == null) {
        break missingId;
      }

      id = R.id.productTitle;
      MaterialTextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      id = R.id.subtitle;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The root cast happens only after all the children are found, so a root that is not a
      // LinearLayoutCompat throws ClassCastException rather than the missing-view error.
      return new ItemFeaturedProductDetailsHeaderBinding((LinearLayoutCompat) rootView,
          composeFeaturesList, image, imageCard, productTitle, subtitle);
    }
    // getResourceName returns the id's full package:type/entry name, so the message identifies the
    // missing view instead of a bare integer.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
