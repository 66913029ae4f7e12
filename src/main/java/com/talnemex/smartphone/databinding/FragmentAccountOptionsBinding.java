/*
 * Gives typed references to the thirteen required views of the fragment_account_options layout,
 * whose root is a FrameLayout. inflate builds the layout and hands the root to bind, and bind can
 * also wrap a root the caller already has. bind checks the ids one at a time in alphabetical order
 * of the field names and stops at the first that is absent, throwing with its resource name. All
 * fields are final and set once in the private constructor, so a returned binding never holds a
 * null view.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.BottomMarginSpacer;

public final class FragmentAccountOptionsBinding implements ViewBinding {
  /**
   * The FrameLayout root, returned by getRoot; bind checks it only through the cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialTextView accountOptionsChangePassword;

  @NonNull
  public final MaterialTextView accountOptionsDownloads;

  @NonNull
  public final MaterialTextView accountOptionsEditAccount;

  /**
   * The one MaterialButton among the option views; the others are MaterialTextView, and bind
   * enforces each type by cast.
   */
  @NonNull
  public final MaterialButton accountOptionsExit;

  @NonNull
  public final MaterialTextView accountOptionsFindRemoteController;

  @NonNull
  public final MaterialTextView accountOptionsMyDevices;

  @NonNull
  public final MaterialTextView accountOptionsMyPaymentCards;

  @NonNull
  public final MaterialTextView accountOptionsPromocode;

  @NonNull
  public final MaterialTextView accountOptionsSecurity;

  @NonNull
  public final MaterialTextView accountOptionsSubscriptions;

  @NonNull
  public final MaterialTextView accountOptionsViewSummary;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  /**
   * A LinearLayoutCompat child; the lookup searches the whole tree below the root, so it is found
   * wherever it is nested.
   */
  @NonNull
  public final LinearLayoutCompat menuLayout;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   */
  private FragmentAccountOptionsBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialTextView accountOptionsChangePassword,
      @NonNull MaterialTextView accountOptionsDownloads,
      @NonNull MaterialTextView accountOptionsEditAccount,
      @NonNull MaterialButton accountOptionsExit,
      @NonNull MaterialTextView accountOptionsFindRemoteController,
      @NonNull MaterialTextView accountOptionsMyDevices,
      @NonNull MaterialTextView accountOptionsMyPaymentCards,
      @NonNull MaterialTextView accountOptionsPromocode,
      @NonNull MaterialTextView accountOptionsSecurity,
      @NonNull MaterialTextView accountOptionsSubscriptions,
      @NonNull MaterialTextView accountOptionsViewSummary,
      @NonNull BottomMarginSpacer bottomMarginSpacer, @NonNull LinearLayoutCompat menuLayout) {
    this.rootView = rootView;
    this.accountOptionsChangePassword = accountOptionsChangePassword;
    this.accountOptionsDownloads = accountOptionsDownloads;
    this.accountOptionsEditAccount = accountOptionsEditAccount;
    this.accountOptionsExit = accountOptionsExit;
    this.accountOptionsFindRemoteController = accountOptionsFindRemoteController;
    this.accountOptionsMyDevices = accountOptionsMyDevices;
    this.accountOptionsMyPaymentCards = accountOptionsMyPaymentCards;
    this.accountOptionsPromocode = accountOptionsPromocode;
    this.accountOptionsSecurity = accountOptionsSecurity;
    this.accountOptionsSubscriptions = accountOptionsSubscriptions;
    this.accountOptionsViewSummary = accountOptionsViewSummary;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.menuLayout = menuLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, with the parent only supplying layout params; attachment happens below
    // when asked, and a true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_account_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountOptionsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // findChildViewById returns null when no view under rootView has this id, which is the only
      // case that breaks out of the block.
      id = R.id.accountOptionsChangePassword;
      MaterialTextView accountOptionsChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (accountOptionsChangePassword == null) {
        break missingId;
      }

      id = R.id.accountOptionsDownloads;
      MaterialTextView accountOptionsDownloads = ViewBindings.findChildViewById(rootView, id);
      if (accountOptionsDownloads == null) {
        break missingId;
      }

      id = R.id.accountOptionsEditAccount;
      MaterialTextView accountOptionsEditAccount = ViewBindings.findChildViewById(rootView, id);
      if (accountOptionsEditAccount == null) {
        break missingId;
      }

      id = R.id.accountOptionsExit;
      // A view with this id that is not a MaterialButton throws ClassCastException at this
      // assignment rather than reaching the null check.
      MaterialButton accountOptionsExit = ViewBindings.findChildViewById(rootView, id);
      if (accountOptionsExit == null) {
        break missingId;
      }

      id = R.id.accountOptionsFindRemoteController;
      MaterialTextView accountOptionsFindRemoteController = ViewBindings.findChildViewById(rootView, id);
      if (accountOptionsFindRemoteController == null) {
        break missingId;
      }

      id = R.id.accountOptionsMyDevices;
      MaterialTextView accountOptionsMyDevices = ViewBindings.findChildViewById(rootView, id);
      if (accountOptionsMyDevices == null) {
        break missingId;
      }

      id = R.id.accountOptionsMyPaymentCards;
      MaterialTextView accountOptionsMyPaymentCards = ViewBindings.findChildViewById(rootView, id);
      if (accountOptionsMyPaymentCards == null) {
        break missingId;
      }

      id = R.id.accountOptionsPromocode;
      MaterialTextView accountOptionsPromocode = ViewBindings.findChildViewById(rootView, id);
      if (accountOptionsPromocode == null) {
        break missingId;
      }

      id = R.id.accountOptionsSecurity;
      MaterialTextView accountOptionsSecurity = ViewBindings.findChildViewById(rootView, id);
      if (accountOptionsSecurity == null) {
        break missingId;
      }

      // Example: if only accountOptionsSubscriptions is absent, the nine lookups above succeed, id
      // becomes its id, the break skips the last three checks and the message names it.
      id = R.id.accountOptionsSubscriptions;
      MaterialTextView accountOptionsSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (accountOptionsSubscriptions == null) {
        break missingId;
      }

      id = R.id.accountOptionsViewSummary;
      MaterialTextView accountOptionsViewSummary = ViewBindings.findChildViewById(rootView, id);
      if (accountOptionsViewSummary == null) {
        break missingId;
      }

      id = R.id.bottomMarginSpacer;
      // Same id name as in the other account bindings; each binding searches only under its own
      // root.
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.menuLayout;
      LinearLayoutCompat menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the cast throws ClassCastException
      // unless the root is a FrameLayout.
      return new FragmentAccountOptionsBinding((FrameLayout) rootView,
          accountOptionsChangePassword, accountOptionsDownloads, accountOptionsEditAccount,
          accountOptionsExit, accountOptionsFindRemoteController, accountOptionsMyDevices,
          accountOptionsMyPaymentCards, accountOptionsPromocode, accountOptionsSecurity,
          accountOptionsSubscriptions, accountOptionsViewSummary, bottomMarginSpacer, menuLayout);
    }
    // Reached only through a break; getResourceName gives the failed id in its package:id/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
