/*
 * Binds the brightness overlay layout: a nested container, a percent label, a progress bar and two
 * icons for lowering and raising brightness. The static bind method looks up each child by id
 * under the root, in declaration order, and builds the binding only if all five are present. If
 * any child is absent, it reports the first missing one by resource name instead of returning a
 * partial binding.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;
import com.talnemex.widgets.BaseImageView;

public final class PlayerBrightnessLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is a ConstraintLayout found by id below the root, so it is a separate view from rootView
   * even though both have the same type.
   */
  @NonNull
  public final ConstraintLayout brightnessContainer;

  @NonNull
  public final TextView brightnessPercent;

  @NonNull
  public final ProgressBar brightnessProgress;

  @NonNull
  public final BaseImageView decreaseBrightnessIcon;

  @NonNull
  public final BaseImageView increaseBrightnessIcon;

  private PlayerBrightnessLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout brightnessContainer, @NonNull TextView brightnessPercent,
      @NonNull ProgressBar brightnessProgress, @NonNull BaseImageView decreaseBrightnessIcon,
      @NonNull BaseImageView increaseBrightnessIcon) {
    this.rootView = rootView;
    this.brightnessContainer = brightnessContainer;
    this.brightnessPercent = brightnessPercent;
    this.brightnessProgress = brightnessProgress;
    this.decreaseBrightnessIcon = decreaseBrightnessIcon;
    this.increaseBrightnessIcon = increaseBrightnessIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerBrightnessLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Each null check breaks out of this block, leaving id set to the view that was not found.
    // Only a complete set of children reaches the return inside the block.
    missingId: {
      id = R.id.brightnessContainer;
      ConstraintLayout brightnessContainer = ViewBindings.findChildViewById(rootView, id);
      if (brightnessContainer == null) {
        break missingId;
      }

      id = R.id.brightnessPercent;
      TextView brightnessPercent = ViewBindings.findChildViewById(rootView, id);
      if (brightnessPercent == null) {
        break missingId;
      }

      id = R.id.brightnessProgress;
      ProgressBar brightnessProgress = ViewBindings.findChildViewById(rootView, id);
      if (brightnessProgress == null) {
        break missingId;
      }

      id = R.id.decreaseBrightnessIcon;
      BaseImageView decreaseBrightnessIcon = ViewBindings.findChildViewById(rootView, id);
      if (decreaseBrightnessIcon == null) {
        break missingId;
      }

      id = R.id.increaseBrightnessIcon;
      BaseImageView increaseBrightnessIcon = ViewBindings.findChildViewById(rootView, id);
      if (increaseBrightnessIcon == null) {
        // Because this is the last lookup, a missing increase icon is reported only when the four
        // earlier views were all found.
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException after
      // every lookup has succeeded.
      return new PlayerBrightnessLayoutBinding((ConstraintLayout) rootView, brightnessContainer,
          brightnessPercent, brightnessProgress, decreaseBrightnessIcon, increaseBrightnessIcon);
    }
    // id names the first failed lookup, so the message points at one view and does not list every
    // absent one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
