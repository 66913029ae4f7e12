/*
 * Binds a two-text detail row, title and value, under a LinearLayout root that is also exposed as
 * the headerConstraintLayout field.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;

public final class ItemVodDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is set from the same cast root that getRoot returns, so the two fields refer to one view.
   */
  @NonNull
  public final LinearLayout headerConstraintLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView value;

  private ItemVodDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout headerConstraintLayout, @NonNull TextView title,
      @NonNull TextView value) {
    this.rootView = rootView;
    this.headerConstraintLayout = headerConstraintLayout;
    this.title = title;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVodDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting before the lookups means a root of the wrong type throws a ClassCastException
      // rather than the missing-view error.
      LinearLayout headerConstraintLayout = (LinearLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // This is reached only when both title and value were found. If title is missing, value is
      // never looked up and the error names R.id.title.
      return new ItemVodDetailBinding((LinearLayout) rootView, headerConstraintLayout, title, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
