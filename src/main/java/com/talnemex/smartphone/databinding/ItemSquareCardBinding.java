/*
 * Holds direct references to the eleven child views of a square card layout whose root is a
 * FrameLayout, so callers can fill its texts, tags, images, progress bar and player without
 * searching by id again. The static bind method looks each child up under a root that is already
 * inflated, in a fixed order. It calls the private constructor only after every lookup has
 * succeeded, and otherwise throws a NullPointerException naming the first absent id. No inflate
 * method exists here, so the caller inflates the layout and passes its root to bind, and getRoot
 * later returns that same root.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.common.player.widgets.PlayerView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.MaterialCardViewCompat;
import com.talnemex.widgets.BaseImageView;

public final class ItemSquareCardBinding implements ViewBinding {
  /**
   * Root of the bound layout, kept private and exposed through getRoot with its concrete
   * FrameLayout type.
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
  public final MaterialTextView contentTag;

  @NonNull
  public final MaterialTextView label;

  @NonNull
  public final PlayerView playerView;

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

  /**
   * Only bind calls this, after every view has been found, so each public field is non-null for
   * the life of the binding.
   */
  private ItemSquareCardBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialTextView ageRestrictionTag,
      @NonNull MaterialCardViewCompat backgroundCardView, @NonNull BaseImageView contentImage,
      @NonNull MaterialTextView contentTag, @NonNull MaterialTextView label,
      @NonNull PlayerView playerView, @NonNull LinearProgressIndicator progress,
      @NonNull ImageView seriesLines, @NonNull BaseImageView studioLogo,
      @NonNull MaterialTextView subtitle, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.ageRestrictionTag = ageRestrictionTag;
    this.backgroundCardView = backgroundCardView;
    this.contentImage = contentImage;
    this.contentTag = contentTag;
    this.label = label;
    this.playerView = playerView;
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
  public static ItemSquareCardBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup break out while id still holds the id being
    // searched, so the code after the block reports exactly that view. For example, if contentTag
    // is absent, the ids before it have passed, id equals R.id.contentTag, and the later ids are
    // never searched.
    missingId: {
      id = R.id.ageRestrictionTag;
      MaterialTextView ageRestrictionTag = ViewBindings.findChildViewById(rootView, id);
      if (ageRestrictionTag == null) {
        break missingId;
      }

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

      id = R.id.contentTag;
      MaterialTextView contentTag = ViewBindings.findChildViewById(rootView, id);
      if (contentTag == null) {
        break missingId;
      }

      id = R.id.label;
      MaterialTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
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

      return new ItemSquareCardBinding((FrameLayout) rootView, ageRestrictionTag,
          backgroundCardView, contentImage, contentTag, label, playerView, progress, seriesLines,
          studioLogo, subtitle, title);
    }
    // getResourceName turns the integer id into its full resource name, so the message shows a
    // readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
