/*
 * Holds typed references to the views of the sign-up layout: a LinearLayoutCompat root with login
 * and password fields and their layouts, a notification checkbox and hint, a next button, an error
 * text, a toolbar and a bottom spacer. inflate creates the layout and hands its root to bind; bind
 * finds each child by id in turn and either returns a filled binding or throws, naming the first
 * id it did not find. Each instance stays tied to the single view tree it was built from.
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
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.BottomMarginSpacer;

public final class FragmentSignUpBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the incoming view to LinearLayoutCompat, so a layout with a
   * different root type fails with ClassCastException only after all ten children are found.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final TextInputLayout signUpLoginLayout;

  @NonNull
  public final TextInputEditText signUpLoginText;

  @NonNull
  public final MaterialButton signUpNextButton;

  @NonNull
  public final MaterialCheckBox signUpNotificationCheck;

  @NonNull
  public final MaterialTextView signUpNotificationHint;

  @NonNull
  public final TextInputLayout signUpPasswordLayout;

  @NonNull
  public final TextInputEditText signUpPasswordText;

  @NonNull
  public final MaterialTextView signUpSubmitError;

  @NonNull
  public final MaterialToolbar signUpToolbar;

  /**
   * Private; only bind calls it, once every reference has been checked for null.
   */
  private FragmentSignUpBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer,
      @NonNull TextInputLayout signUpLoginLayout, @NonNull TextInputEditText signUpLoginText,
      @NonNull MaterialButton signUpNextButton,
      @NonNull MaterialCheckBox signUpNotificationCheck,
      @NonNull MaterialTextView signUpNotificationHint,
      @NonNull TextInputLayout signUpPasswordLayout,
      @NonNull TextInputEditText signUpPasswordText,
      @NonNull MaterialTextView signUpSubmitError, @NonNull MaterialToolbar signUpToolbar) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.signUpLoginLayout = signUpLoginLayout;
    this.signUpLoginText = signUpLoginText;
    this.signUpNextButton = signUpNextButton;
    this.signUpNotificationCheck = signUpNotificationCheck;
    this.signUpNotificationHint = signUpNotificationHint;
    this.signUpPasswordLayout = signUpPasswordLayout;
    this.signUpPasswordText = signUpPasswordText;
    this.signUpSubmitError = signUpSubmitError;
    this.signUpToolbar = signUpToolbar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Passing false to LayoutInflater makes the returned view the sign-up root itself rather than
   * parent, while parent still provides its layout params; attaching, when requested, happens
   * afterwards with addView.
   */
  @NonNull
  public static FragmentSignUpBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sign_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup stores its id first, so a break from the labeled block leaves id pointing at the
   * view that could not be found.
   */
  @NonNull
  public static FragmentSignUpBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.signUpLoginLayout;
      TextInputLayout signUpLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (signUpLoginLayout == null) {
        break missingId;
      }

      id = R.id.signUpLoginText;
      TextInputEditText signUpLoginText = ViewBindings.findChildViewById(rootView, id);
      if (signUpLoginText == null) {
        break missingId;
      }

      id = R.id.signUpNextButton;
      MaterialButton signUpNextButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpNextButton == null) {
        break missingId;
      }

      id = R.id.signUpNotificationCheck;
      MaterialCheckBox signUpNotificationCheck = ViewBindings.findChildViewById(rootView, id);
      if (signUpNotificationCheck == null) {
        break missingId;
      }

      id = R.id.signUpNotificationHint;
      MaterialTextView signUpNotificationHint = ViewBindings.findChildViewById(rootView, id);
      if (signUpNotificationHint == null) {
        break missingId;
      }

      id = R.id.signUpPasswordLayout;
      TextInputLayout signUpPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (signUpPasswordLayout == null) {
        break missingId;
      }

      id = R.id.signUpPasswordText;
      TextInputEditText signUpPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (signUpPasswordText == null) {
        break missingId;
      }

      id = R.id.signUpSubmitError;
      MaterialTextView signUpSubmitError = ViewBindings.findChildViewById(rootView, id);
      if (signUpSubmitError == null) {
        break missingId;
      }

      id = R.id.signUpToolbar;
      MaterialToolbar signUpToolbar = ViewBindings.findChildViewById(rootView, id);
      if (signUpToolbar == null) {
        break missingId;
      }

      // Reached only when none of the ten lookups broke out of the block.
      return new FragmentSignUpBinding((LinearLayoutCompat) rootView, bottomMarginSpacer,
          signUpLoginLayout, signUpLoginText, signUpNextButton, signUpNotificationCheck,
          signUpNotificationHint, signUpPasswordLayout, signUpPasswordText, signUpSubmitError,
          signUpToolbar);
    }
    // Example: if signUpNextButton is absent, the lookups for bottomMarginSpacer,
    // signUpLoginLayout and signUpLoginText pass, the fourth returns null, and the message ends
    // with the resource name of signUpNextButton.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException reports the mismatch between layout and binding; ids after the
    // missing one are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
