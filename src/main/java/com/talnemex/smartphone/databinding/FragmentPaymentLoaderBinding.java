/*
 * Holds only the root view of the fragment_payment_loader layout, which has no child references to
 * bind. Both inflate and a direct call to bind end in the same null check and wrap.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.talnemex.smartphone.R;

public final class FragmentPaymentLoaderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private FragmentPaymentLoaderBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_payment_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentLoaderBinding bind(@NonNull View rootView) {
    // @NonNull gives no runtime guarantee. This explicit test makes a null argument fail here,
    // with the parameter name as the message, instead of at some later use.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentPaymentLoaderBinding(rootView);
  }
}
