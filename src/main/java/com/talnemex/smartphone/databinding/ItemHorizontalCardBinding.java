/*
 * Holds typed references to fourteen children of a layout whose root is a FrameLayout: text views,
 * image views, a card view, and one circular and one linear progress indicator. bind looks up
 * every id in alphabetical order of field name and stops at the first one that is absent. It
 * constructs the binding only when all fourteen are found, so every public field is non-null on a
 * returned binding. The only state is these final references, each set once in the private
 * constructor.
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

public final class ItemHorizontalCardBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is FrameLayout rather than View,
   * so callers get the concrete container type without casting.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialTextView ageRestrictionTag;

  /**
   * Typed as MaterialCardViewCompat from the app's util.view package, so bind fails with
   * ClassCastException if the view carrying this id is of any other class.
   */
  @NonNull
  public final MaterialCardViewCompat backgroundCardView;

  @NonNull
  public final BaseImageView cardIcon;

  @NonNull
  public final BaseImageView contentImage;

  @NonNull
  public final MaterialTextView contentTag;

  @NonNull
  public final MaterialTextView firstLetter;

  @NonNull
  public final MaterialTextView label;

  @NonNull
  public final CircularProgressIndicator loadingIndicator;

  @NonNull
  public final LinearProgressIndicator progress;

  /**
   * seriesLines and titleLineIcon are plain ImageViews, unlike the BaseImageView fields, so only
   * standard ImageView methods are available on them without a cast.
   */
  @NonNull
  public final ImageView seriesLines;

  @NonNull
  public final BaseImageView studioLogo;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final ImageView titleLineIcon;

  /**
   * Takes every reference already resolved, and is private so that only bind can create an
   * instance after checking each lookup; this keeps the non-null annotations true.
   */
  private ItemHorizontalCardBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialTextView ageRestrictionTag,
      @NonNull MaterialCardViewCompat backgroundCardView, @NonNull BaseImageView cardIcon,
      @NonNull BaseImageView contentImage, @NonNull MaterialTextView contentTag,
      @NonNull MaterialTextView firstLetter, @NonNull MaterialTextView label,
      @NonNull CircularProgressIndicator loadingIndicator,
      @NonNull LinearProgressIndicator progress, @NonNull ImageView seriesLines,
      @NonNull BaseImageView studioLogo, @NonNull MaterialTextView subtitle,
      @NonNull MaterialTextView title, @NonNull ImageView titleLineIcon) {
    this.rootView = rootView;
    this.ageRestrictionTag = ageRestrictionTag;
    this.backgroundCardView = backgroundCardView;
    this.cardIcon = cardIcon;
    this.contentImage = contentImage;
    this.contentTag = contentTag;
    this.firstLetter = firstLetter;
    this.label = label;
    this.loadingIndicator = loadingIndicator;
    this.progress = progress;
    this.seriesLines = seriesLines;
    this.studioLogo = studioLogo;
    this.subtitle = subtitle;
    this.title = title;
    this.titleLineIcon = titleLineIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHorizontalCardBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, and a break jumps past the return to the throw, carrying
    // the id that came back null; a layout lacking both cardIcon and title therefore reports only
    // cardIcon.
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

      id = R.id.firstLetter;
      MaterialTextView firstLetter = ViewBindings.findChildViewById(rootView, id);
      if (firstLetter == null) {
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

      id = R.id.titleLineIcon;
      ImageView titleLineIcon = ViewBindings.findChildViewById(rootView, id);
      if (titleLineIcon == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups have succeeded; the FrameLayout cast then throws
      // ClassCastException if the root is some other container.
      return new ItemHorizontalCardBinding((FrameLayout) rootView, ageRestrictionTag,
          backgroundCardView, cardIcon, contentImage, contentTag, firstLetter, label,
          loadingIndicator, progress, seriesLines, studioLogo, subtitle, title, titleLineIcon);
    }
    // Callers that need to handle a missing view must catch NullPointerException, whose message is
    // the fixed prefix followed by the missing id's full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
