/*
 * Binds an inflated program-line row. bind looks up the label, progress indicator and title under
 * the given root by id, and the private constructor stores them in final fields next to the root.
 * Callers get instances only through bind, then read the public fields and getRoot; nothing
 * changes after construction.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.talnemex.smartphone.R;

public final class ItemCurrentProgramLineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView liveLabel;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final TextView title;

  private ItemCurrentProgramLineBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView liveLabel, @NonNull LinearProgressIndicator progress,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.liveLabel = liveLabel;
    this.progress = progress;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCurrentProgramLineBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // Views are checked in the order liveLabel, progress, title, so when several are absent only
    // the first of them is named in the error.
    missingId: {
      id = R.id.liveLabel;
      TextView liveLabel = ViewBindings.findChildViewById(rootView, id);
      if (liveLabel == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemCurrentProgramLineBinding((ConstraintLayout) rootView, liveLabel, progress,
          title);
    }
    // Reached only by a break. id still holds the id whose lookup returned null, and
    // getResourceName turns it into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
