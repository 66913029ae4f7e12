/*
 * Binds the cash payment layout, a LinearLayout root with an offline label, a progress bar, a
 * toolbar and an ExtendedWebView, to final typed fields. inflate builds the tree and delegates to
 * bind. bind finds each child by id and returns the holder once all four are present. Otherwise it
 * throws a NullPointerException naming the first id it could not find.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.common.webview.ExtendedWebView;
import com.talnemex.smartphone.R;

public final class FragmentCashPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView offlineLabel;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ExtendedWebView webView;

  /**
   * Only bind calls this, passing four children it has already checked for null.
   */
  private FragmentCashPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView offlineLabel, @NonNull ProgressBar progress,
      @NonNull MaterialToolbar toolbar, @NonNull ExtendedWebView webView) {
    this.rootView = rootView;
    this.offlineLabel = offlineLabel;
    this.progress = progress;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCashPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the return value the layout's root, which bind expects.
    // Attaching is done after that, and only when asked.
    View root = inflater.inflate(R.layout.fragment_cash_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCashPaymentBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so after a break it names the child that failed.
    int id;
    missingId: {
      // The checks follow the order offlineLabel, progress, toolbar, webView. If webView alone is
      // missing, the first three lookups succeed and the exception names webView.
      id = R.id.offlineLabel;
      MaterialTextView offlineLabel = ViewBindings.findChildViewById(rootView, id);
      if (offlineLabel == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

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

      // A ClassCastException here means the layout's root is not a LinearLayout, which is separate
      // from the missing-view case.
      return new FragmentCashPaymentBinding((LinearLayout) rootView, offlineLabel, progress,
          toolbar, webView);
    }
    // Reached only through a break out of missingId. The resource name is taken from the root's
    // own Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
