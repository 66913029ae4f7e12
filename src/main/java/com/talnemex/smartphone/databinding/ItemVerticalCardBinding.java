/*
 * Wraps an already inflated card view whose root is a FrameLayout and exposes ten required
 * children as final fields: four text views, a card background, two images, two progress
 * indicators and a series-lines image. The only entry point is bind, which resolves every child by
 * id in a fixed order and builds the instance once all are found. The binding keeps no state
 * beyond these view references, so it can be created again for the same view tree.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.MaterialCardViewCompat;
import com.talnemex.widgets.BaseImageView;

public final class ItemVerticalCardBinding implements ViewBinding {
  /**
   * This is the root passed to bind, kept so getRoot can return it typed as a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialTextView ageRestrictionTag;

  @NonNull
  public final MaterialCardViewCompat backgroundCardView;

  @NonNull
  public final BaseImageView contentImage;

  @NonNull
  public final MaterialTextView label;

  @NonNull
  public final CircularProgressIndicator loadingIndicator;

  /**
   * This linear bar is separate from the circular loadingIndicator, and bind requires both to
   * exist in the layout.
   */
  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final ImageView seriesLines;

  @NonNull
  public final BaseImageView studioLogo;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView title;

  private ItemVerticalCardBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialTextView ageRestrictionTag,
      @NonNull MaterialCardViewCompat backgroundCardView, @NonNull BaseImageView contentImage,
      @NonNull MaterialTextView label, @NonNull CircularProgressIndicator loadingIndicator,
      @NonNull LinearProgressIndicator progress, @NonNull ImageView seriesLines,
      @NonNull BaseImageView studioLogo, @NonNull MaterialTextView subtitle,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.ageRestrictionTag = ageRestrictionTag;
    this.backgroundCardView = backgroundCardView;
    this.contentImage = contentImage;
    this.label = label;
    this.loadingIndicator = loadingIndicator;
    this.progress = progress;
    this.seriesLines = seriesLines;
    this.studioLogo = studioLogo;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVerticalCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ageRestrictionTag;
      MaterialTextView ageRestrictionTag = ViewBindings.findChildViewById(rootView, id);
      if (ageRestrictionTag == null) {
        break missingId;
      }

      id = R.id.backgroundCardView;
      // findChildViewById is generic, so its result is cast at this assignment. A view with this
      // id but of another class fails with a ClassCastException here rather than reaching the
      // error path.
      MaterialCardViewCompat backgroundCardView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundCardView == null) {
        break missingId;
      }

      id = R.id.contentImage;
      BaseImageView contentImage = ViewBindings.findChildViewById(rootView, id);
      if (contentImage == null) {
        break missingId;
      }

      id = R.id.label;
      MaterialTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      CircularProgressIndicator loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.seriesLines;
      ImageView seriesLines = ViewBindings.findChildViewById(rootView, id);
      if (seriesLines == null) {
        break missingId;
      }

      id = R.id.studioLogo;
      BaseImageView studioLogo = ViewBindings.findChildViewById(rootView, id);
      if (studioLogo == null) {
        break missingId;
      }

      id = R.id.subtitle;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting rootView to FrameLayout comes last, so the root's type is checked only after every
      // child has been found.
      return new ItemVerticalCardBinding((FrameLayout) rootView, ageRestrictionTag,
          backgroundCardView, contentImage, label, loadingIndicator, progress, seriesLines,
          studioLogo, subtitle, title);
    }
    // This point is reached only through a break, when id holds the first id whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
