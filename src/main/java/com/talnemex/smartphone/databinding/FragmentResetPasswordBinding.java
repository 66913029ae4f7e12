/*
 * Provides typed references to the reset-password screen's spacer, input layout, text field, next
 * button and toolbar, rooted in a LinearLayoutCompat. inflate creates
 * R.layout.fragment_reset_password, attaches it to parent only when attachToParent is true, and
 * returns the result of bind. bind resolves the five children in a fixed order and builds the
 * binding only if all exist, so callers can rely on every public field being non-null.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.BottomMarginSpacer;

public final class FragmentResetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final TextInputLayout resetPasswordInputLayout;

  @NonNull
  public final TextInputEditText resetPasswordInputText;

  @NonNull
  public final MaterialButton resetPasswordNextButton;

  @NonNull
  public final MaterialToolbar resetPasswordToolbar;

  /**
   * Private, so instances come only from bind, after every view has been checked for presence.
   */
  private FragmentResetPasswordBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer,
      @NonNull TextInputLayout resetPasswordInputLayout,
      @NonNull TextInputEditText resetPasswordInputText,
      @NonNull MaterialButton resetPasswordNextButton,
      @NonNull MaterialToolbar resetPasswordToolbar) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.resetPasswordInputLayout = resetPasswordInputLayout;
    this.resetPasswordInputText = resetPasswordInputText;
    this.resetPasswordNextButton = resetPasswordNextButton;
    this.resetPasswordToolbar = resetPasswordToolbar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent is needed even when the root is not attached, because the inflater uses it to build
    // layout params for the inflated root.
    View root = inflater.inflate(R.layout.fragment_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResetPasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A break from this labeled block skips the return and falls through to the throw, carrying
    // the id of the first view not found. For instance, with resetPasswordInputText missing, the
    // spacer and input layout checks pass and the error names resetPasswordInputText.
    missingId: {
      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.resetPasswordInputLayout;
      TextInputLayout resetPasswordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordInputLayout == null) {
        break missingId;
      }

      id = R.id.resetPasswordInputText;
      TextInputEditText resetPasswordInputText = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordInputText == null) {
        break missingId;
      }

      id = R.id.resetPasswordNextButton;
      MaterialButton resetPasswordNextButton = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordNextButton == null) {
        break missingId;
      }

      id = R.id.resetPasswordToolbar;
      MaterialToolbar resetPasswordToolbar = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordToolbar == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a LinearLayoutCompat,
      // independent of the child checks.
      return new FragmentResetPasswordBinding((LinearLayoutCompat) rootView, bottomMarginSpacer,
          resetPasswordInputLayout, resetPasswordInputText, resetPasswordNextButton,
          resetPasswordToolbar);
    }
    // getResourceName throws Resources.NotFoundException for an id the resources do not know, and
    // that exception would then replace the message built here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
