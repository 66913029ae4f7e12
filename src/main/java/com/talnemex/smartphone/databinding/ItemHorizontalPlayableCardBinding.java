/*
 * Holds typed references to eleven children of a layout whose root is a FrameLayout, among them a
 * PlayerView and a LinearProgressIndicator. bind looks up each id in alphabetical order of field
 * name and returns a binding only when all eleven are found. Otherwise it throws a
 * NullPointerException naming the first missing id. The references are final and set once, so a
 * binding stays tied to the view tree it was bound from.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.common.player.widgets.PlayerView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.MaterialCardViewCompat;
import com.talnemex.widgets.BaseImageView;

public final class ItemHorizontalPlayableCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialTextView ageRestrictionTag;

  @NonNull
  public final MaterialCardViewCompat backgroundCardView;

  @NonNull
  public final BaseImageView cardIcon;

  @NonNull
  public final BaseImageView contentImage;

  @NonNull
  public final MaterialTextView contentTag;

  @NonNull
  public final MaterialTextView label;

  /**
   * The binding only holds this reference; nothing in this class starts, stops or releases
   * playback, so that is left to callers.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final BaseImageView studioLogo;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView title;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the assignments below store references to the existing views.
   */
  private ItemHorizontalPlayableCardBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialTextView ageRestrictionTag,
      @NonNull MaterialCardViewCompat backgroundCardView, @NonNull BaseImageView cardIcon,
      @NonNull BaseImageView contentImage, @NonNull MaterialTextView contentTag,
      @NonNull MaterialTextView label, @NonNull PlayerView playerView,
      @NonNull LinearProgressIndicator progress, @NonNull BaseImageView studioLogo,
      @NonNull MaterialTextView subtitle, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.ageRestrictionTag = ageRestrictionTag;
    this.backgroundCardView = backgroundCardView;
    this.cardIcon = cardIcon;
    this.contentImage = contentImage;
    this.contentTag = contentTag;
    this.label = label;
    this.playerView = playerView;
    this.progress = progress;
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
  public static ItemHorizontalPlayableCardBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets every failed lookup leave with a single break to one shared throw;
    // id is updated before each search, so it always names the lookup that failed.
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

      id = R.id.cardIcon;
      BaseImageView cardIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardIcon == null) {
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
      // As with every typed lookup here, a child with this id whose class is not PlayerView causes
      // ClassCastException at this assignment rather than the missing-view error.
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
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

      // The FrameLayout cast runs only after all eleven children are found, so a wrong root type
      // shows up as ClassCastException, not as a missing id.
      return new ItemHorizontalPlayableCardBinding((FrameLayout) rootView, ageRestrictionTag,
          backgroundCardView, cardIcon, contentImage, contentTag, label, playerView, progress,
          studioLogo, subtitle, title);
    }
    // For a layout that has every child except studioLogo, id is R.id.studioLogo here, and the
    // message is the fixed prefix plus that id's full resource name, taken from rootView's
    // Resources.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
