/*
 * Binds a player overlay layout whose ConstraintLayout root holds several controls: a loading
 * spinner, a message with positive and negative buttons, play and reminder controls, a platform
 * restriction logo, a toolbar spacer, and a watched-progress ring with its text. bind casts the
 * root once and exposes it both through getRoot and as accessibilityOverlayRoot. It then resolves
 * eleven children in a fixed order. The first missing child stops the search, and its resource
 * name goes into the thrown NullPointerException.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.talnemex.common.player.widgets.DonutProgressNoText;
import com.talnemex.smartphone.R;
import com.talnemex.widgets.BaseImageView;

public final class PlayerAccessibilityOverlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same view as rootView, because bind sets both from one cast.
   */
  @NonNull
  public final ConstraintLayout accessibilityOverlayRoot;

  @NonNull
  public final CircularProgressIndicator loadingIndicator;

  @NonNull
  public final TextView message;

  @NonNull
  public final MaterialButton negativeButton;

  /**
   * A view with this id that is not a BaseImageView fails the cast in bind.
   */
  @NonNull
  public final BaseImageView platformRestrictionLogo;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final MaterialButton positiveButton;

  @NonNull
  public final ImageView reminderButton;

  @NonNull
  public final TextView reminderText;

  /**
   * The spacer is required like every other child, so the layout must keep a Space with this id
   * even though a Space draws nothing.
   */
  @NonNull
  public final Space toolbarSpace;

  /**
   * This field comes from the player widgets package and is bound alongside watchedProgressText
   * below.
   */
  @NonNull
  public final DonutProgressNoText watchedProgress;

  @NonNull
  public final TextView watchedProgressText;

  private PlayerAccessibilityOverlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout accessibilityOverlayRoot,
      @NonNull CircularProgressIndicator loadingIndicator, @NonNull TextView message,
      @NonNull MaterialButton negativeButton, @NonNull BaseImageView platformRestrictionLogo,
      @NonNull ImageView playButton, @NonNull MaterialButton positiveButton,
      @NonNull ImageView reminderButton, @NonNull TextView reminderText, @NonNull Space toolbarSpace,
      @NonNull DonutProgressNoText watchedProgress, @NonNull TextView watchedProgressText) {
    this.rootView = rootView;
    this.accessibilityOverlayRoot = accessibilityOverlayRoot;
    this.loadingIndicator = loadingIndicator;
    this.message = message;
    this.negativeButton = negativeButton;
    this.platformRestrictionLogo = platformRestrictionLogo;
    this.playButton = playButton;
    this.positiveButton = positiveButton;
    this.reminderButton = reminderButton;
    this.reminderText = reminderText;
    this.toolbarSpace = toolbarSpace;
    this.watchedProgress = watchedProgress;
    this.watchedProgressText = watchedProgressText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerAccessibilityOverlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type throws a ClassCastException
      // before the missing-view checks.
      ConstraintLayout accessibilityOverlayRoot = (ConstraintLayout) rootView;

      // Each lookup below overwrites id before calling findChildViewById, so after a break, id
      // names exactly the view that was missing. For example, if message and playButton are both
      // absent, only R.id.message is reported.
      id = R.id.loadingIndicator;
      CircularProgressIndicator loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      MaterialButton negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.platformRestrictionLogo;
      BaseImageView platformRestrictionLogo = ViewBindings.findChildViewById(rootView, id);
      if (platformRestrictionLogo == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      MaterialButton positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.reminderButton;
      ImageView reminderButton = ViewBindings.findChildViewById(rootView, id);
      if (reminderButton == null) {
        break missingId;
      }

      id = R.id.reminderText;
      TextView reminderText = ViewBindings.findChildViewById(rootView, id);
      if (reminderText == null) {
        break missingId;
      }

      id = R.id.toolbarSpace;
      Space toolbarSpace = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSpace == null) {
        break missingId;
      }

      id = R.id.watchedProgress;
      DonutProgressNoText watchedProgress = ViewBindings.findChildViewById(rootView, id);
      if (watchedProgress == null) {
        break missingId;
      }

      id = R.id.watchedProgressText;
      TextView watchedProgressText = ViewBindings.findChildViewById(rootView, id);
      if (watchedProgressText == null) {
        break missingId;
      }

      // All eleven children were found at this point. The root is cast again for the private
      // field, which gives the same object as accessibilityOverlayRoot.
      return new PlayerAccessibilityOverlayBinding((ConstraintLayout) rootView,
          accessibilityOverlayRoot, loadingIndicator, message, negativeButton,
          platformRestrictionLogo, playButton, positiveButton, reminderButton, reminderText,
          toolbarSpace, watchedProgress, watchedProgressText);
    }
    // getResourceName returns the package:type/entry form of the id, and that form is what appears
    // in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
