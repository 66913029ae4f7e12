/*
 * Gives typed access to a product item with description, rooted in a ConstraintLayout. It exposes
 * a Barrier, an action button, more, name, description and trial-condition texts, a nested
 * product-info ConstraintLayout and a progress indicator. bind takes the inflated root and looks
 * up these eight children one by one in declaration order. It returns a binding only when every
 * lookup succeeds and otherwise throws with the first failing id's resource name. The fields are
 * final and set once in the private constructor, so a binding always refers to the view tree it
 * was built from.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;

public final class ItemProductWithDescBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Barrier is a constraint helper, yet it is looked up and required like any visible child;
   * removing it from the layout makes bind fail.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final MaterialTextView more;

  @NonNull
  public final MaterialTextView name;

  @NonNull
  public final MaterialTextView productDesc;

  @NonNull
  public final ConstraintLayout productInfo;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final MaterialTextView trialCondition;

  private ItemProductWithDescBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull MaterialButton button, @NonNull MaterialTextView more,
      @NonNull MaterialTextView name, @NonNull MaterialTextView productDesc,
      @NonNull ConstraintLayout productInfo, @NonNull CircularProgressIndicator progress,
      @NonNull MaterialTextView trialCondition) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.button = button;
    this.more = more;
    this.name = name;
    this.productDesc = productDesc;
    this.productInfo = productInfo;
    this.progress = progress;
    this.trialCondition = trialCondition;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductWithDescBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id reported below.
    int id;
    // Each step first stores the id it is about to check, so when a lookup returns null the shared
    // id already names the missing view.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.more;
      MaterialTextView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.name;
      MaterialTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.productDesc;
      MaterialTextView productDesc = ViewBindings.findChildViewById(rootView, id);
      if (productDesc == null) {
        break missingId;
      }

      id = R.id.productInfo;
      ConstraintLayout productInfo = ViewBindings.findChildViewById(rootView, id);
      if (productInfo == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.trialCondition;
      MaterialTextView trialCondition = ViewBindings.findChildViewById(rootView, id);
      if (trialCondition == null) {
        break missingId;
      }

      // The root is cast, not searched for; a root that is not a ConstraintLayout throws
      // ClassCastException instead of the NullPointerException below.
      return new ItemProductWithDescBinding((ConstraintLayout) rootView, barrier, button, more,
          name, productDesc, productInfo, progress, trialCondition);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
