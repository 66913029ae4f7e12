/*
 * Holds the image, its enclosing card and the two text lines of a top-match item whose root is a
 * ConstraintLayout. bind searches for the four children in a fixed order and returns a binding
 * only when all are present. Otherwise it throws a NullPointerException carrying the resource name
 * of the first absent child. getRoot hands back the root that was passed in.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.MaterialCardViewCompat;
import com.talnemex.widgets.BaseImageView;

public final class ItemTopMatchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BaseImageView image;

  @NonNull
  public final MaterialCardViewCompat imageCard;

  @NonNull
  public final MaterialTextView subTitle;

  @NonNull
  public final MaterialTextView title;

  private ItemTopMatchBinding(@NonNull ConstraintLayout rootView, @NonNull BaseImageView image,
      @NonNull MaterialCardViewCompat imageCard, @NonNull MaterialTextView subTitle,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.image = image;
    this.imageCard = imageCard;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopMatchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      BaseImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The ids image_card and sub_title use underscores while the fields are named imageCard and
      // subTitle, so renaming either id in the layout means changing these lookups too.
      id = R.id.image_card;
      MaterialCardViewCompat imageCard = ViewBindings.findChildViewById(rootView, id);
      if (imageCard == null) {
        break missingId;
      }

      id = R.id.sub_title;
      MaterialTextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemTopMatchBinding((ConstraintLayout) rootView, image, imageCard, subTitle,
          title);
    }
    // Reached only through a break, when id holds the first absent view's id; getResourceName
    // gives its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
