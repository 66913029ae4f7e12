/*
 * Binds a profile item rooted in a ConstraintLayout, exposing an avatar view, an edit image
 * button, two label texts and the root again as profileRoot. bind checks the four children in
 * order and throws naming the first one absent. It then reuses the root for profileRoot without
 * any lookup.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.talnemex.common.widgets.AvatarView;
import com.talnemex.smartphone.R;

public final class ItemProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView profileAvatar;

  @NonNull
  public final AppCompatImageButton profileEdit;

  @NonNull
  public final MaterialTextView profileLabel;

  @NonNull
  public final MaterialTextView profileMainLabel;

  /**
   * Same object as rootView and getRoot(), not a separate child, so changes through either
   * reference act on one view.
   */
  @NonNull
  public final ConstraintLayout profileRoot;

  private ItemProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvatarView profileAvatar, @NonNull AppCompatImageButton profileEdit,
      @NonNull MaterialTextView profileLabel, @NonNull MaterialTextView profileMainLabel,
      @NonNull ConstraintLayout profileRoot) {
    this.rootView = rootView;
    this.profileAvatar = profileAvatar;
    this.profileEdit = profileEdit;
    this.profileLabel = profileLabel;
    this.profileMainLabel = profileMainLabel;
    this.profileRoot = profileRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfileBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id reported below.
    int id;
    missingId: {
      id = R.id.profileAvatar;
      AvatarView profileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (profileAvatar == null) {
        break missingId;
      }

      id = R.id.profileEdit;
      AppCompatImageButton profileEdit = ViewBindings.findChildViewById(rootView, id);
      if (profileEdit == null) {
        break missingId;
      }

      id = R.id.profileLabel;
      MaterialTextView profileLabel = ViewBindings.findChildViewById(rootView, id);
      if (profileLabel == null) {
        break missingId;
      }

      id = R.id.profileMainLabel;
      MaterialTextView profileMainLabel = ViewBindings.findChildViewById(rootView, id);
      if (profileMainLabel == null) {
        break missingId;
      }

      // There is no null check here. findChildViewById looks only among the root's descendants, so
      // the root is taken directly. This cast, like the one below, throws ClassCastException if
      // the root is not a ConstraintLayout.
      ConstraintLayout profileRoot = (ConstraintLayout) rootView;

      return new ItemProfileBinding((ConstraintLayout) rootView, profileAvatar, profileEdit,
          profileLabel, profileMainLabel, profileRoot);
    }
    // Only the four looked-up views can reach this path, so profileRoot is never the reported id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
