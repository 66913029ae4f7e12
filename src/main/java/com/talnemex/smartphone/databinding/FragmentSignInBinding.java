/*
 * Holds typed references to the views of the sign-in layout: a ConstraintLayout root with login
 * and password fields, several buttons, captions, an error text, a toolbar, a Compose host and a
 * bottom spacer. inflate creates the layout and passes its root to bind, or callers call bind
 * directly on a view tree they already have. bind looks up each child by resource id in a fixed
 * order and builds the object only when every one is found; otherwise it throws, naming the first
 * id it could not find. The fields are final, so each instance stays tied to the one view tree it
 * was built from.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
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
 * Implementing ViewBinding lets code that only knows the interface reach the layout root through
 * getRoot.
 */
public final class FragmentSignInBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; bind casts the incoming view to
   * ConstraintLayout, so a layout with another root type fails with ClassCastException only after
   * all seventeen children are found.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final MaterialButton signInFacebook;

  @NonNull
  public final MaterialTextView signInForgotPassword;

  @NonNull
  public final TextInputLayout signInLoginLayout;

  @NonNull
  public final TextInputEditText signInLoginText;

  @NonNull
  public final MaterialButton signInMsisdn;

  @NonNull
  public final MaterialButton signInOk;

  @NonNull
  public final MaterialTextView signInOnlySocial;

  /**
   * Nothing here sets its Compose content; the binding only locates the view by id.
   */
  @NonNull
  public final ComposeView signInOperatorContent;

  @NonNull
  public final MaterialTextView signInOrCaption;

  @NonNull
  public final TextInputLayout signInPasswordLayout;

  @NonNull
  public final TextInputEditText signInPasswordText;

  @NonNull
  public final MaterialButton signInRegister;

  @NonNull
  public final MaterialButton signInSubmit;

  @NonNull
  public final MaterialTextView signInSubmitError;

  @NonNull
  public final MaterialToolbar signInToolbar;

  @NonNull
  public final MaterialButton signInVk;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private FragmentSignInBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer, @NonNull MaterialButton signInFacebook,
      @NonNull MaterialTextView signInForgotPassword, @NonNull TextInputLayout signInLoginLayout,
      @NonNull TextInputEditText signInLoginText, @NonNull MaterialButton signInMsisdn,
      @NonNull MaterialButton signInOk, @NonNull MaterialTextView signInOnlySocial,
      @NonNull ComposeView signInOperatorContent, @NonNull MaterialTextView signInOrCaption,
      @NonNull TextInputLayout signInPasswordLayout, @NonNull TextInputEditText signInPasswordText,
      @NonNull MaterialButton signInRegister, @NonNull MaterialButton signInSubmit,
      @NonNull MaterialTextView signInSubmitError, @NonNull MaterialToolbar signInToolbar,
      @NonNull MaterialButton signInVk) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.signInFacebook = signInFacebook;
    this.signInForgotPassword = signInForgotPassword;
    this.signInLoginLayout = signInLoginLayout;
    this.signInLoginText = signInLoginText;
    this.signInMsisdn = signInMsisdn;
    this.signInOk = signInOk;
    this.signInOnlySocial = signInOnlySocial;
    this.signInOperatorContent = signInOperatorContent;
    this.signInOrCaption = signInOrCaption;
    this.signInPasswordLayout = signInPasswordLayout;
    this.signInPasswordText = signInPasswordText;
    this.signInRegister = signInRegister;
    this.signInSubmit = signInSubmit;
    this.signInSubmitError = signInSubmitError;
    this.signInToolbar = signInToolbar;
    this.signInVk = signInVk;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout and returns the same instance on every
   * call.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with attach set to false makes LayoutInflater return the layout's own root rather
   * than parent, which bind needs, while parent still supplies the root's layout params;
   * attaching, when asked for, is done afterwards.
   */
  @NonNull
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sign_in, parent, false);
    if (attachToParent) {
      // addView appends the root as the parent's last child.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds all the listed ids, whether it was inflated here or
   * elsewhere.
   */
  @NonNull
  public static FragmentSignInBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block and reassigned before each lookup, so after a break it
    // still holds the id of the view that was missing.
    int id;
    // Breaking out of this block jumps straight to the throw below; reaching the return at its end
    // is the only way to succeed.
    missingId: {
      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.signInFacebook;
      MaterialButton signInFacebook = ViewBindings.findChildViewById(rootView, id);
      if (signInFacebook == null) {
        break missingId;
      }

      id = R.id.signInForgotPassword;
      MaterialTextView signInForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (signInForgotPassword == null) {
        break missingId;
      }

      id = R.id.signInLoginLayout;
      TextInputLayout signInLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (signInLoginLayout == null) {
        break missingId;
      }

      id = R.id.signInLoginText;
      TextInputEditText signInLoginText = ViewBindings.findChildViewById(rootView, id);
      if (signInLoginText == null) {
        break missingId;
      }

      id = R.id.signInMsisdn;
      MaterialButton signInMsisdn = ViewBindings.findChildViewById(rootView, id);
      if (signInMsisdn == null) {
        break missingId;
      }

      id = R.id.signInOk;
      MaterialButton signInOk = ViewBindings.findChildViewById(rootView, id);
      if (signInOk == null) {
        break missingId;
      }

      id = R.id.signInOnlySocial;
      MaterialTextView signInOnlySocial = ViewBindings.findChildViewById(rootView, id);
      if (signInOnlySocial == null) {
        break missingId;
      }

      id = R.id.signInOperatorContent;
      ComposeView signInOperatorContent = ViewBindings.findChildViewById(rootView, id);
      if (signInOperatorContent == null) {
        break missingId;
      }

      id = R.id.signInOrCaption;
      MaterialTextView signInOrCaption = ViewBindings.findChildViewById(rootView, id);
      if (signInOrCaption == null) {
        break missingId;
      }

      id = R.id.signInPasswordLayout;
      TextInputLayout signInPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (signInPasswordLayout == null) {
        break missingId;
      }

      id = R.id.signInPasswordText;
      TextInputEditText signInPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (signInPasswordText == null) {
        break missingId;
      }

      id = R.id.signInRegister;
      MaterialButton signInRegister = ViewBindings.findChildViewById(rootView, id);
      if (signInRegister == null) {
        break missingId;
      }

      id = R.id.signInSubmit;
      MaterialButton signInSubmit = ViewBindings.findChildViewById(rootView, id);
      if (signInSubmit == null) {
        break missingId;
      }

      id = R.id.signInSubmitError;
      MaterialTextView signInSubmitError = ViewBindings.findChildViewById(rootView, id);
      if (signInSubmitError == null) {
        break missingId;
      }

      id = R.id.signInToolbar;
      MaterialToolbar signInToolbar = ViewBindings.findChildViewById(rootView, id);
      if (signInToolbar == null) {
        break missingId;
      }

      id = R.id.signInVk;
      MaterialButton signInVk = ViewBindings.findChildViewById(rootView, id);
      if (signInVk == null) {
        break missingId;
      }

      // The root is cast only here, after every child lookup has passed.
      return new FragmentSignInBinding((ConstraintLayout) rootView, bottomMarginSpacer,
          signInFacebook, signInForgotPassword, signInLoginLayout, signInLoginText, signInMsisdn,
          signInOk, signInOnlySocial, signInOperatorContent, signInOrCaption, signInPasswordLayout,
          signInPasswordText, signInRegister, signInSubmit, signInSubmitError, signInToolbar,
          signInVk);
    }
    // Example: if the layout lacks signInLoginText, the first four lookups succeed, the fifth
    // breaks with id set to R.id.signInLoginText, and getResourceName turns it into a name of the
    // form package:id/signInLoginText.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported even when several are absent, because lookups stop at
    // the first break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
