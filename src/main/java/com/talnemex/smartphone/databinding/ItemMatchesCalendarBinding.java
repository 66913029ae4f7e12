/*
 * Binds a calendar item laid out in a LinearLayout to its four children: a DiscreteScrollView of
 * days, a RecyclerView of events, a Button and a TextView. bind resolves them once from the
 * inflated root. Callers then use the public final fields to attach adapters and listeners, and
 * getRoot hands back the root for adding to a parent.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

public final class ItemMatchesCalendarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DiscreteScrollView days;

  @NonNull
  public final RecyclerView events;

  @NonNull
  public final Button more;

  @NonNull
  public final TextView title;

  private ItemMatchesCalendarBinding(@NonNull LinearLayout rootView,
      @NonNull DiscreteScrollView days, @NonNull RecyclerView events, @NonNull Button more,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.days = days;
    this.events = events;
    this.more = more;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in the order days, events, more, title. If several are absent, only the first in
   * that order appears in the exception. The search covers descendants of the root, not the root
   * itself.
   */
  @NonNull
  public static ItemMatchesCalendarBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.days;
      DiscreteScrollView days = ViewBindings.findChildViewById(rootView, id);
      if (days == null) {
        break missingId;
      }

      id = R.id.events;
      RecyclerView events = ViewBindings.findChildViewById(rootView, id);
      if (events == null) {
        break missingId;
      }

      id = R.id.more;
      Button more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after every child has been found. A root of the wrong type therefore
      // surfaces as ClassCastException, and only when no child is missing.
      return new ItemMatchesCalendarBinding((LinearLayout) rootView, days, events, more, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
