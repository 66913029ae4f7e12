/*
 * Binds a selectable option row with a ConstraintLayout root to its RadioButton and title
 * TextView. bind finds both children by ID and only then builds the binding. Callers read the
 * button's checked state and set the title through the public fields.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;

public final class ItemOptionCheckedButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton selectionButton;

  @NonNull
  public final TextView title;

  private ItemOptionCheckedButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton selectionButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.selectionButton = selectionButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * selectionButton is checked before title, so a layout lacking both reports selectionButton. A
   * root that is not a ConstraintLayout causes a ClassCastException in the return statement.
   */
  @NonNull
  public static ItemOptionCheckedButtonBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.selectionButton;
      RadioButton selectionButton = ViewBindings.findChildViewById(rootView, id);
      if (selectionButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemOptionCheckedButtonBinding((ConstraintLayout) rootView, selectionButton,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
