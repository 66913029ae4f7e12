/*
 * Binds the fragment_pin layout, exposing a bottom spacer, a toolbar and a PinView beneath a
 * LinearLayoutCompat root. inflate creates the views and calls bind. bind finds each child by id
 * in a fixed order and returns a binding only when all three exist. Otherwise it throws, naming
 * the first absent view.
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
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.screens.personal.security.pin.view.PinView;
import com.talnemex.smartphone.util.view.BottomMarginSpacer;

public final class FragmentPinBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final MaterialToolbar pinToolbar;

  @NonNull
  public final PinView pinView;

  private FragmentPinBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer, @NonNull MaterialToolbar pinToolbar,
      @NonNull PinView pinView) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.pinToolbar = pinToolbar;
    this.pinView = pinView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPinBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching gives the root layout params matched to parent.
    // The caller's attachToParent flag decides whether addView follows.
    View root = inflater.inflate(R.layout.fragment_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPinBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The block is left early on the first null lookup, with id set to that view's id. If both
    // pinToolbar and pinView are missing, only pinToolbar's id is reported.
    missingId: {
      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.pinToolbar;
      MaterialToolbar pinToolbar = ViewBindings.findChildViewById(rootView, id);
      if (pinToolbar == null) {
        break missingId;
      }

      id = R.id.pinView;
      PinView pinView = ViewBindings.findChildViewById(rootView, id);
      if (pinView == null) {
        break missingId;
      }

      // This line runs once every child is non-null. It casts the root to LinearLayoutCompat, so a
      // different root type throws ClassCastException.
      return new FragmentPinBinding((LinearLayoutCompat) rootView, bottomMarginSpacer, pinToolbar,
          pinView);
    }
    // The recorded id is converted to its resource name, giving an exception message that points
    // at the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
