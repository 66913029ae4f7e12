/*
 * Holds typed references to the views of the fragment_tv_guide_page layout, so callers do not
 * repeat id lookups. Callers get an instance either from inflate, which inflates the layout and
 * then delegates to bind, or by calling bind directly on a view tree that is already inflated.
 * bind looks up each required view by id below the root. The instance is built only when all
 * fifteen lookups succeed and the root cast works; otherwise bind throws, naming the first missing
 * id. All fields are final and set once in the private constructor, so a binding stays tied to the
 * tree it was bound to.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.talnemex.common.ui.pagestate.PageStateView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.BottomMarginSpacer;
import com.talnemex.smartphone.util.view.MaterialCardViewCompat;
import com.talnemex.tv.guide.smartphone.TvGuideTimelineScrollView;

/**
 * Implements ViewBinding so that generic code can reach the layout root through getRoot without
 * knowing which layout this is.
 */
public final class FragmentTvGuidePageBinding implements ViewBinding {
  /**
   * Root of the bound layout. It is kept private and exposed only through getRoot, whose return
   * type is narrowed to LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final TextView currentTimeLabel;

  @NonNull
  public final MaterialCardViewCompat currentTimeLabelCardView;

  @NonNull
  public final TextView emptyStubLabel;

  @NonNull
  public final TextView fabCounter;

  @NonNull
  public final ExtendedFloatingActionButton filtersButton;

  @NonNull
  public final RecyclerView grid;

  @NonNull
  public final TextView liveButton;

  @NonNull
  public final MaterialCardViewCompat liveButtonCardView;

  @NonNull
  public final TextView offlineLabel;

  @NonNull
  public final PageStateView pageStateView;

  @NonNull
  public final LinearLayout timelineLayout;

  @NonNull
  public final TvGuideTimelineScrollView timelineScroll;

  @NonNull
  public final View timelineTopBorder;

  @NonNull
  public final View topLine;

  /**
   * Private, so every instance comes from bind, which has already checked that no argument is
   * null.
   */
  private FragmentTvGuidePageBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer, @NonNull TextView currentTimeLabel,
      @NonNull MaterialCardViewCompat currentTimeLabelCardView, @NonNull TextView emptyStubLabel,
      @NonNull TextView fabCounter, @NonNull ExtendedFloatingActionButton filtersButton,
      @NonNull RecyclerView grid, @NonNull TextView liveButton,
      @NonNull MaterialCardViewCompat liveButtonCardView, @NonNull TextView offlineLabel,
      @NonNull PageStateView pageStateView, @NonNull LinearLayout timelineLayout,
      @NonNull TvGuideTimelineScrollView timelineScroll, @NonNull View timelineTopBorder,
      @NonNull View topLine) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.currentTimeLabel = currentTimeLabel;
    this.currentTimeLabelCardView = currentTimeLabelCardView;
    this.emptyStubLabel = emptyStubLabel;
    this.fabCounter = fabCounter;
    this.filtersButton = filtersButton;
    this.grid = grid;
    this.liveButton = liveButton;
    this.liveButtonCardView = liveButtonCardView;
    this.offlineLabel = offlineLabel;
    this.pageStateView = pageStateView;
    this.timelineLayout = timelineLayout;
    this.timelineScroll = timelineScroll;
    this.timelineTopBorder = timelineTopBorder;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    // Returns the same view that was passed to bind, which is the inflated root when inflate was
    // used.
    return rootView;
  }

  @NonNull
  public static FragmentTvGuidePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the layout's own root instead of parent, while
    // parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.fragment_tv_guide_page, parent, false);
    // The root is added by hand only when asked. With attachToParent true, parent must not be
    // null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a required view is missing the exception is thrown with
    // the root already added to parent.
    return bind(root);
  }

  /**
   * Expects the LinearLayoutCompat root of fragment_tv_guide_page. A root of another type fails
   * with ClassCastException at the final cast, even when every lookup succeeds.
   */
  @NonNull
  public static FragmentTvGuidePageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
      // Each id is assigned before its lookup, so a break leaves id holding the view that was not
      // found. The first missing view in this order is the one that gets reported.
      id = R.id.bottomMarginSpacer;
      // findChildViewById searches the views below rootView and returns null when no view has the
      // id. Its generic result takes the variable's type, so a view of another class under this id
      // throws ClassCastException here rather than taking the missing-id path.
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.currentTimeLabel;
      TextView currentTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeLabel == null) {
        break missingId;
      }

      id = R.id.currentTimeLabelCardView;
      MaterialCardViewCompat currentTimeLabelCardView = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeLabelCardView == null) {
        break missingId;
      }

      id = R.id.emptyStubLabel;
      TextView emptyStubLabel = ViewBindings.findChildViewById(rootView, id);
      if (emptyStubLabel == null) {
        break missingId;
      }

      id = R.id.fabCounter;
      TextView fabCounter = ViewBindings.findChildViewById(rootView, id);
      if (fabCounter == null) {
        break missingId;
      }

      id = R.id.filtersButton;
      ExtendedFloatingActionButton filtersButton = ViewBindings.findChildViewById(rootView, id);
      if (filtersButton == null) {
        break missingId;
      }

      id = R.id.grid;
      RecyclerView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.liveButton;
      TextView liveButton = ViewBindings.findChildViewById(rootView, id);
      if (liveButton == null) {
        break missingId;
      }

      id = R.id.liveButtonCardView;
      MaterialCardViewCompat liveButtonCardView = ViewBindings.findChildViewById(rootView, id);
      if (liveButtonCardView == null) {
        break missingId;
      }

      id = R.id.offlineLabel;
      TextView offlineLabel = ViewBindings.findChildViewById(rootView, id);
      if (offlineLabel == null) {
        break missingId;
      }

      id = R.id.pageStateView;
      PageStateView pageStateView = ViewBindings.findChildViewById(rootView, id);
      if (pageStateView == null) {
        break missingId;
      }

      id = R.id.timelineLayout;
      LinearLayout timelineLayout = ViewBindings.findChildViewById(rootView, id);
      if (timelineLayout == null) {
        break missingId;
      }

      id = R.id.timelineScroll;
      TvGuideTimelineScrollView timelineScroll = ViewBindings.findChildViewById(rootView, id);
      if (timelineScroll == null) {
        break missingId;
      }

      id = R.id.timelineTopBorder;
      View timelineTopBorder = ViewBindings.findChildViewById(rootView, id);
      if (timelineTopBorder == null) {
        break missingId;
      }

      id = R.id.topLine;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned non-null views.
      return new FragmentTvGuidePageBinding((LinearLayoutCompat) rootView, bottomMarginSpacer,
          currentTimeLabel, currentTimeLabelCardView, emptyStubLabel, fabCounter, filtersButton,
          grid, liveButton, liveButtonCardView, offlineLabel, pageStateView, timelineLayout,
          timelineScroll, timelineTopBorder, topLine);
    }
    // getResourceName turns the numeric id back into its full package:type/entry name, so a
    // missing grid gives a message ending in id/grid.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means bind never hands back a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
