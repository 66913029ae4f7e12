/*
 * Binds the related-content panel: a container, a list and a title, all under a CoordinatorLayout
 * root. The static bind method finds the three children by id and takes the coordinator to be the
 * root itself. It throws with the first missing view's name if a child lookup fails.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;

public final class PlayerRelatedContentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout relatedContentContainer;

  /**
   * Set to the same object as rootView in bind, so this field and getRoot return one view.
   */
  @NonNull
  public final CoordinatorLayout relatedContentCoordinator;

  @NonNull
  public final RecyclerView relatedList;

  @NonNull
  public final TextView relatedTitle;

  private PlayerRelatedContentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout relatedContentContainer,
      @NonNull CoordinatorLayout relatedContentCoordinator, @NonNull RecyclerView relatedList,
      @NonNull TextView relatedTitle) {
    this.rootView = rootView;
    this.relatedContentContainer = relatedContentContainer;
    this.relatedContentCoordinator = relatedContentCoordinator;
    this.relatedList = relatedList;
    this.relatedTitle = relatedTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerRelatedContentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.relatedContentContainer;
      LinearLayout relatedContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (relatedContentContainer == null) {
        break missingId;
      }

      // No lookup is done here; the root is cast directly, so a root of any other type throws
      // ClassCastException instead of the missing-view exception. id still holds the container's
      // id, but it is reused only if a later lookup fails and reassigns it first.
      CoordinatorLayout relatedContentCoordinator = (CoordinatorLayout) rootView;

      id = R.id.relatedList;
      RecyclerView relatedList = ViewBindings.findChildViewById(rootView, id);
      if (relatedList == null) {
        break missingId;
      }

      id = R.id.relatedTitle;
      TextView relatedTitle = ViewBindings.findChildViewById(rootView, id);
      if (relatedTitle == null) {
        break missingId;
      }

      // The root is cast again here, giving both the rootView and relatedContentCoordinator
      // arguments the same CoordinatorLayout.
      return new PlayerRelatedContentBinding((CoordinatorLayout) rootView,
          relatedContentContainer, relatedContentCoordinator, relatedList, relatedTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
