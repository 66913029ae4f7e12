/*
 * Binds a downloads header rooted at a FrameLayout that holds a delete mark, an inner LinearLayout
 * and a title. bind looks up the three children by id and builds the binding only if all of them
 * exist; otherwise it throws with the missing id's name.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;

public final class ItemDownloadsHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView deleteMark;

  @NonNull
  public final LinearLayout headerRoot;

  @NonNull
  public final TextView title;

  private ItemDownloadsHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView deleteMark, @NonNull LinearLayout headerRoot, @NonNull TextView title) {
    this.rootView = rootView;
    this.deleteMark = deleteMark;
    this.headerRoot = headerRoot;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadsHeaderBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // The checked order is deleteMark, headerRoot, title, and the first null decides which name
    // the error reports.
    missingId: {
      id = R.id.deleteMark;
      ImageView deleteMark = ViewBindings.findChildViewById(rootView, id);
      if (deleteMark == null) {
        break missingId;
      }

      id = R.id.headerRoot;
      LinearLayout headerRoot = ViewBindings.findChildViewById(rootView, id);
      if (headerRoot == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // headerRoot is a LinearLayout inside the root, distinct from the FrameLayout that getRoot
      // returns.
      return new ItemDownloadsHeaderBinding((FrameLayout) rootView, deleteMark, headerRoot, title);
    }
    // Reached only through a break, with id set to the view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
