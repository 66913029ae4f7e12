/*
 * Binds a layout whose root is a LinearLayout holding a pay button and a trial-message text, and
 * gives callers typed references to both. A caller passes an already inflated root to bind. bind
 * looks up each child by id and either returns a binding holding the root and both views or throws
 * when one is absent.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;

public final class ItemProductPaymentButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton payButton;

  @NonNull
  public final MaterialTextView trialMessage;

  private ItemProductPaymentButtonBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton payButton, @NonNull MaterialTextView trialMessage) {
    this.rootView = rootView;
    this.payButton = payButton;
    this.trialMessage = trialMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductPaymentButtonBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id reported below.
    int id;
    // Lookups run in field order, and the first child not found breaks out of this block, so only
    // that one id is named in the exception.
    missingId: {
      id = R.id.payButton;
      MaterialButton payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.trialMessage;
      MaterialTextView trialMessage = ViewBindings.findChildViewById(rootView, id);
      if (trialMessage == null) {
        break missingId;
      }

      return new ItemProductPaymentButtonBinding((LinearLayout) rootView, payButton, trialMessage);
    }
    // getResourceName turns the int id into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
