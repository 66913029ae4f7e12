/*
 * Binds a group table layout: a LinearLayout root holding a title text view and a rowsContainer
 * LinearLayout. bind finds both children and fails with a NullPointerException naming the first
 * absent id; the binding exposes them as final fields.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;

public final class ItemTournamentGroupTableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Exposed with its LinearLayout type, so callers can add and remove row views on it directly.
   */
  @NonNull
  public final LinearLayout rowsContainer;

  @NonNull
  public final TextView tableTitle;

  private ItemTournamentGroupTableBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rowsContainer, @NonNull TextView tableTitle) {
    this.rootView = rootView;
    this.rowsContainer = rowsContainer;
    this.tableTitle = tableTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTournamentGroupTableBinding bind(@NonNull View rootView) {
    int id;
    // rowsContainer is searched before tableTitle, so if both are absent the exception names
    // rowsContainer.
    missingId: {
      id = R.id.rowsContainer;
      LinearLayout rowsContainer = ViewBindings.findChildViewById(rootView, id);
      if (rowsContainer == null) {
        break missingId;
      }

      id = R.id.tableTitle;
      TextView tableTitle = ViewBindings.findChildViewById(rootView, id);
      if (tableTitle == null) {
        break missingId;
      }

      return new ItemTournamentGroupTableBinding((LinearLayout) rootView, rowsContainer,
          tableTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
