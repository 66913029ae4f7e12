/*
 * Binds a person card, rooted in a FrameLayout, to a background card, an image and a title. bind
 * checks the children in the order backgroundCardView, contentImage, title. The first absent one
 * produces a NullPointerException with its resource name. Otherwise the root is cast and the final
 * fields are set once.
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

public final class ItemPersonCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardViewCompat backgroundCardView;

  @NonNull
  public final BaseImageView contentImage;

  @NonNull
  public final MaterialTextView title;

  private ItemPersonCardBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardViewCompat backgroundCardView, @NonNull BaseImageView contentImage,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.backgroundCardView = backgroundCardView;
    this.contentImage = contentImage;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * On success the returned binding's getRoot is the same view passed in, cast to FrameLayout.
   */
  @NonNull
  public static ItemPersonCardBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.backgroundCardView;
      MaterialCardViewCompat backgroundCardView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundCardView == null) {
        break missingId;
      }

      id = R.id.contentImage;
      BaseImageView contentImage = ViewBindings.findChildViewById(rootView, id);
      if (contentImage == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root of any type other than FrameLayout fails here with ClassCastException, after all
      // three lookups succeed.
      return new ItemPersonCardBinding((FrameLayout) rootView, backgroundCardView, contentImage,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
