/*
 * Binds the inner layout of a standard banner: an image, a LinearLayout shadow, a subtitle and a
 * title under a ConstraintLayout root. bind looks each child up in declaration order inside the
 * given root and builds the binding only when all four exist; the first absent id is reported by
 * name in a NullPointerException. ItemBannerBinding calls this bind on its nested view.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;
import com.talnemex.widgets.BaseImageView;

public final class ItemBannerInternalLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BaseImageView image;

  @NonNull
  public final LinearLayout shadow;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView title;

  private ItemBannerInternalLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull BaseImageView image, @NonNull LinearLayout shadow,
      @NonNull MaterialTextView subtitle, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.image = image;
    this.shadow = shadow;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerInternalLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block; the String declared after it may share
    // the label's name because Java keeps labels and variables in separate namespaces.
    missingId: {
      id = R.id.image;
      BaseImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.shadow;
      LinearLayout shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.subtitle;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reaching this line means all four lookups succeeded, so every field of the new binding is
      // non-null.
      return new ItemBannerInternalLayoutBinding((ConstraintLayout) rootView, image, shadow,
          subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
