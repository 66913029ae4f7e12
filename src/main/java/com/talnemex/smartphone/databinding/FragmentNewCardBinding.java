/*
 * Gives typed, non-null references to the views of the fragment_new_card layout, so callers can
 * reach them without looking each one up. inflate builds the view tree from that layout and hands
 * it to bind. bind finds each required child by id, wraps the plan header child in its own nested
 * binding, and passes everything to the private constructor. bind either returns a fully filled
 * binding or throws, so a binding with a missing field never exists. getRoot returns the same root
 * view that bind received.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.common.webview.ExtendedWebView;
import com.talnemex.smartphone.R;

public final class FragmentNewCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialTextView chargeDetails;

  @NonNull
  public final LinearLayout completeLayout;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final MaterialTextView loadingMessage;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final MaterialTextView offlineLabel;

  @NonNull
  public final FrameLayout overlay;

  /**
   * This is a nested binding rather than a view. It is built by ItemPlanHeaderBinding.bind from
   * the child found under the plan_header id.
   */
  @NonNull
  public final ItemPlanHeaderBinding planHeader;

  @NonNull
  public final MaterialButton retryButton;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MaterialTextView trialDetails;

  @NonNull
  public final ExtendedWebView webView;

  /**
   * Private, so bind is the only way to build an instance. The constructor stores each argument as
   * given without checking it, and relies on bind having already rejected nulls.
   */
  private FragmentNewCardBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialTextView chargeDetails, @NonNull LinearLayout completeLayout,
      @NonNull LinearLayout errorLayout, @NonNull LinearLayout loadingLayout,
      @NonNull MaterialTextView loadingMessage, @NonNull LinearLayout mainLayout,
      @NonNull MaterialTextView offlineLabel, @NonNull FrameLayout overlay,
      @NonNull ItemPlanHeaderBinding planHeader, @NonNull MaterialButton retryButton,
      @NonNull MaterialToolbar toolbar, @NonNull MaterialTextView trialDetails,
      @NonNull ExtendedWebView webView) {
    this.rootView = rootView;
    this.chargeDetails = chargeDetails;
    this.completeLayout = completeLayout;
    this.errorLayout = errorLayout;
    this.loadingLayout = loadingLayout;
    this.loadingMessage = loadingMessage;
    this.mainLayout = mainLayout;
    this.offlineLabel = offlineLabel;
    this.overlay = overlay;
    this.planHeader = planHeader;
    this.retryButton = retryButton;
    this.toolbar = toolbar;
    this.trialDetails = trialDetails;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToParent false gives the layout root layout params
    // suited to parent. Adding it to parent is left to the next step, which runs only when the
    // caller asks.
    View root = inflater.inflate(R.layout.fragment_new_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both the attached and the detached path end here, so an inflated tree gets the same
    // missing-view checks as a tree passed straight to bind.
    return bind(root);
  }

  @NonNull
  public static FragmentNewCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The lookups run in field order, and id is reassigned before each one. After a break it
    // therefore names the view that was missing. For example, if both toolbar and webView are
    // absent, the break happens at toolbar, so toolbar's id is reported and webView is never
    // searched.
    missingId: {
      id = R.id.chargeDetails;
      // findChildViewById searches beneath the root's children, not the root itself. A null here
      // sends control to the error path after the block.
      MaterialTextView chargeDetails = ViewBindings.findChildViewById(rootView, id);
      if (chargeDetails == null) {
        break missingId;
      }

      id = R.id.completeLayout;
      LinearLayout completeLayout = ViewBindings.findChildViewById(rootView, id);
      if (completeLayout == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.loadingMessage;
      MaterialTextView loadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (loadingMessage == null) {
        break missingId;
      }

      id = R.id.mainLayout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.offlineLabel;
      MaterialTextView offlineLabel = ViewBindings.findChildViewById(rootView, id);
      if (offlineLabel == null) {
        break missingId;
      }

      id = R.id.overlay;
      FrameLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.plan_header;
      View planHeader = ViewBindings.findChildViewById(rootView, id);
      if (planHeader == null) {
        break missingId;
      }
      // Any exception from ItemPlanHeaderBinding.bind leaves this method at once, so the lookups
      // below it do not run.
      ItemPlanHeaderBinding binding_planHeader = ItemPlanHeaderBinding.bind(planHeader);

      id = R.id.retryButton;
      MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.trialDetails;
      MaterialTextView trialDetails = ViewBindings.findChildViewById(rootView, id);
      if (trialDetails == null) {
        break missingId;
      }

      id = R.id.webView;
      ExtendedWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // This line runs only after every lookup has succeeded. The cast assumes the root is a
      // LinearLayoutCompat; a root of any other type throws ClassCastException here instead of
      // producing a binding.
      return new FragmentNewCardBinding((LinearLayoutCompat) rootView, chargeDetails,
          completeLayout, errorLayout, loadingLayout, loadingMessage, mainLayout, offlineLabel,
          overlay, binding_planHeader, retryButton, toolbar, trialDetails, webView);
    }
    // This is reached only through a break. getResourceName turns the numeric id into its resource
    // name, so the message names the missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller receives no binding at all when the layout lacks any required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
