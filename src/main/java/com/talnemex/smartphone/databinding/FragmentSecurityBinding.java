/*
 * Holds typed references to the security settings layout under a LinearLayoutCompat root: three
 * switches (securityBiometric, securityPin, securityParentalControl), two label text views, a
 * change-PIN text view, a toolbar, a Compose host and a bottom spacer. inflate creates
 * R.layout.fragment_security and forwards the root to bind. bind looks up all nine children in
 * sequence and constructs the binding only if each exists; otherwise it throws, naming the first
 * missing id. Fields are final, so a binding stays tied for its lifetime to the views of one root.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.BottomMarginSpacer;

public final class FragmentSecurityBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final ComposeView composeView;

  /**
   * Switches and their labels are separate views. securityPin goes with securityPinLabel and
   * securityParentalControl with securityParentalControlLabel by name only, while
   * securityBiometric has no label field here.
   */
  @NonNull
  public final SwitchMaterial securityBiometric;

  @NonNull
  public final MaterialTextView securityChangePin;

  @NonNull
  public final SwitchMaterial securityParentalControl;

  @NonNull
  public final MaterialTextView securityParentalControlLabel;

  @NonNull
  public final SwitchMaterial securityPin;

  @NonNull
  public final MaterialTextView securityPinLabel;

  @NonNull
  public final MaterialToolbar securityToolbar;

  /**
   * Private, so a binding can only come from bind, after every child has been found.
   */
  private FragmentSecurityBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer, @NonNull ComposeView composeView,
      @NonNull SwitchMaterial securityBiometric, @NonNull MaterialTextView securityChangePin,
      @NonNull SwitchMaterial securityParentalControl,
      @NonNull MaterialTextView securityParentalControlLabel,
      @NonNull SwitchMaterial securityPin, @NonNull MaterialTextView securityPinLabel,
      @NonNull MaterialToolbar securityToolbar) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.composeView = composeView;
    this.securityBiometric = securityBiometric;
    this.securityChangePin = securityChangePin;
    this.securityParentalControl = securityParentalControl;
    this.securityParentalControlLabel = securityParentalControlLabel;
    this.securityPin = securityPin;
    this.securityPinLabel = securityPinLabel;
    this.securityToolbar = securityToolbar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, so parent only supplies layout params; addView below attaches
    // the root when requested.
    View root = inflater.inflate(R.layout.fragment_security, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSecurityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Nine checks run in field order. With securityPin and securityToolbar both missing, the
    // checks stop at securityPin and the toolbar is never searched.
    missingId: {
      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.securityBiometric;
      SwitchMaterial securityBiometric = ViewBindings.findChildViewById(rootView, id);
      if (securityBiometric == null) {
        break missingId;
      }

      id = R.id.securityChangePin;
      MaterialTextView securityChangePin = ViewBindings.findChildViewById(rootView, id);
      if (securityChangePin == null) {
        break missingId;
      }

      id = R.id.securityParentalControl;
      SwitchMaterial securityParentalControl = ViewBindings.findChildViewById(rootView, id);
      if (securityParentalControl == null) {
        break missingId;
      }

      id = R.id.securityParentalControlLabel;
      MaterialTextView securityParentalControlLabel = ViewBindings.findChildViewById(rootView, id);
      if (securityParentalControlLabel == null) {
        break missingId;
      }

      id = R.id.securityPin;
      SwitchMaterial securityPin = ViewBindings.findChildViewById(rootView, id);
      if (securityPin == null) {
        break missingId;
      }

      id = R.id.securityPinLabel;
      MaterialTextView securityPinLabel = ViewBindings.findChildViewById(rootView, id);
      if (securityPinLabel == null) {
        break missingId;
      }

      id = R.id.securityToolbar;
      MaterialToolbar securityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (securityToolbar == null) {
        break missingId;
      }

      // Only reached when all nine lookups returned views; the cast requires the layout root to be
      // a LinearLayoutCompat.
      return new FragmentSecurityBinding((LinearLayoutCompat) rootView, bottomMarginSpacer,
          composeView, securityBiometric, securityChangePin, securityParentalControl,
          securityParentalControlLabel, securityPin, securityPinLabel, securityToolbar);
    }
    // id is the last value assigned before the break, which is the missing view; getResourceName
    // makes it readable for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
