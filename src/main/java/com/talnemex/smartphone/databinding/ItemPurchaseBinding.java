/*
 * Binds a purchase item rooted in a FrameLayout, holding an expiration text, a poster image, a
 * subtitle and a title. bind looks up the four children below the given root in that order. It
 * returns a binding with all of them, or throws a NullPointerException naming the first one that
 * is missing.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;
import com.talnemex.widgets.BaseImageView;

public final class ItemPurchaseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialTextView expiration;

  /**
   * findChildViewById returns a generic view type that is cast on assignment to BaseImageView, so
   * a view with this id but of another class fails with ClassCastException rather than the
   * missing-view error.
   */
  @NonNull
  public final BaseImageView poster;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView title;

  private ItemPurchaseBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialTextView expiration, @NonNull BaseImageView poster,
      @NonNull MaterialTextView subtitle, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.expiration = expiration;
    this.poster = poster;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPurchaseBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id reported below.
    int id;
    missingId: {
      id = R.id.expiration;
      MaterialTextView expiration = ViewBindings.findChildViewById(rootView, id);
      if (expiration == null) {
        break missingId;
      }

      id = R.id.poster;
      BaseImageView poster = ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }

      id = R.id.subtitle;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all four lookups returned non-null.
      return new ItemPurchaseBinding((FrameLayout) rootView, expiration, poster, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
