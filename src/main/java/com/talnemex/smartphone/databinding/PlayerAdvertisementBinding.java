/*
 * Binds the player_advertisement layout, which holds a circular loading indicator and an
 * ExtendedWebView. Unlike the item bindings above, the root here is a plain View. inflate places
 * the layout's views directly into the supplied parent and then binds against that parent.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.talnemex.common.webview.ExtendedWebView;
import com.talnemex.smartphone.R;

public final class PlayerAdvertisementBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CircularProgressIndicator adLoadingIndicator;

  @NonNull
  public final ExtendedWebView adWebView;

  private PlayerAdvertisementBinding(@NonNull View rootView,
      @NonNull CircularProgressIndicator adLoadingIndicator, @NonNull ExtendedWebView adWebView) {
    this.rootView = rootView;
    this.adLoadingIndicator = adLoadingIndicator;
    this.adWebView = adWebView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerAdvertisementBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the layout is inflated straight into it and it becomes the
    // binding's root, so a null parent is rejected with an explicit NullPointerException.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this two-argument inflate attaches the inflated views to parent.
    // bind(parent) then finds both views among the parent's descendants, so getRoot returns the
    // parent, not a separate layout root.
    inflater.inflate(R.layout.player_advertisement, parent);
    return bind(parent);
  }

  @NonNull
  public static PlayerAdvertisementBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.adLoadingIndicator;
      CircularProgressIndicator adLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (adLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.adWebView;
      ExtendedWebView adWebView = ViewBindings.findChildViewById(rootView, id);
      if (adWebView == null) {
        break missingId;
      }

      // No cast is applied to the root, so any View whose descendants include both ids can be
      // bound.
      return new PlayerAdvertisementBinding(rootView, adLoadingIndicator, adWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
