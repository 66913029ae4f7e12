/*
 * Gives typed access to a LinearLayout root holding a toolbar, an ExtendedWebView and a plan
 * header view. inflate builds R.layout.fragment_external_payment and passes it to bind, which
 * finds each view by ID in order and throws on the first one missing. The plan header is found as
 * a plain View and then handed to ItemPlanHeaderBinding.bind, so it is exposed as a nested binding
 * rather than as a single widget.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.talnemex.common.webview.ExtendedWebView;
import com.talnemex.smartphone.R;

public final class FragmentExternalPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ItemPlanHeaderBinding planHeader;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ExtendedWebView webView;

  private FragmentExternalPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull ItemPlanHeaderBinding planHeader, @NonNull MaterialToolbar toolbar,
      @NonNull ExtendedWebView webView) {
    this.rootView = rootView;
    this.planHeader = planHeader;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExternalPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the layout root is returned and parent only provides its
    // layout params.
    View root = inflater.inflate(R.layout.fragment_external_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExternalPaymentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.planHeader;
      View planHeader = ViewBindings.findChildViewById(rootView, id);
      if (planHeader == null) {
        break missingId;
      }
      // Runs right after the null check, so the nested binder always gets a real view. It is
      // created before toolbar and webView are looked up, so its own checks run before theirs.
      ItemPlanHeaderBinding binding_planHeader = ItemPlanHeaderBinding.bind(planHeader);

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webView;
      ExtendedWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout.
      return new FragmentExternalPaymentBinding((LinearLayout) rootView, binding_planHeader,
          toolbar, webView);
    }
    // id still holds the failed lookup's ID, which is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
