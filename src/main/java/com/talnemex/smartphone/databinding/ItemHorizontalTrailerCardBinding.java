/*
 * Holds typed references to the three children of a trailer card layout whose root is a
 * FrameLayout. A caller passes an inflated root view to bind, which finds each child by ID and
 * passes them to the private constructor. getRoot later returns that same root. Every field is
 * final, so the binding keeps the views it found at bind time.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.MaterialCardViewCompat;
import com.talnemex.widgets.BaseImageView;

public final class ItemHorizontalTrailerCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardViewCompat backgroundCardView;

  @NonNull
  public final BaseImageView image;

  @NonNull
  public final MaterialTextView title;

  private ItemHorizontalTrailerCardBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardViewCompat backgroundCardView, @NonNull BaseImageView image,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.backgroundCardView = backgroundCardView;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Children are checked in the order backgroundCardView, image, title. If all three are found but
   * the root is not a FrameLayout, the cast in the return statement throws ClassCastException
   * instead.
   */
  @NonNull
  public static ItemHorizontalTrailerCardBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.backgroundCardView;
      MaterialCardViewCompat backgroundCardView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundCardView == null) {
        break missingId;
      }

      id = R.id.image;
      BaseImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemHorizontalTrailerCardBinding((FrameLayout) rootView, backgroundCardView,
          image, title);
    }
    // id still holds the ID whose lookup failed, because it is reassigned before each lookup.
    // getResourceName turns it into the readable "package:type/entry" form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
