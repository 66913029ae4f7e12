/*
 * Gives typed, final references to the views of the activity_main layout so callers use fields
 * instead of repeated id lookups. Both inflate overloads inflate that layout and hand the root to
 * bind, and bind can also be called on a root the caller already has. bind checks each required
 * child in a fixed order and throws on the first id it cannot find, so a returned object always
 * has every field set.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talnemex.smartphone.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Same object as rootCoordinator, and the value getRoot returns.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout activityProgress;

  @NonNull
  public final BottomNavigationView bottomNavView;

  @NonNull
  public final FragmentContainerView mainNavContainer;

  @NonNull
  public final ComposeView playerScreensContainer;

  /**
   * Not looked up by id: bind casts the root itself into this field.
   */
  @NonNull
  public final ConstraintLayout rootCoordinator;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout activityProgress, @NonNull BottomNavigationView bottomNavView,
      @NonNull FragmentContainerView mainNavContainer,
      @NonNull ComposeView playerScreensContainer, @NonNull ConstraintLayout rootCoordinator) {
    this.rootView = rootView;
    this.activityProgress = activityProgress;
    this.bottomNavView = bottomNavView;
    this.mainNavContainer = mainNavContainer;
    this.playerScreensContainer = playerScreensContainer;
    this.rootCoordinator = rootCoordinator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, so inflation never attaches and the parent only supplies layout
    // params; a true attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.activityProgress;
      // Lookups run in this order, so only the first absent view is reported; with both
      // activityProgress and bottomNavView absent, the message names activityProgress.
      FrameLayout activityProgress = ViewBindings.findChildViewById(rootView, id);
      if (activityProgress == null) {
        break missingId;
      }

      id = R.id.bottomNavView;
      BottomNavigationView bottomNavView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavView == null) {
        break missingId;
      }

      id = R.id.mainNavContainer;
      FragmentContainerView mainNavContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainNavContainer == null) {
        break missingId;
      }

      id = R.id.playerScreensContainer;
      ComposeView playerScreensContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerScreensContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout rootCoordinator = (ConstraintLayout) rootView;

      return new ActivityMainBinding((ConstraintLayout) rootView, activityProgress,
          bottomNavView, mainNavContainer, playerScreensContainer, rootCoordinator);
    }
    // getResourceName renders the failed id in the package:id/entry form, so the message names the
    // absent view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
