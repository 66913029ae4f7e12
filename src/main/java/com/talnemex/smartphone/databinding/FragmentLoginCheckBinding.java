/*
 * Gives typed access to a LinearLayoutCompat root holding a label, a text input with its layout, a
 * button, a toolbar and a bottom spacer. inflate builds R.layout.fragment_login_check and hands
 * the tree to bind. bind looks up each of the six children by ID in order and throws on the first
 * absent one, so a returned binding always has every field set. The fields are plain references
 * into one view tree and never change after construction.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
 * Field, constructor parameter and lookup order all match, which keeps the positional constructor
 * call in bind easy to check against the parameter list.
 */
public final class FragmentLoginCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final TextInputLayout loginCheckInputLayout;

  @NonNull
  public final TextInputEditText loginCheckInputText;

  @NonNull
  public final MaterialTextView loginCheckLabel;

  @NonNull
  public final MaterialButton loginCheckNextButton;

  @NonNull
  public final MaterialToolbar loginCheckToolbar;

  private FragmentLoginCheckBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer,
      @NonNull TextInputLayout loginCheckInputLayout,
      @NonNull TextInputEditText loginCheckInputText, @NonNull MaterialTextView loginCheckLabel,
      @NonNull MaterialButton loginCheckNextButton, @NonNull MaterialToolbar loginCheckToolbar) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.loginCheckInputLayout = loginCheckInputLayout;
    this.loginCheckInputText = loginCheckInputText;
    this.loginCheckLabel = loginCheckLabel;
    this.loginCheckNextButton = loginCheckNextButton;
    this.loginCheckToolbar = loginCheckToolbar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the inflated root itself instead of parent; attaching is done by
    // hand just below when the caller asks for it.
    View root = inflater.inflate(R.layout.fragment_login_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginCheckBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the failed ID survives the break.
    int id;
    // Lookups run top to bottom, and the first null breaks out here. For example, with
    // loginCheckLabel missing, id is R.id.loginCheckLabel, the button and toolbar are never
    // searched, and the message names loginCheckLabel.
    missingId: {
      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.loginCheckInputLayout;
      TextInputLayout loginCheckInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginCheckInputLayout == null) {
        break missingId;
      }

      id = R.id.loginCheckInputText;
      TextInputEditText loginCheckInputText = ViewBindings.findChildViewById(rootView, id);
      if (loginCheckInputText == null) {
        break missingId;
      }

      id = R.id.loginCheckLabel;
      MaterialTextView loginCheckLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginCheckLabel == null) {
        break missingId;
      }

      id = R.id.loginCheckNextButton;
      MaterialButton loginCheckNextButton = ViewBindings.findChildViewById(rootView, id);
      if (loginCheckNextButton == null) {
        break missingId;
      }

      id = R.id.loginCheckToolbar;
      MaterialToolbar loginCheckToolbar = ViewBindings.findChildViewById(rootView, id);
      if (loginCheckToolbar == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; rootView must be a LinearLayoutCompat or the
      // cast throws.
      return new FragmentLoginCheckBinding((LinearLayoutCompat) rootView, bottomMarginSpacer,
          loginCheckInputLayout, loginCheckInputText, loginCheckLabel, loginCheckNextButton,
          loginCheckToolbar);
    }
    // Converts the numeric ID into a package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than return a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
