/*
 * Binds the views of an actor list item: a card used as a background, a text view for a first
 * letter, an image and a title, all inside a FrameLayout root. bind looks up the four children in
 * turn and either returns a binding holding them or throws a NullPointerException naming the first
 * id that is missing. Only bind is offered here, so the caller inflates the item layout itself and
 * passes its root in.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.MaterialCardViewCompat;
import com.talnemex.widgets.BaseImageView;

public final class ItemActorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardViewCompat backgroundCardView;

  @NonNull
  public final MaterialTextView firstLetter;

  @NonNull
  public final BaseImageView image;

  @NonNull
  public final MaterialTextView title;

  private ItemActorBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardViewCompat backgroundCardView,
      @NonNull MaterialTextView firstLetter, @NonNull BaseImageView image,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.backgroundCardView = backgroundCardView;
    this.firstLetter = firstLetter;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActorBinding bind(@NonNull View rootView) {
    // Lookups are limited to rootView's subtree, so ids such as R.id.image or R.id.title that
    // other item layouts also use resolve to this item's own views.
    int id;
    missingId: {
      id = R.id.backgroundCardView;
      MaterialCardViewCompat backgroundCardView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundCardView == null) {
        break missingId;
      }

      id = R.id.firstLetter;
      MaterialTextView firstLetter = ViewBindings.findChildViewById(rootView, id);
      if (firstLetter == null) {
        break missingId;
      }

      id = R.id.image;
      BaseImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the item root to be a FrameLayout; any other type throws
      // ClassCastException.
      return new ItemActorBinding((FrameLayout) rootView, backgroundCardView, firstLetter, image,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
