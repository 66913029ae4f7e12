/*
 * Binds a ratings row rooted in a LinearLayout: an age-restriction text plus three rating texts
 * (imdb, kinopoisk, user), each with its own LinearLayout container. bind resolves seven children
 * in order and skips ratingsContainer, which is the root itself. It returns a binding with all
 * eight view references or throws naming the first absent id.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;

public final class ItemRatingsRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ageRestriction;

  @NonNull
  public final TextView imdbRating;

  @NonNull
  public final LinearLayout imdbRatingContainer;

  @NonNull
  public final TextView kinopoiskRating;

  @NonNull
  public final LinearLayout kinopoiskRatingContainer;

  /**
   * Refers to the same LinearLayout as rootView and getRoot().
   */
  @NonNull
  public final LinearLayout ratingsContainer;

  @NonNull
  public final TextView userRating;

  @NonNull
  public final LinearLayout userRatingContainer;

  private ItemRatingsRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ageRestriction, @NonNull TextView imdbRating,
      @NonNull LinearLayout imdbRatingContainer, @NonNull TextView kinopoiskRating,
      @NonNull LinearLayout kinopoiskRatingContainer, @NonNull LinearLayout ratingsContainer,
      @NonNull TextView userRating, @NonNull LinearLayout userRatingContainer) {
    this.rootView = rootView;
    this.ageRestriction = ageRestriction;
    this.imdbRating = imdbRating;
    this.imdbRatingContainer = imdbRatingContainer;
    this.kinopoiskRating = kinopoiskRating;
    this.kinopoiskRatingContainer = kinopoiskRatingContainer;
    this.ratingsContainer = ratingsContainer;
    this.userRating = userRating;
    this.userRatingContainer = userRatingContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRatingsRowBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id reported below.
    int id;
    // Checks run ageRestriction, imdbRating, imdbRatingContainer, kinopoiskRating,
    // kinopoiskRatingContainer, userRating, userRatingContainer. If both imdbRating and userRating
    // are absent, the error names imdbRating, since the block is left at the first null.
    missingId: {
      id = R.id.ageRestriction;
      TextView ageRestriction = ViewBindings.findChildViewById(rootView, id);
      if (ageRestriction == null) {
        break missingId;
      }

      id = R.id.imdbRating;
      TextView imdbRating = ViewBindings.findChildViewById(rootView, id);
      if (imdbRating == null) {
        break missingId;
      }

      id = R.id.imdbRatingContainer;
      LinearLayout imdbRatingContainer = ViewBindings.findChildViewById(rootView, id);
      if (imdbRatingContainer == null) {
        break missingId;
      }

      id = R.id.kinopoiskRating;
      TextView kinopoiskRating = ViewBindings.findChildViewById(rootView, id);
      if (kinopoiskRating == null) {
        break missingId;
      }

      id = R.id.kinopoiskRatingContainer;
      LinearLayout kinopoiskRatingContainer = ViewBindings.findChildViewById(rootView, id);
      if (kinopoiskRatingContainer == null) {
        break missingId;
      }

      // Taken from the root between two lookups and never checked, because findChildViewById
      // searches only the root's children. This cast throws ClassCastException, not the
      // NullPointerException below, if the root is of another type.
      LinearLayout ratingsContainer = (LinearLayout) rootView;

      id = R.id.userRating;
      TextView userRating = ViewBindings.findChildViewById(rootView, id);
      if (userRating == null) {
        break missingId;
      }

      id = R.id.userRatingContainer;
      LinearLayout userRatingContainer = ViewBindings.findChildViewById(rootView, id);
      if (userRatingContainer == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters; swapping two same-typed arguments,
      // such as two TextViews, still compiles but binds the wrong views.
      return new ItemRatingsRowBinding((LinearLayout) rootView, ageRestriction, imdbRating,
          imdbRatingContainer, kinopoiskRating, kinopoiskRatingContainer, ratingsContainer,
          userRating, userRatingContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
