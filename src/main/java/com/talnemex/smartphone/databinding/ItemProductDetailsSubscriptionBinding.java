/*
 * Binds a subscription details item, rooted in a LinearLayout, to six children. These are two
 * MaterialButtons, a CircularProgressIndicator and three MaterialTextViews. bind looks them up
 * from activeLabel to unsubscribeButton and stops at the first ID it cannot find, throwing
 * NullPointerException with that resource name. Only after all six succeed does it cast the root
 * and build the binding. Callers then drive labels, billing text, the progress indicator and the
 * buttons directly through the public fields.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;

public final class ItemProductDetailsSubscriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as MaterialButton, so the view with ID activeLabel must be a MaterialButton even
   * though it is named as a label.
   */
  @NonNull
  public final MaterialButton activeLabel;

  @NonNull
  public final CircularProgressIndicator cancelingInProgressIndicator;

  @NonNull
  public final MaterialTextView holdSubscription;

  @NonNull
  public final MaterialTextView nextBillingOrExpires;

  @NonNull
  public final MaterialTextView trialOrPrice;

  @NonNull
  public final MaterialButton unsubscribeButton;

  private ItemProductDetailsSubscriptionBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton activeLabel,
      @NonNull CircularProgressIndicator cancelingInProgressIndicator,
      @NonNull MaterialTextView holdSubscription, @NonNull MaterialTextView nextBillingOrExpires,
      @NonNull MaterialTextView trialOrPrice, @NonNull MaterialButton unsubscribeButton) {
    this.rootView = rootView;
    this.activeLabel = activeLabel;
    this.cancelingInProgressIndicator = cancelingInProgressIndicator;
    this.holdSubscription = holdSubscription;
    this.nextBillingOrExpires = nextBillingOrExpires;
    this.trialOrPrice = trialOrPrice;
    this.unsubscribeButton = unsubscribeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The check order fixes which ID a missing-view error reports. A layout lacking both
   * holdSubscription and unsubscribeButton reports holdSubscription, since it comes third and
   * unsubscribeButton sixth.
   */
  @NonNull
  public static ItemProductDetailsSubscriptionBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.activeLabel;
      MaterialButton activeLabel = ViewBindings.findChildViewById(rootView, id);
      if (activeLabel == null) {
        break missingId;
      }

      // This lookup returns null when no descendant has this ID. It throws ClassCastException if
      // the view found is not a CircularProgressIndicator.
      id = R.id.cancelingInProgressIndicator;
      CircularProgressIndicator cancelingInProgressIndicator =
          ViewBindings.findChildViewById(rootView, id);
      if (cancelingInProgressIndicator == null) {
        break missingId;
      }

      id = R.id.holdSubscription;
      MaterialTextView holdSubscription = ViewBindings.findChildViewById(rootView, id);
      if (holdSubscription == null) {
        break missingId;
      }

      id = R.id.nextBillingOrExpires;
      MaterialTextView nextBillingOrExpires = ViewBindings.findChildViewById(rootView, id);
      if (nextBillingOrExpires == null) {
        break missingId;
      }

      id = R.id.trialOrPrice;
      MaterialTextView trialOrPrice = ViewBindings.findChildViewById(rootView, id);
      if (trialOrPrice == null) {
        break missingId;
      }

      id = R.id.unsubscribeButton;
      MaterialButton unsubscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (unsubscribeButton == null) {
        break missingId;
      }

      // Every local is non-null here. A root that is not a LinearLayout causes ClassCastException
      // before the constructor runs.
      return new ItemProductDetailsSubscriptionBinding((LinearLayout) rootView, activeLabel,
          cancelingInProgressIndicator, holdSubscription, nextBillingOrExpires, trialOrPrice,
          unsubscribeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
