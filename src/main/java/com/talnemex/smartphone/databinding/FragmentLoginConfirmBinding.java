/*
 * Gives typed access to a LinearLayoutCompat root and its fifteen children: text views, buttons,
 * two ImageViews, a text input with its layout, a toolbar and a bottom spacer. inflate builds
 * R.layout.fragment_login_confirm and passes it to bind. bind checks all fifteen children by ID in
 * a fixed order and throws on the first missing one. Every field of a returned binding is
 * therefore set and fixed, all pointing into the same view tree.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.BottomMarginSpacer;

/**
 * The fields, the constructor parameters and the lookups in bind share one order, with the two
 * icons and loginConfirmSmsTitle last. Keeping them aligned matters because the constructor takes
 * sixteen positional arguments, many of them of the same type.
 */
public final class FragmentLoginConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final MaterialButton loginConfirmCallButton;

  @NonNull
  public final MaterialTextView loginConfirmCallHint;

  @NonNull
  public final MaterialTextView loginConfirmCallLabel;

  @NonNull
  public final MaterialTextView loginConfirmCallNumber;

  @NonNull
  public final TextInputLayout loginConfirmSmsLayout;

  @NonNull
  public final MaterialButton loginConfirmSmsNextButton;

  @NonNull
  public final MaterialButton loginConfirmSmsResendButton;

  @NonNull
  public final MaterialTextView loginConfirmSmsResendError;

  @NonNull
  public final MaterialTextView loginConfirmSmsResendTimer;

  @NonNull
  public final TextInputEditText loginConfirmSmsText;

  @NonNull
  public final MaterialToolbar loginConfirmToolbar;

  @NonNull
  public final ImageView loginConfirmSmsIcon;

  @NonNull
  public final ImageView loginConfirmCallIcon;

  @NonNull
  public final MaterialTextView loginConfirmSmsTitle;

  /**
   * Takes several MaterialTextView and MaterialButton arguments in a row. A swap in the call
   * inside bind would therefore compile and bind the wrong widget to a field, so the argument list
   * there follows this parameter order exactly.
   */
  private FragmentLoginConfirmBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer,
      @NonNull MaterialButton loginConfirmCallButton,
      @NonNull MaterialTextView loginConfirmCallHint,
      @NonNull MaterialTextView loginConfirmCallLabel,
      @NonNull MaterialTextView loginConfirmCallNumber,
      @NonNull TextInputLayout loginConfirmSmsLayout,
      @NonNull MaterialButton loginConfirmSmsNextButton,
      @NonNull MaterialButton loginConfirmSmsResendButton,
      @NonNull MaterialTextView loginConfirmSmsResendError,
      @NonNull MaterialTextView loginConfirmSmsResendTimer,
      @NonNull TextInputEditText loginConfirmSmsText,
      @NonNull MaterialToolbar loginConfirmToolbar, @NonNull ImageView loginConfirmSmsIcon,
      @NonNull ImageView loginConfirmCallIcon, @NonNull MaterialTextView loginConfirmSmsTitle) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.loginConfirmCallButton = loginConfirmCallButton;
    this.loginConfirmCallHint = loginConfirmCallHint;
    this.loginConfirmCallLabel = loginConfirmCallLabel;
    this.loginConfirmCallNumber = loginConfirmCallNumber;
    this.loginConfirmSmsLayout = loginConfirmSmsLayout;
    this.loginConfirmSmsNextButton = loginConfirmSmsNextButton;
    this.loginConfirmSmsResendButton = loginConfirmSmsResendButton;
    this.loginConfirmSmsResendError = loginConfirmSmsResendError;
    this.loginConfirmSmsResendTimer = loginConfirmSmsResendTimer;
    this.loginConfirmSmsText = loginConfirmSmsText;
    this.loginConfirmToolbar = loginConfirmToolbar;
    this.loginConfirmSmsIcon = loginConfirmSmsIcon;
    this.loginConfirmCallIcon = loginConfirmCallIcon;
    this.loginConfirmSmsTitle = loginConfirmSmsTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation without attaching returns the layout root, so bind receives it rather than parent.
    View root = inflater.inflate(R.layout.fragment_login_confirm, parent, false);
    // When attachToParent is set, the root is added to parent here, after inflation, with the
    // layout params parent produced for it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginConfirmBinding bind(@NonNull View rootView) {
    // Outlives the labeled block so the failed ID is still available for the error message.
    int id;
    // Checks run in declaration order, and the first null exits here. For instance, if only
    // loginConfirmCallIcon were missing, the thirteen lookups before it succeed, id is left at
    // R.id.loginConfirmCallIcon, and loginConfirmSmsTitle is never searched.
    missingId: {
      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.loginConfirmCallButton;
      MaterialButton loginConfirmCallButton = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmCallButton == null) {
        break missingId;
      }

      id = R.id.loginConfirmCallHint;
      MaterialTextView loginConfirmCallHint = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmCallHint == null) {
        break missingId;
      }

      id = R.id.loginConfirmCallLabel;
      MaterialTextView loginConfirmCallLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmCallLabel == null) {
        break missingId;
      }

      id = R.id.loginConfirmCallNumber;
      MaterialTextView loginConfirmCallNumber = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmCallNumber == null) {
        break missingId;
      }

      id = R.id.loginConfirmSmsLayout;
      TextInputLayout loginConfirmSmsLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmSmsLayout == null) {
        break missingId;
      }

      id = R.id.loginConfirmSmsNextButton;
      MaterialButton loginConfirmSmsNextButton = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmSmsNextButton == null) {
        break missingId;
      }

      id = R.id.loginConfirmSmsResendButton;
      MaterialButton loginConfirmSmsResendButton = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmSmsResendButton == null) {
        break missingId;
      }

      id = R.id.loginConfirmSmsResendError;
      MaterialTextView loginConfirmSmsResendError = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmSmsResendError == null) {
        break missingId;
      }

      id = R.id.loginConfirmSmsResendTimer;
      MaterialTextView loginConfirmSmsResendTimer = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmSmsResendTimer == null) {
        break missingId;
      }

      id = R.id.loginConfirmSmsText;
      TextInputEditText loginConfirmSmsText = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmSmsText == null) {
        break missingId;
      }

      id = R.id.loginConfirmToolbar;
      MaterialToolbar loginConfirmToolbar = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmToolbar == null) {
        break missingId;
      }

      // The two ImageViews and loginConfirmSmsTitle are looked up after the toolbar, so a missing
      // toolbar is reported ahead of them.
      id = R.id.loginConfirmSmsIcon;
      ImageView loginConfirmSmsIcon = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmSmsIcon == null) {
        break missingId;
      }

      id = R.id.loginConfirmCallIcon;
      ImageView loginConfirmCallIcon = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmCallIcon == null) {
        break missingId;
      }

      id = R.id.loginConfirmSmsTitle;
      MaterialTextView loginConfirmSmsTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginConfirmSmsTitle == null) {
        break missingId;
      }

      // Reached only with all fifteen views found; rootView must be a LinearLayoutCompat for the
      // cast to succeed.
      return new FragmentLoginConfirmBinding((LinearLayoutCompat) rootView, bottomMarginSpacer,
          loginConfirmCallButton, loginConfirmCallHint, loginConfirmCallLabel,
          loginConfirmCallNumber, loginConfirmSmsLayout, loginConfirmSmsNextButton,
          loginConfirmSmsResendButton, loginConfirmSmsResendError, loginConfirmSmsResendTimer,
          loginConfirmSmsText, loginConfirmToolbar, loginConfirmSmsIcon, loginConfirmCallIcon,
          loginConfirmSmsTitle);
    }
    // Resolves the last tried ID into its package:id/entry resource name so the exception message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
