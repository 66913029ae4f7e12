/*
 * Binds a TV guide event item rooted in a ConstraintLayout: name and time text views, a preview
 * image with its card, and a linear progress indicator. bind finds the five children in a fixed
 * order and constructs the binding when all exist. Otherwise it throws a NullPointerException with
 * the resource name of the first absent id. getRoot returns the root that was given to bind.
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
import com.talnemex.smartphone.util.view.MaterialCardViewCompat;
import com.talnemex.widgets.BaseImageView;

public final class ItemTvGuideEventBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final BaseImageView preview;

  @NonNull
  public final MaterialCardViewCompat previewCard;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final TextView time;

  /**
   * Only bind calls this constructor, so callers get instances solely through bind, and every
   * field refers to a view found under the root.
   */
  private ItemTvGuideEventBinding(@NonNull ConstraintLayout rootView, @NonNull TextView name,
      @NonNull BaseImageView preview, @NonNull MaterialCardViewCompat previewCard,
      @NonNull LinearProgressIndicator progress, @NonNull TextView time) {
    this.rootView = rootView;
    this.name = name;
    this.preview = preview;
    this.previewCard = previewCard;
    this.progress = progress;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTvGuideEventBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before searching, so the code after the block always reports the lookup
    // that failed. For example, with previewCard absent, name and preview have already passed and
    // the message names previewCard.
    missingId: {
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.preview;
      BaseImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.previewCard;
      MaterialCardViewCompat previewCard = ViewBindings.findChildViewById(rootView, id);
      if (previewCard == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemTvGuideEventBinding((ConstraintLayout) rootView, name, preview, previewCard,
          progress, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
