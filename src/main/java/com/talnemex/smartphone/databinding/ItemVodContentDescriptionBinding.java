/*
 * Binds a description block whose LinearLayoutCompat root doubles as the description field. The
 * block holds a short text view, a full text view and an UntouchableRecyclerView for details. bind
 * casts the root, resolves the three children in order, and throws with the resource name of the
 * first id that is missing.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.UntouchableRecyclerView;

public final class ItemVodContentDescriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * This refers to the same view as the root that getRoot returns.
   */
  @NonNull
  public final LinearLayoutCompat description;

  @NonNull
  public final UntouchableRecyclerView detailsRecyclerView;

  @NonNull
  public final TextView fullDescription;

  @NonNull
  public final TextView shortDescription;

  private ItemVodContentDescriptionBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat description,
      @NonNull UntouchableRecyclerView detailsRecyclerView, @NonNull TextView fullDescription,
      @NonNull TextView shortDescription) {
    this.rootView = rootView;
    this.description = description;
    this.detailsRecyclerView = detailsRecyclerView;
    this.fullDescription = fullDescription;
    this.shortDescription = shortDescription;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVodContentDescriptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast is done up front, so a root of another type fails here with a ClassCastException
      // before any child lookup.
      LinearLayoutCompat description = (LinearLayoutCompat) rootView;

      // findChildViewById searches the children below rootView, so the root's own id is never
      // matched by these lookups.
      id = R.id.detailsRecyclerView;
      UntouchableRecyclerView detailsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (detailsRecyclerView == null) {
        break missingId;
      }

      id = R.id.fullDescription;
      TextView fullDescription = ViewBindings.findChildViewById(rootView, id);
      if (fullDescription == null) {
        break missingId;
      }

      id = R.id.shortDescription;
      TextView shortDescription = ViewBindings.findChildViewById(rootView, id);
      if (shortDescription == null) {
        break missingId;
      }

      return new ItemVodContentDescriptionBinding((LinearLayoutCompat) rootView, description,
          detailsRecyclerView, fullDescription, shortDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
