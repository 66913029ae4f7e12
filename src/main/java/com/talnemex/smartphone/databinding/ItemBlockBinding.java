/*
 * Binds a content block: a RecyclerView list, a more button and a title inside a ConstraintLayout
 * root. bind resolves the three children in that order and returns a binding only when all of them
 * exist; otherwise it throws a NullPointerException naming the first absent id.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;

public final class ItemBlockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final AppCompatImageButton more;

  @NonNull
  public final TextView title;

  private ItemBlockBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView list,
      @NonNull AppCompatImageButton more, @NonNull TextView title) {
    this.rootView = rootView;
    this.list = list;
    this.more = more;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBlockBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups search only the given root's subtree, so the list and title ids used by other
      // layouts cannot match views outside this block.
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.more;
      AppCompatImageButton more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the block root is not a ConstraintLayout.
      return new ItemBlockBinding((ConstraintLayout) rootView, list, more, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
