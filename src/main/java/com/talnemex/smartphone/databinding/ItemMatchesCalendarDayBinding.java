/*
 * Wraps a day cell whose whole layout is a single TextView, so there are no children to look up.
 * bind rejects a null root with a NullPointerException whose message is "rootView", and otherwise
 * casts the view.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemMatchesCalendarDayBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemMatchesCalendarDayBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMatchesCalendarDayBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails here with ClassCastException.
    return new ItemMatchesCalendarDayBinding((TextView) rootView);
  }
}
