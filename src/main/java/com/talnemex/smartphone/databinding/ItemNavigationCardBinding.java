/*
 * Binds a navigation card whose root is a MaterialCardViewCompat, exposing that root, an image and
 * a title. bind performs two ID lookups, and the resulting binding is immutable.
 * backgroundCardView is not a separate child: it is the root view again, so callers styling it are
 * changing the root.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.MaterialCardViewCompat;
import com.talnemex.widgets.BaseImageView;

public final class ItemNavigationCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardViewCompat rootView;

  /**
   * Holds the same object as rootView; bind assigns both from the one root argument.
   */
  @NonNull
  public final MaterialCardViewCompat backgroundCardView;

  @NonNull
  public final BaseImageView contentImage;

  @NonNull
  public final MaterialTextView title;

  private ItemNavigationCardBinding(@NonNull MaterialCardViewCompat rootView,
      @NonNull MaterialCardViewCompat backgroundCardView, @NonNull BaseImageView contentImage,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.backgroundCardView = backgroundCardView;
    this.contentImage = contentImage;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardViewCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNavigationCardBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      // No lookup happens here, so a missing-view error can only name contentImage or title. If
      // the root is not a MaterialCardViewCompat, the cast throws ClassCastException before any
      // lookup runs.
      MaterialCardViewCompat backgroundCardView = (MaterialCardViewCompat) rootView;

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

      // The root is cast a second time for the rootView field; both fields end up referring to the
      // same view.
      return new ItemNavigationCardBinding((MaterialCardViewCompat) rootView, backgroundCardView,
          contentImage, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
