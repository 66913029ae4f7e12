/*
 * Gives typed references to six required views of the fragment_account_help layout, whose root is
 * a NestedScrollView. inflate builds the layout and passes the root to bind; bind checks the ids
 * in alphabetical order of the fields and throws naming the first one it cannot find, so a
 * returned binding has every field set.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.BottomMarginSpacer;

public final class FragmentAccountHelpBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind checks it only by casting.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialTextView accountHelpAbout;

  @NonNull
  public final MaterialTextView accountHelpFaq;

  @NonNull
  public final MaterialTextView accountHelpFeedback;

  @NonNull
  public final MaterialTextView accountHelpSettings;

  /**
   * Uses the same id name as the spacer in the other account bindings, but each binding searches
   * only under its own root.
   */
  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final MaterialTextView devMenu;

  private FragmentAccountHelpBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialTextView accountHelpAbout, @NonNull MaterialTextView accountHelpFaq,
      @NonNull MaterialTextView accountHelpFeedback,
      @NonNull MaterialTextView accountHelpSettings,
      @NonNull BottomMarginSpacer bottomMarginSpacer, @NonNull MaterialTextView devMenu) {
    this.rootView = rootView;
    this.accountHelpAbout = accountHelpAbout;
    this.accountHelpFaq = accountHelpFaq;
    this.accountHelpFeedback = accountHelpFeedback;
    this.accountHelpSettings = accountHelpSettings;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.devMenu = devMenu;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand only when asked; a true flag with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.fragment_account_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountHelpBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.accountHelpAbout;
      // The lookup searches below rootView; a view here of a class other than MaterialTextView
      // throws ClassCastException at this assignment.
      MaterialTextView accountHelpAbout = ViewBindings.findChildViewById(rootView, id);
      if (accountHelpAbout == null) {
        break missingId;
      }

      id = R.id.accountHelpFaq;
      MaterialTextView accountHelpFaq = ViewBindings.findChildViewById(rootView, id);
      if (accountHelpFaq == null) {
        break missingId;
      }

      id = R.id.accountHelpFeedback;
      MaterialTextView accountHelpFeedback = ViewBindings.findChildViewById(rootView, id);
      if (accountHelpFeedback == null) {
        break missingId;
      }

      id = R.id.accountHelpSettings;
      // Example: with accountHelpSettings and devMenu both absent, the three lookups above
      // succeed, the break happens here and only accountHelpSettings is named.
      MaterialTextView accountHelpSettings = ViewBindings.findChildViewById(rootView, id);
      if (accountHelpSettings == null) {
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

      // The cast throws ClassCastException unless the root is a NestedScrollView.
      return new FragmentAccountHelpBinding((NestedScrollView) rootView, accountHelpAbout,
          accountHelpFaq, accountHelpFeedback, accountHelpSettings, bottomMarginSpacer, devMenu);
    }
    // The failed id is turned into a package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
