/*
 * Binds a featured product card rooted at a FrameLayout. It holds two card views, an image, a
 * subscribe button, a title and subtitle, and a ComposeView for the features list. bind looks up
 * the seven children by id in field order and builds the binding only when every one exists;
 * otherwise it throws with the first missing view's name. The binding stores references only and
 * sets no view state.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.MaterialCardViewCompat;
import com.talnemex.widgets.BaseImageView;

public final class ItemFeaturedProductBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardViewCompat cardView;

  /**
   * ComposeView is a View subclass, so it is found and cast the same way as the other children.
   */
  @NonNull
  public final ComposeView composeFeaturesList;

  @NonNull
  public final BaseImageView image;

  /**
   * cardView and imageCard share the MaterialCardViewCompat type but are distinct views, told
   * apart only by their ids.
   */
  @NonNull
  public final MaterialCardViewCompat imageCard;

  @NonNull
  public final MaterialButton subscribeButton;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView title;

  private ItemFeaturedProductBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardViewCompat cardView, @NonNull ComposeView composeFeaturesList,
      @NonNull BaseImageView image, @NonNull MaterialCardViewCompat imageCard,
      @NonNull MaterialButton subscribeButton, @NonNull MaterialTextView subtitle,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.composeFeaturesList = composeFeaturesList;
    this.image = image;
    this.imageCard = imageCard;
    this.subscribeButton = subscribeButton;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeaturedProductBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // The order is cardView, composeFeaturesList, image, imageCard, subscribeButton, subtitle,
    // title. For example, a layout lacking both image and title reports image, the third lookup.
    missingId: {
      id = R.id.cardView;
      MaterialCardViewCompat cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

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

      id = R.id.imageCard;
      MaterialCardViewCompat imageCard = ViewBindings.findChildViewById(rootView, id);
      if (imageCard == null) {
        break missingId;
      }

      id = R.id.subscribeButton;
      MaterialButton subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      id = R.id.subtitle;
      // subtitle and title must be MaterialTextView. A plain TextView with these ids would throw
      // ClassCastException on assignment rather than count as missing.
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to FrameLayout to match the return type of getRoot.
      return new ItemFeaturedProductBinding((FrameLayout) rootView, cardView, composeFeaturesList,
          image, imageCard, subscribeButton, subtitle, title);
    }
    // id still holds the last value assigned, which is the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
