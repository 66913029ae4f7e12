/*
 * Binds a season block rooted in a LinearLayout: a ChipGroup inside a horizontal scroll view, a
 * RecyclerView of episodes, a header ConstraintLayout and two texts. Unlike bind alone, inflate
 * also creates the view tree from R.layout.item_season_block and can attach it to a parent before
 * binding. bind then resolves the six children in order and throws naming the first missing id.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.talnemex.smartphone.R;

public final class ItemSeasonBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChipGroup buttonList;

  @NonNull
  public final HorizontalScrollView buttonListScrollView;

  @NonNull
  public final RecyclerView episodesList;

  @NonNull
  public final ConstraintLayout headerConstraintLayout;

  @NonNull
  public final TextView moreView;

  @NonNull
  public final TextView seasonsButtons;

  private ItemSeasonBlockBinding(@NonNull LinearLayout rootView, @NonNull ChipGroup buttonList,
      @NonNull HorizontalScrollView buttonListScrollView, @NonNull RecyclerView episodesList,
      @NonNull ConstraintLayout headerConstraintLayout, @NonNull TextView moreView,
      @NonNull TextView seasonsButtons) {
    this.rootView = rootView;
    this.buttonList = buttonList;
    this.buttonListScrollView = buttonListScrollView;
    this.episodesList = episodesList;
    this.headerConstraintLayout = headerConstraintLayout;
    this.moreView = moreView;
    this.seasonsButtons = seasonsButtons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls parent.addView.
   */
  @NonNull
  public static ItemSeasonBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from the parent without adding it. This keeps root as the block's own view rather than the
    // parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.item_season_block, parent, false);
    if (attachToParent) {
      // addView uses the layout params that root received during inflation.
      parent.addView(root);
    }
    // If a lookup fails, bind throws after root may already have been added to parent.
    return bind(root);
  }

  @NonNull
  public static ItemSeasonBlockBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id reported below.
    int id;
    missingId: {
      id = R.id.buttonList;
      ChipGroup buttonList = ViewBindings.findChildViewById(rootView, id);
      if (buttonList == null) {
        break missingId;
      }

      id = R.id.buttonListScrollView;
      HorizontalScrollView buttonListScrollView = ViewBindings.findChildViewById(rootView, id);
      if (buttonListScrollView == null) {
        break missingId;
      }

      id = R.id.episodesList;
      RecyclerView episodesList = ViewBindings.findChildViewById(rootView, id);
      if (episodesList == null) {
        break missingId;
      }

      id = R.id.headerConstraintLayout;
      ConstraintLayout headerConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerConstraintLayout == null) {
        break missingId;
      }

      id = R.id.moreView;
      TextView moreView = ViewBindings.findChildViewById(rootView, id);
      if (moreView == null) {
        break missingId;
      }

      id = R.id.seasonsButtons;
      TextView seasonsButtons = ViewBindings.findChildViewById(rootView, id);
      if (seasonsButtons == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the inflated root is not a LinearLayout.
      return new ItemSeasonBlockBinding((LinearLayout) rootView, buttonList, buttonListScrollView,
          episodesList, headerConstraintLayout, moreView, seasonsButtons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
