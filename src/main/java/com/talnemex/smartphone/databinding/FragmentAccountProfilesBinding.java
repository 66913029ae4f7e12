/*
 * Ties the account-profiles layout to typed view references. inflate builds the view tree and
 * passes its root to bind. bind looks up each required child by id and creates the holder only
 * after every lookup has succeeded. The layout's root is a SwipeRefreshLayout and also fills the
 * swipe-refresh field, so both refer to one object. Any missing child stops the lookups and is
 * raised as a NullPointerException naming that id, so a caller never gets a partly filled binding.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.BottomMarginSpacer;

public final class FragmentAccountProfilesBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind passes the cast root twice, so this is the same object as
   * accountProfilesSwipeRefresh.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton accountProfilesCreateNew;

  @NonNull
  public final MaterialTextView accountProfilesFatalError;

  @NonNull
  public final CircularProgressIndicator accountProfilesLoading;

  @NonNull
  public final RecyclerView accountProfilesRecycler;

  @NonNull
  public final MaterialButton accountProfilesRetry;

  /**
   * This field is not found by id. bind fills it with the root view itself.
   */
  @NonNull
  public final SwipeRefreshLayout accountProfilesSwipeRefresh;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final MaterialTextView title;

  /**
   * Private, so bind is the only way to create an instance, and it calls this only once all nine
   * child lookups have returned non-null.
   */
  private FragmentAccountProfilesBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ExtendedFloatingActionButton accountProfilesCreateNew,
      @NonNull MaterialTextView accountProfilesFatalError,
      @NonNull CircularProgressIndicator accountProfilesLoading,
      @NonNull RecyclerView accountProfilesRecycler, @NonNull MaterialButton accountProfilesRetry,
      @NonNull SwipeRefreshLayout accountProfilesSwipeRefresh,
      @NonNull BottomMarginSpacer bottomMarginSpacer, @NonNull ComposeView composeView,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.accountProfilesCreateNew = accountProfilesCreateNew;
    this.accountProfilesFatalError = accountProfilesFatalError;
    this.accountProfilesLoading = accountProfilesLoading;
    this.accountProfilesRecycler = accountProfilesRecycler;
    this.accountProfilesRetry = accountProfilesRetry;
    this.accountProfilesSwipeRefresh = accountProfilesSwipeRefresh;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.composeView = composeView;
    this.title = title;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is always inflated with attachToParent false, so the inflater returns the layout's
   * own root rather than parent, which is what bind needs. Attaching is done afterwards with
   * addView. For that reason parent may be null only when attachToParent is false.
   */
  @NonNull
  public static FragmentAccountProfilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_account_profiles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountProfilesBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so that when a lookup fails and breaks out, id still holds the
    // child that was missing.
    int id;
    // Leaving this block by break is the failure path. The success path returns from inside it.
    missingId: {
      id = R.id.accountProfilesCreateNew;
      ExtendedFloatingActionButton accountProfilesCreateNew = ViewBindings.findChildViewById(rootView, id);
      if (accountProfilesCreateNew == null) {
        break missingId;
      }

      id = R.id.accountProfilesFatalError;
      MaterialTextView accountProfilesFatalError = ViewBindings.findChildViewById(rootView, id);
      if (accountProfilesFatalError == null) {
        break missingId;
      }

      id = R.id.accountProfilesLoading;
      CircularProgressIndicator accountProfilesLoading = ViewBindings.findChildViewById(rootView, id);
      if (accountProfilesLoading == null) {
        break missingId;
      }

      id = R.id.accountProfilesRecycler;
      RecyclerView accountProfilesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (accountProfilesRecycler == null) {
        break missingId;
      }

      id = R.id.accountProfilesRetry;
      MaterialButton accountProfilesRetry = ViewBindings.findChildViewById(rootView, id);
      if (accountProfilesRetry == null) {
        break missingId;
      }

      // The root takes this role directly rather than through a lookup. The cast throws
      // ClassCastException if the layout's root is not a SwipeRefreshLayout.
      SwipeRefreshLayout accountProfilesSwipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast a second time for rootView, so the two SwipeRefreshLayout arguments are
      // the same instance.
      return new FragmentAccountProfilesBinding((SwipeRefreshLayout) rootView,
          accountProfilesCreateNew, accountProfilesFatalError, accountProfilesLoading,
          accountProfilesRecycler, accountProfilesRetry, accountProfilesSwipeRefresh,
          bottomMarginSpacer, composeView, title);
    }
    // Reached only through a break. getResourceName gives the failing id in package:type/entry
    // form, so if title were the missing view, the message would end in id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
