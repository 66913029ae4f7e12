/*
 * Holds typed references to the bottom playback-control views of one inflated layout: two time
 * labels, fullscreen and timer buttons, a live label, a live progress bar and a timeshift seek bar
 * inside a progress container. The constructor is private, so the static bind method is the only
 * way to create an instance. It resolves every child by id under the given root and then passes
 * them all to the constructor in one call, after which the public final fields never change.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.common.player.widgets.TimelineProgressBar;
import com.talnemex.common.player.widgets.TimeshiftSeekBar;
import com.talnemex.smartphone.R;

public final class PlayerBottomPlaybackControlsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView currentTime;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ImageButton fullscreenIcon;

  @NonNull
  public final TextView liveIndicator;

  @NonNull
  public final TimelineProgressBar liveProgress;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final TimeshiftSeekBar seekBar;

  @NonNull
  public final ImageButton timerIcon;

  private PlayerBottomPlaybackControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView currentTime, @NonNull TextView duration,
      @NonNull ImageButton fullscreenIcon, @NonNull TextView liveIndicator,
      @NonNull TimelineProgressBar liveProgress, @NonNull FrameLayout progressContainer,
      @NonNull TimeshiftSeekBar seekBar, @NonNull ImageButton timerIcon) {
    this.rootView = rootView;
    this.currentTime = currentTime;
    this.duration = duration;
    this.fullscreenIcon = fullscreenIcon;
    this.liveIndicator = liveIndicator;
    this.liveProgress = liveProgress;
    this.progressContainer = progressContainer;
    this.seekBar = seekBar;
    this.timerIcon = timerIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerBottomPlaybackControlsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump straight to the error report below and skip
    // the constructor. A full pass returns from inside the block, so the code after it runs only
    // when a view is missing.
    missingId: {
      id = R.id.currentTime;
      TextView currentTime = ViewBindings.findChildViewById(rootView, id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.fullscreenIcon;
      ImageButton fullscreenIcon = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenIcon == null) {
        break missingId;
      }

      id = R.id.liveIndicator;
      TextView liveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (liveIndicator == null) {
        break missingId;
      }

      id = R.id.liveProgress;
      TimelineProgressBar liveProgress = ViewBindings.findChildViewById(rootView, id);
      if (liveProgress == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.seekBar;
      // Lookups run in field order and stop at the first null. If both duration and seekBar were
      // missing, only duration would be named in the exception.
      TimeshiftSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.timerIcon;
      ImageButton timerIcon = ViewBindings.findChildViewById(rootView, id);
      if (timerIcon == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when all
      // eight children were found.
      return new PlayerBottomPlaybackControlsBinding((ConstraintLayout) rootView, currentTime,
          duration, fullscreenIcon, liveIndicator, liveProgress, progressContainer, seekBar,
          timerIcon);
    }
    // id still holds the value assigned just before the failed lookup, so getResourceName reports
    // that view in package:type/name form, for example one ending in id/timerIcon.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so a caller never holds a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
