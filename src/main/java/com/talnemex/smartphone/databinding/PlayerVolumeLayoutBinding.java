/*
 * Binds the volume overlay layout: decrease and increase icons, a percent label, a progress bar
 * and its nested container. The static bind method resolves the five children by id under the
 * root, in order, and passes them with the root cast to ConstraintLayout into the private
 * constructor. On the first child it cannot find, it throws an exception naming that view's
 * resource.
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

public final class PlayerVolumeLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BaseImageView decreaseVolumeIcon;

  @NonNull
  public final BaseImageView increaseVolumeIcon;

  @NonNull
  public final TextView volumePercent;

  @NonNull
  public final ProgressBar volumeProgress;

  /**
   * This container is located by id beneath the root, so it is distinct from rootView despite
   * sharing its type.
   */
  @NonNull
  public final ConstraintLayout volumeProgressContainer;

  private PlayerVolumeLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull BaseImageView decreaseVolumeIcon, @NonNull BaseImageView increaseVolumeIcon,
      @NonNull TextView volumePercent, @NonNull ProgressBar volumeProgress,
      @NonNull ConstraintLayout volumeProgressContainer) {
    this.rootView = rootView;
    this.decreaseVolumeIcon = decreaseVolumeIcon;
    this.increaseVolumeIcon = increaseVolumeIcon;
    this.volumePercent = volumePercent;
    this.volumeProgress = volumeProgress;
    this.volumeProgressContainer = volumeProgressContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerVolumeLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Any null lookup breaks out of this block with id still set to the failed view's id. The
    // error code below depends on that value to name the view.
    missingId: {
      id = R.id.decreaseVolumeIcon;
      BaseImageView decreaseVolumeIcon = ViewBindings.findChildViewById(rootView, id);
      if (decreaseVolumeIcon == null) {
        break missingId;
      }

      id = R.id.increaseVolumeIcon;
      BaseImageView increaseVolumeIcon = ViewBindings.findChildViewById(rootView, id);
      if (increaseVolumeIcon == null) {
        break missingId;
      }

      id = R.id.volumePercent;
      TextView volumePercent = ViewBindings.findChildViewById(rootView, id);
      if (volumePercent == null) {
        break missingId;
      }

      id = R.id.volumeProgress;
      ProgressBar volumeProgress = ViewBindings.findChildViewById(rootView, id);
      if (volumeProgress == null) {
        break missingId;
      }

      // This is the last required child. If it is missing while the other four are found, the
      // exception names only this container.
      id = R.id.volumeProgressContainer;
      ConstraintLayout volumeProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (volumeProgressContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even though all children
      // were found.
      return new PlayerVolumeLayoutBinding((ConstraintLayout) rootView, decreaseVolumeIcon,
          increaseVolumeIcon, volumePercent, volumeProgress, volumeProgressContainer);
    }
    // getResourceName maps the numeric id to its package:type/name string, for example one ending
    // in id/volumeProgress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
