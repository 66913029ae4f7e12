/*
 * Holds typed references to the two text views of a layout whose root is a ConstraintLayout.
 * Instances can only be made through the static bind method, which finds each child by id and
 * either returns a filled binding or throws, naming the first id it could not find.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;

public final class ItemFeaturedProductDetailsDescBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView desc;

  @NonNull
  public final MaterialTextView title;

  private ItemFeaturedProductDetailsDescBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemFeaturedProductDetailsDescBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out of this labelled block leaves it on the
    // missing view (for example title, when only desc exists), and the throw below reports that
    // view.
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

      return new ItemFeaturedProductDetailsDescBinding((ConstraintLayout) rootView, desc, title);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
