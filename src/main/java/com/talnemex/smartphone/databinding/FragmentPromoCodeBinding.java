/*
 * Gives the promo-code screen typed access to its toolbar, bottom spacer, input layout, text
 * field, loading indicator and submit button. inflate creates R.layout.fragment_promo_code,
 * optionally attaches it, and passes the root to bind. bind checks the six children one after
 * another and constructs the binding only when all are present; otherwise it throws, naming the
 * first absent id. The fields are final and set once in the constructor, so a binding always
 * refers to the views of the single root it was built from.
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
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.BottomMarginSpacer;

public final class FragmentPromoCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialToolbar accountToolbar;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final TextInputLayout promoCodeInputLayout;

  /**
   * The text field and its TextInputLayout are held separately, and bind requires both to exist in
   * the layout even if a caller reads only one.
   */
  @NonNull
  public final TextInputEditText promoCodeInputText;

  @NonNull
  public final CircularProgressIndicator promoCodeLoading;

  @NonNull
  public final MaterialButton promoCodeSubmit;

  private FragmentPromoCodeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialToolbar accountToolbar, @NonNull BottomMarginSpacer bottomMarginSpacer,
      @NonNull TextInputLayout promoCodeInputLayout, @NonNull TextInputEditText promoCodeInputText,
      @NonNull CircularProgressIndicator promoCodeLoading, @NonNull MaterialButton promoCodeSubmit) {
    this.rootView = rootView;
    this.accountToolbar = accountToolbar;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.promoCodeInputLayout = promoCodeInputLayout;
    this.promoCodeInputText = promoCodeInputText;
    this.promoCodeLoading = promoCodeLoading;
    this.promoCodeSubmit = promoCodeSubmit;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPromoCodeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false uses parent only to derive layout params; the
    // explicit addView below is the only place the root gets attached.
    View root = inflater.inflate(R.layout.fragment_promo_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPromoCodeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Lookups run in declaration order. If both promoCodeLoading and promoCodeSubmit are absent,
    // the error names promoCodeLoading and the submit button is never searched.
    missingId: {
      id = R.id.accountToolbar;
      MaterialToolbar accountToolbar = ViewBindings.findChildViewById(rootView, id);
      if (accountToolbar == null) {
        break missingId;
      }

      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.promoCodeInputLayout;
      TextInputLayout promoCodeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeInputLayout == null) {
        break missingId;
      }

      id = R.id.promoCodeInputText;
      TextInputEditText promoCodeInputText = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeInputText == null) {
        break missingId;
      }

      id = R.id.promoCodeLoading;
      CircularProgressIndicator promoCodeLoading = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeLoading == null) {
        break missingId;
      }

      id = R.id.promoCodeSubmit;
      MaterialButton promoCodeSubmit = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeSubmit == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null; the cast requires the layout root to
      // be a LinearLayoutCompat.
      return new FragmentPromoCodeBinding((LinearLayoutCompat) rootView, accountToolbar,
          bottomMarginSpacer, promoCodeInputLayout, promoCodeInputText, promoCodeLoading,
          promoCodeSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
