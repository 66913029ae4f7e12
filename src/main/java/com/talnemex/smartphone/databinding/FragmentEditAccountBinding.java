/*
 * Binds the fragment_edit_account layout to sixteen typed fields under a LinearLayoutCompat root.
 * These are paired input layouts and edit texts for email and phone, four switches, a notification
 * check box, text views for an error, a hint and a label, retry and submit buttons, a toolbar and
 * a bottom spacer. inflate creates the tree and hands its root to bind, which resolves every child
 * by id and passes them to the private constructor. bind returns only a full binding or throws, so
 * each field is non-null in any instance.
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
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.BottomMarginSpacer;

public final class FragmentEditAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final TextInputLayout editAccountEmailLayout;

  /**
   * Found by its own id, apart from editAccountEmailLayout. bind's lookup searches the full
   * subtree of each root child, so this view is found even when nested in the layout.
   */
  @NonNull
  public final TextInputEditText editAccountEmailText;

  /**
   * One of four SwitchMaterial fields. Because they share a type, the compiler cannot catch two of
   * them being swapped in the constructor call, so the argument order in bind must match the
   * parameter order.
   */
  @NonNull
  public final SwitchMaterial editAccountFacebook;

  /**
   * Required like every other view: a layout without it makes bind throw even though the rest of
   * the screen is present.
   */
  @NonNull
  public final MaterialTextView editAccountFatalError;

  @NonNull
  public final SwitchMaterial editAccountGoogle;

  @NonNull
  public final MaterialCheckBox editAccountNotificationCheck;

  @NonNull
  public final SwitchMaterial editAccountOk;

  @NonNull
  public final TextInputLayout editAccountPhoneLayout;

  @NonNull
  public final TextInputEditText editAccountPhoneText;

  @NonNull
  public final MaterialButton editAccountRetry;

  @NonNull
  public final MaterialTextView editAccountSocialHint;

  @NonNull
  public final MaterialTextView editAccountSocialLabel;

  @NonNull
  public final MaterialButton editAccountSubmit;

  @NonNull
  public final MaterialToolbar editAccountToolbar;

  @NonNull
  public final SwitchMaterial editAccountVk;

  /**
   * Parameters follow the field order, and several share a type: four SwitchMaterial, three
   * MaterialTextView, and two each of TextInputLayout, TextInputEditText and MaterialButton. Any
   * change to this list has to be mirrored exactly in the call at the end of bind.
   */
  private FragmentEditAccountBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer,
      @NonNull TextInputLayout editAccountEmailLayout,
      @NonNull TextInputEditText editAccountEmailText, @NonNull SwitchMaterial editAccountFacebook,
      @NonNull MaterialTextView editAccountFatalError, @NonNull SwitchMaterial editAccountGoogle,
      @NonNull MaterialCheckBox editAccountNotificationCheck,
      @NonNull SwitchMaterial editAccountOk, @NonNull TextInputLayout editAccountPhoneLayout,
      @NonNull TextInputEditText editAccountPhoneText, @NonNull MaterialButton editAccountRetry,
      @NonNull MaterialTextView editAccountSocialHint,
      @NonNull MaterialTextView editAccountSocialLabel, @NonNull MaterialButton editAccountSubmit,
      @NonNull MaterialToolbar editAccountToolbar, @NonNull SwitchMaterial editAccountVk) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.editAccountEmailLayout = editAccountEmailLayout;
    this.editAccountEmailText = editAccountEmailText;
    this.editAccountFacebook = editAccountFacebook;
    this.editAccountFatalError = editAccountFatalError;
    this.editAccountGoogle = editAccountGoogle;
    this.editAccountNotificationCheck = editAccountNotificationCheck;
    this.editAccountOk = editAccountOk;
    this.editAccountPhoneLayout = editAccountPhoneLayout;
    this.editAccountPhoneText = editAccountPhoneText;
    this.editAccountRetry = editAccountRetry;
    this.editAccountSocialHint = editAccountSocialHint;
    this.editAccountSocialLabel = editAccountSocialLabel;
    this.editAccountSubmit = editAccountSubmit;
    this.editAccountToolbar = editAccountToolbar;
    this.editAccountVk = editAccountVk;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false here, inflate returns the layout's root instead of parent, which bind requires,
    // while parent still lends its layout params. Attaching waits for the next line, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_edit_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditAccountBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by name.
    int id;
    // Sixteen lookups run in alphabetical id order, and the first null breaks past the return, so
    // only one missing view is ever reported. If both editAccountRetry and editAccountVk are gone,
    // the message names editAccountRetry. A root that is not a ViewGroup fails at the first
    // lookup, naming bottomMarginSpacer.
    missingId: {
      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.editAccountEmailLayout;
      TextInputLayout editAccountEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (editAccountEmailLayout == null) {
        break missingId;
      }

      id = R.id.editAccountEmailText;
      TextInputEditText editAccountEmailText = ViewBindings.findChildViewById(rootView, id);
      if (editAccountEmailText == null) {
        break missingId;
      }

      id = R.id.editAccountFacebook;
      SwitchMaterial editAccountFacebook = ViewBindings.findChildViewById(rootView, id);
      if (editAccountFacebook == null) {
        break missingId;
      }

      id = R.id.editAccountFatalError;
      MaterialTextView editAccountFatalError = ViewBindings.findChildViewById(rootView, id);
      if (editAccountFatalError == null) {
        break missingId;
      }

      id = R.id.editAccountGoogle;
      SwitchMaterial editAccountGoogle = ViewBindings.findChildViewById(rootView, id);
      if (editAccountGoogle == null) {
        break missingId;
      }

      id = R.id.editAccountNotificationCheck;
      MaterialCheckBox editAccountNotificationCheck = ViewBindings.findChildViewById(rootView, id);
      if (editAccountNotificationCheck == null) {
        break missingId;
      }

      id = R.id.editAccountOk;
      SwitchMaterial editAccountOk = ViewBindings.findChildViewById(rootView, id);
      if (editAccountOk == null) {
        break missingId;
      }

      id = R.id.editAccountPhoneLayout;
      TextInputLayout editAccountPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (editAccountPhoneLayout == null) {
        break missingId;
      }

      id = R.id.editAccountPhoneText;
      TextInputEditText editAccountPhoneText = ViewBindings.findChildViewById(rootView, id);
      if (editAccountPhoneText == null) {
        break missingId;
      }

      id = R.id.editAccountRetry;
      MaterialButton editAccountRetry = ViewBindings.findChildViewById(rootView, id);
      if (editAccountRetry == null) {
        break missingId;
      }

      id = R.id.editAccountSocialHint;
      MaterialTextView editAccountSocialHint = ViewBindings.findChildViewById(rootView, id);
      if (editAccountSocialHint == null) {
        break missingId;
      }

      id = R.id.editAccountSocialLabel;
      MaterialTextView editAccountSocialLabel = ViewBindings.findChildViewById(rootView, id);
      if (editAccountSocialLabel == null) {
        break missingId;
      }

      id = R.id.editAccountSubmit;
      MaterialButton editAccountSubmit = ViewBindings.findChildViewById(rootView, id);
      if (editAccountSubmit == null) {
        break missingId;
      }

      id = R.id.editAccountToolbar;
      MaterialToolbar editAccountToolbar = ViewBindings.findChildViewById(rootView, id);
      if (editAccountToolbar == null) {
        break missingId;
      }

      id = R.id.editAccountVk;
      SwitchMaterial editAccountVk = ViewBindings.findChildViewById(rootView, id);
      if (editAccountVk == null) {
        break missingId;
      }

      // Arguments must stay in the constructor's parameter order, since a swap between same-typed
      // views still compiles. The cast throws ClassCastException unless rootView is a
      // LinearLayoutCompat.
      return new FragmentEditAccountBinding((LinearLayoutCompat) rootView, bottomMarginSpacer,
          editAccountEmailLayout, editAccountEmailText, editAccountFacebook, editAccountFatalError,
          editAccountGoogle, editAccountNotificationCheck, editAccountOk, editAccountPhoneLayout,
          editAccountPhoneText, editAccountRetry, editAccountSocialHint, editAccountSocialLabel,
          editAccountSubmit, editAccountToolbar, editAccountVk);
    }
    // getResourceName returns the name in package:type/entry form, so the message carries the full
    // resource name of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
