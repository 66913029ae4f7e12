/*
 * Binds the five central transport buttons, covering backward, forward, next, play/pause/stop and
 * previous, so that callers can reach them as typed fields. The static bind method finds each
 * button by id under the root and stops at the first miss. It then either builds the binding with
 * the root cast to ConstraintLayout or throws with the missing view's resource name.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;

public final class PlayerCenterPlaybackControlsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backward;

  @NonNull
  public final ImageButton forward;

  @NonNull
  public final ImageButton next;

  @NonNull
  public final ImageButton playPauseStop;

  @NonNull
  public final ImageButton previous;

  private PlayerCenterPlaybackControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backward, @NonNull ImageButton forward, @NonNull ImageButton next,
      @NonNull ImageButton playPauseStop, @NonNull ImageButton previous) {
    this.rootView = rootView;
    this.backward = backward;
    this.forward = forward;
    this.next = next;
    this.playPauseStop = playPauseStop;
    this.previous = previous;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerCenterPlaybackControlsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // The label marks where every failed lookup lands. Skipping the return this way means the
    // constructor only ever sees non-null buttons.
    missingId: {
      id = R.id.backward;
      ImageButton backward = ViewBindings.findChildViewById(rootView, id);
      if (backward == null) {
        break missingId;
      }

      id = R.id.forward;
      ImageButton forward = ViewBindings.findChildViewById(rootView, id);
      if (forward == null) {
        break missingId;
      }

      id = R.id.next;
      ImageButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      // A single button serves play, pause and stop. Like the others, it must be found here for
      // the binding to exist.
      id = R.id.playPauseStop;
      ImageButton playPauseStop = ViewBindings.findChildViewById(rootView, id);
      if (playPauseStop == null) {
        break missingId;
      }

      id = R.id.previous;
      ImageButton previous = ViewBindings.findChildViewById(rootView, id);
      if (previous == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout and throws ClassCastException
      // otherwise.
      return new PlayerCenterPlaybackControlsBinding((ConstraintLayout) rootView, backward, forward,
          next, playPauseStop, previous);
    }
    // At this point id holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
