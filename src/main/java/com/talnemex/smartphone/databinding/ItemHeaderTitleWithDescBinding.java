/*
 * Holds typed references to two MaterialTextView children, desc and title, under a
 * ConstraintLayout root. Instances come only from bind, which fills both references or throws a
 * NullPointerException naming the missing id.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;

public final class ItemHeaderTitleWithDescBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView desc;

  @NonNull
  public final MaterialTextView title;

  private ItemHeaderTitleWithDescBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView desc, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.desc = desc;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHeaderTitleWithDescBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.desc;
      MaterialTextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemHeaderTitleWithDescBinding((ConstraintLayout) rootView, desc, title);
    }
    // If desc is missing, id still holds R.id.desc and the title lookup never runs, so the message
    // names desc; the message names title only when desc exists and title does not.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
