/*
 * Gives typed references to the thirteen required child views of the fragment_account layout,
 * whose root is a LinearLayoutCompat. inflate builds the layout and passes the root to bind, and
 * bind can also wrap a root the caller already holds. bind looks the ids up one by one in
 * alphabetical order of the field names and stops at the first that is missing, throwing with that
 * id's resource name. The fields are final and set once by the private constructor, so they stay
 * fixed for the life of the binding.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.BottomMarginSpacer;

public final class FragmentAccountBinding implements ViewBinding {
  /**
   * Held privately and exposed only as the getRoot result; bind checks it only through the cast.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TabLayout accountTabs;

  @NonNull
  public final MaterialToolbar accountToolbar;

  @NonNull
  public final MaterialTextView accountUnauthorizedAbout;

  @NonNull
  public final MaterialTextView accountUnauthorizedFaq;

  @NonNull
  public final MaterialTextView accountUnauthorizedFeedback;

  @NonNull
  public final MaterialTextView accountUnauthorizedHint;

  @NonNull
  public final MaterialTextView accountUnauthorizedPromocode;

  @NonNull
  public final MaterialTextView accountUnauthorizedSettings;

  /**
   * The only MaterialButton field; a view with this id of a different class fails in bind with
   * ClassCastException.
   */
  @NonNull
  public final MaterialButton accountUnauthorizedSignIn;

  @NonNull
  public final ViewPager2 accountViewPager;

  /**
   * Typed as BottomMarginSpacer, so the layout must use that class for this id or bind fails at
   * the cast.
   */
  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final MaterialTextView devMenu;

  /**
   * Typed as plain View, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  private FragmentAccountBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TabLayout accountTabs, @NonNull MaterialToolbar accountToolbar,
      @NonNull MaterialTextView accountUnauthorizedAbout,
      @NonNull MaterialTextView accountUnauthorizedFaq,
      @NonNull MaterialTextView accountUnauthorizedFeedback,
      @NonNull MaterialTextView accountUnauthorizedHint,
      @NonNull MaterialTextView accountUnauthorizedPromocode,
      @NonNull MaterialTextView accountUnauthorizedSettings,
      @NonNull MaterialButton accountUnauthorizedSignIn, @NonNull ViewPager2 accountViewPager,
      @NonNull BottomMarginSpacer bottomMarginSpacer, @NonNull MaterialTextView devMenu,
      @NonNull View divider) {
    this.rootView = rootView;
    this.accountTabs = accountTabs;
    this.accountToolbar = accountToolbar;
    this.accountUnauthorizedAbout = accountUnauthorizedAbout;
    this.accountUnauthorizedFaq = accountUnauthorizedFaq;
    this.accountUnauthorizedFeedback = accountUnauthorizedFeedback;
    this.accountUnauthorizedHint = accountUnauthorizedHint;
    this.accountUnauthorizedPromocode = accountUnauthorizedPromocode;
    this.accountUnauthorizedSettings = accountUnauthorizedSettings;
    this.accountUnauthorizedSignIn = accountUnauthorizedSignIn;
    this.accountViewPager = accountViewPager;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.devMenu = devMenu;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so addView below does the attaching only when asked; a true flag with a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // The lookup casts its result to the declared type, so a view with this id of another class
      // throws ClassCastException instead of breaking.
      id = R.id.accountTabs;
      TabLayout accountTabs = ViewBindings.findChildViewById(rootView, id);
      if (accountTabs == null) {
        break missingId;
      }

      id = R.id.accountToolbar;
      MaterialToolbar accountToolbar = ViewBindings.findChildViewById(rootView, id);
      if (accountToolbar == null) {
        break missingId;
      }

      id = R.id.accountUnauthorizedAbout;
      MaterialTextView accountUnauthorizedAbout = ViewBindings.findChildViewById(rootView, id);
      if (accountUnauthorizedAbout == null) {
        break missingId;
      }

      id = R.id.accountUnauthorizedFaq;
      MaterialTextView accountUnauthorizedFaq = ViewBindings.findChildViewById(rootView, id);
      if (accountUnauthorizedFaq == null) {
        break missingId;
      }

      id = R.id.accountUnauthorizedFeedback;
      MaterialTextView accountUnauthorizedFeedback = ViewBindings.findChildViewById(rootView, id);
      if (accountUnauthorizedFeedback == null) {
        break missingId;
      }

      // Example: if only accountUnauthorizedHint is absent, the five lookups above succeed, id
      // becomes R.id.accountUnauthorizedHint, the break skips the remaining seven checks and the
      // message names this view.
      id = R.id.accountUnauthorizedHint;
      MaterialTextView accountUnauthorizedHint = ViewBindings.findChildViewById(rootView, id);
      if (accountUnauthorizedHint == null) {
        break missingId;
      }

      id = R.id.accountUnauthorizedPromocode;
      MaterialTextView accountUnauthorizedPromocode = ViewBindings.findChildViewById(rootView, id);
      if (accountUnauthorizedPromocode == null) {
        break missingId;
      }

      id = R.id.accountUnauthorizedSettings;
      MaterialTextView accountUnauthorizedSettings = ViewBindings.findChildViewById(rootView, id);
      if (accountUnauthorizedSettings == null) {
        break missingId;
      }

      id = R.id.accountUnauthorizedSignIn;
      MaterialButton accountUnauthorizedSignIn = ViewBindings.findChildViewById(rootView, id);
      if (accountUnauthorizedSignIn == null) {
        break missingId;
      }

      id = R.id.accountViewPager;
      // Searched, like the others, across the tree under the root, so the container it sits in
      // does not matter.
      ViewPager2 accountViewPager = ViewBindings.findChildViewById(rootView, id);
      if (accountViewPager == null) {
        break missingId;
      }

      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.devMenu;
      MaterialTextView devMenu = ViewBindings.findChildViewById(rootView, id);
      if (devMenu == null) {
        break missingId;
      }

      id = R.id.divider;
      // Any view class passes here since the target type is View; the result is null only when no
      // view under the root has this id.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the cast throws ClassCastException
      // unless the root is a LinearLayoutCompat.
      return new FragmentAccountBinding((LinearLayoutCompat) rootView, accountTabs, accountToolbar,
          accountUnauthorizedAbout, accountUnauthorizedFaq, accountUnauthorizedFeedback,
          accountUnauthorizedHint, accountUnauthorizedPromocode, accountUnauthorizedSettings,
          accountUnauthorizedSignIn, accountViewPager, bottomMarginSpacer, devMenu, divider);
    }
    // getResourceName renders the failed id as package:id/entry, so the exception names the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
