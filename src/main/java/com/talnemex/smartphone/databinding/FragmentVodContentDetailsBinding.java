/*
 * Gives typed access to the views of the fragment_vod_content_details layout, whose root is a
 * PageStateView. inflate inflates the layout and hands the result to bind, and bind can also be
 * called on a tree inflated elsewhere. bind resolves thirty-four views by id below the root. It
 * wraps three of them, actionsRow, desc and ratingsRow, in nested binding objects for included
 * rows. It reuses the root itself as pageStateView instead of searching for it. An instance exists
 * only when every lookup and cast succeeds; the first missing id aborts with an exception that
 * names it.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.talnemex.common.player.widgets.PlayerView;
import com.talnemex.common.ui.pagestate.PageStateView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.SelectiveScrollRecyclerView;
import com.talnemex.widgets.BaseImageView;

/**
 * Plain views and three nested bindings share this one object, so the included rows are reached
 * through it as well as the top-level views.
 */
public final class FragmentVodContentDetailsBinding implements ViewBinding {
  /**
   * The same object as the pageStateView field; getRoot returns it with its concrete type.
   */
  @NonNull
  private final PageStateView rootView;

  /**
   * Holds the binding built from the included actions row, not the row view itself, so the row's
   * contents are reached through that object.
   */
  @NonNull
  public final ItemVodActionsRowBinding actionsRow;

  @NonNull
  public final RecyclerView actorsRecyclerView;

  @NonNull
  public final TextView actorsTitle;

  @NonNull
  public final BaseImageView backgroundPoster;

  /**
   * Barrier is a ConstraintLayout helper that positions other views and draws nothing itself. It
   * is still required, and bind fails if it is absent.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Barrier barrierTop;

  @NonNull
  public final ComposeView composeAlertDialog;

  @NonNull
  public final ComposeView composeAvailabilityButton;

  @NonNull
  public final ComposeView composeAvailabilityWarning;

  @NonNull
  public final BaseImageView contentLogo;

  @NonNull
  public final LinearLayoutCompat darkContentBackground;

  /**
   * Nested binding built from the view with id desc, in the same way as actionsRow.
   */
  @NonNull
  public final ItemVodContentDescriptionBinding desc;

  @NonNull
  public final LinearLayout extraVideosLayout;

  @NonNull
  public final CircularProgressIndicator extraVideosLoading;

  @NonNull
  public final RecyclerView extraVideosRecyclerView;

  @NonNull
  public final TextView extraVideosTitle;

  @NonNull
  public final ImageButton fullscreenIcon;

  @NonNull
  public final LinearLayoutCompat gradientBackground;

  @NonNull
  public final LinearLayout headerConstraintLayout;

  @NonNull
  public final ConstraintLayout innerScrollContainer;

  @NonNull
  public final MotionLayout motionLayout;

  /**
   * Not a child view: bind assigns the root itself here, so this field and getRoot return one
   * object.
   */
  @NonNull
  public final PageStateView pageStateView;

  @NonNull
  public final BaseImageView playerPoster;

  @NonNull
  public final BaseImageView posterSpacer;

  /**
   * Nested binding built from the included ratings row view.
   */
  @NonNull
  public final ItemRatingsRowBinding ratingsRow;

  @NonNull
  public final CircularProgressIndicator recommendationLoading;

  @NonNull
  public final LinearLayout recommendationsLayout;

  @NonNull
  public final SelectiveScrollRecyclerView recommendationsRecyclerView;

  @NonNull
  public final NestedScrollView scrollContainer;

  /**
   * Filled from the resource id season_block; the field name is that name in camelCase.
   */
  @NonNull
  public final ComposeView seasonBlock;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Filled from the resource id toolbar_background, renamed to camelCase in the same way as
   * seasonBlock.
   */
  @NonNull
  public final View toolbarBackground;

  @NonNull
  public final PlayerView vodTrailerView;

  /**
   * Private, and bind is its only caller, so every argument has already been found non-null and
   * the three nested bindings are already built.
   */
  private FragmentVodContentDetailsBinding(@NonNull PageStateView rootView,
      @NonNull ItemVodActionsRowBinding actionsRow, @NonNull RecyclerView actorsRecyclerView,
      @NonNull TextView actorsTitle, @NonNull BaseImageView backgroundPoster,
      @NonNull Barrier barrier, @NonNull Barrier barrierTop, @NonNull ComposeView composeAlertDialog,
      @NonNull ComposeView composeAvailabilityButton,
      @NonNull ComposeView composeAvailabilityWarning, @NonNull BaseImageView contentLogo,
      @NonNull LinearLayoutCompat darkContentBackground, @NonNull ItemVodContentDescriptionBinding desc,
      @NonNull LinearLayout extraVideosLayout,
      @NonNull CircularProgressIndicator extraVideosLoading,
      @NonNull RecyclerView extraVideosRecyclerView, @NonNull TextView extraVideosTitle,
      @NonNull ImageButton fullscreenIcon, @NonNull LinearLayoutCompat gradientBackground,
      @NonNull LinearLayout headerConstraintLayout, @NonNull ConstraintLayout innerScrollContainer,
      @NonNull MotionLayout motionLayout, @NonNull PageStateView pageStateView,
      @NonNull BaseImageView playerPoster, @NonNull BaseImageView posterSpacer,
      @NonNull ItemRatingsRowBinding ratingsRow,
      @NonNull CircularProgressIndicator recommendationLoading,
      @NonNull LinearLayout recommendationsLayout,
      @NonNull SelectiveScrollRecyclerView recommendationsRecyclerView,
      @NonNull NestedScrollView scrollContainer, @NonNull ComposeView seasonBlock,
      @NonNull TextView subtitle, @NonNull TextView title, @NonNull MaterialToolbar toolbar,
      @NonNull View toolbarBackground, @NonNull PlayerView vodTrailerView) {
    this.rootView = rootView;
    this.actionsRow = actionsRow;
    this.actorsRecyclerView = actorsRecyclerView;
    this.actorsTitle = actorsTitle;
    this.backgroundPoster = backgroundPoster;
    this.barrier = barrier;
    this.barrierTop = barrierTop;
    this.composeAlertDialog = composeAlertDialog;
    this.composeAvailabilityButton = composeAvailabilityButton;
    this.composeAvailabilityWarning = composeAvailabilityWarning;
    this.contentLogo = contentLogo;
    this.darkContentBackground = darkContentBackground;
    this.desc = desc;
    this.extraVideosLayout = extraVideosLayout;
    this.extraVideosLoading = extraVideosLoading;
    this.extraVideosRecyclerView = extraVideosRecyclerView;
    this.extraVideosTitle = extraVideosTitle;
    this.fullscreenIcon = fullscreenIcon;
    this.gradientBackground = gradientBackground;
    this.headerConstraintLayout = headerConstraintLayout;
    this.innerScrollContainer = innerScrollContainer;
    this.motionLayout = motionLayout;
    this.pageStateView = pageStateView;
    this.playerPoster = playerPoster;
    this.posterSpacer = posterSpacer;
    this.ratingsRow = ratingsRow;
    this.recommendationLoading = recommendationLoading;
    this.recommendationsLayout = recommendationsLayout;
    this.recommendationsRecyclerView = recommendationsRecyclerView;
    this.scrollContainer = scrollContainer;
    this.seasonBlock = seasonBlock;
    this.subtitle = subtitle;
    this.title = title;
    this.toolbar = toolbar;
    this.toolbarBackground = toolbarBackground;
    this.vodTrailerView = vodTrailerView;
  }

  @Override
  @NonNull
  public PageStateView getRoot() {
    // Returns the view that was passed to bind, typed as PageStateView.
    return rootView;
  }

  @NonNull
  public static FragmentVodContentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes LayoutInflater return the layout root rather than
    // parent, while parent still supplies the layout params.
    View root = inflater.inflate(R.layout.fragment_vod_content_details, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the optional attach, so a missing view throws while the root is
    // already a child of parent.
    return bind(root);
  }

  /**
   * rootView must be a PageStateView. For any other root type, the cast partway through the
   * lookups throws ClassCastException and the later lookups never run.
   */
  @NonNull
  public static FragmentVodContentDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
      // id is set before every lookup, so a break leaves it holding the view that was missing. The
      // view reported is the first one missing in this order.
      id = R.id.actionsRow;
      // Found as a plain View, because only the nested binding built from it is stored.
      View actionsRow = ViewBindings.findChildViewById(rootView, id);
      if (actionsRow == null) {
        break missingId;
      }
      // The nested bind runs right after its own lookup. Any exception it raises leaves this
      // method directly and does not pass through the missing-id message below.
      ItemVodActionsRowBinding binding_actionsRow = ItemVodActionsRowBinding.bind(actionsRow);

      id = R.id.actorsRecyclerView;
      // The generic result of findChildViewById takes the variable's type, so a view of another
      // class under this id throws ClassCastException here instead of breaking out with the
      // missing-id message.
      RecyclerView actorsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (actorsRecyclerView == null) {
        break missingId;
      }

      id = R.id.actorsTitle;
      TextView actorsTitle = ViewBindings.findChildViewById(rootView, id);
      if (actorsTitle == null) {
        break missingId;
      }

      id = R.id.backgroundPoster;
      BaseImageView backgroundPoster = ViewBindings.findChildViewById(rootView, id);
      if (backgroundPoster == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.barrierTop;
      Barrier barrierTop = ViewBindings.findChildViewById(rootView, id);
      if (barrierTop == null) {
        break missingId;
      }

      id = R.id.composeAlertDialog;
      ComposeView composeAlertDialog = ViewBindings.findChildViewById(rootView, id);
      if (composeAlertDialog == null) {
        break missingId;
      }

      id = R.id.composeAvailabilityButton;
      ComposeView composeAvailabilityButton = ViewBindings.findChildViewById(rootView, id);
      if (composeAvailabilityButton == null) {
        break missingId;
      }

      id = R.id.composeAvailabilityWarning;
      ComposeView composeAvailabilityWarning = ViewBindings.findChildViewById(rootView, id);
      if (composeAvailabilityWarning == null) {
        break missingId;
      }

      id = R.id.contentLogo;
      BaseImageView contentLogo = ViewBindings.findChildViewById(rootView, id);
      if (contentLogo == null) {
        break missingId;
      }

      id = R.id.darkContentBackground;
      LinearLayoutCompat darkContentBackground = ViewBindings.findChildViewById(rootView, id);
      if (darkContentBackground == null) {
        break missingId;
      }

      id = R.id.desc;
      // Like actionsRow, this is found as a plain View and is kept only through its nested
      // binding.
      View desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }
      // Built before the later lookups run, so any failure inside this nested bind shows up ahead
      // of any later missing view.
      ItemVodContentDescriptionBinding binding_desc = ItemVodContentDescriptionBinding.bind(desc);

      id = R.id.extraVideosLayout;
      LinearLayout extraVideosLayout = ViewBindings.findChildViewById(rootView, id);
      if (extraVideosLayout == null) {
        break missingId;
      }

      id = R.id.extraVideosLoading;
      CircularProgressIndicator extraVideosLoading = ViewBindings.findChildViewById(rootView, id);
      if (extraVideosLoading == null) {
        break missingId;
      }

      id = R.id.extraVideosRecyclerView;
      RecyclerView extraVideosRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (extraVideosRecyclerView == null) {
        break missingId;
      }

      id = R.id.extraVideosTitle;
      TextView extraVideosTitle = ViewBindings.findChildViewById(rootView, id);
      if (extraVideosTitle == null) {
        break missingId;
      }

      id = R.id.fullscreenIcon;
      ImageButton fullscreenIcon = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenIcon == null) {
        break missingId;
      }

      id = R.id.gradientBackground;
      LinearLayoutCompat gradientBackground = ViewBindings.findChildViewById(rootView, id);
      if (gradientBackground == null) {
        break missingId;
      }

      id = R.id.headerConstraintLayout;
      LinearLayout headerConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerConstraintLayout == null) {
        break missingId;
      }

      id = R.id.innerScrollContainer;
      ConstraintLayout innerScrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (innerScrollContainer == null) {
        break missingId;
      }

      id = R.id.motionLayout;
      MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
      if (motionLayout == null) {
        break missingId;
      }

      // No lookup here: findChildViewById searches only the views below rootView, so the root is
      // cast directly. With a root of another type, this fails after the earlier lookups have
      // succeeded.
      PageStateView pageStateView = (PageStateView) rootView;

      id = R.id.playerPoster;
      BaseImageView playerPoster = ViewBindings.findChildViewById(rootView, id);
      if (playerPoster == null) {
        break missingId;
      }

      id = R.id.posterSpacer;
      BaseImageView posterSpacer = ViewBindings.findChildViewById(rootView, id);
      if (posterSpacer == null) {
        break missingId;
      }

      id = R.id.ratingsRow;
      // Third and last nested row. It is bound right after being found, in the same way as
      // actionsRow and desc.
      View ratingsRow = ViewBindings.findChildViewById(rootView, id);
      if (ratingsRow == null) {
        break missingId;
      }
      ItemRatingsRowBinding binding_ratingsRow = ItemRatingsRowBinding.bind(ratingsRow);

      id = R.id.recommendationLoading;
      CircularProgressIndicator recommendationLoading = ViewBindings.findChildViewById(rootView, id);
      if (recommendationLoading == null) {
        break missingId;
      }

      id = R.id.recommendationsLayout;
      LinearLayout recommendationsLayout = ViewBindings.findChildViewById(rootView, id);
      if (recommendationsLayout == null) {
        break missingId;
      }

      id = R.id.recommendationsRecyclerView;
      // The declared SelectiveScrollRecyclerView type is enforced by this assignment, so a plain
      // RecyclerView under this id throws ClassCastException here.
      SelectiveScrollRecyclerView recommendationsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recommendationsRecyclerView == null) {
        break missingId;
      }

      id = R.id.scrollContainer;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      // The resource id uses snake_case, unlike most ids here, and maps to the seasonBlock field.
      id = R.id.season_block;
      ComposeView seasonBlock = ViewBindings.findChildViewById(rootView, id);
      if (seasonBlock == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Also a snake_case resource id, mapped to the toolbarBackground field.
      id = R.id.toolbar_background;
      View toolbarBackground = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackground == null) {
        break missingId;
      }

      id = R.id.vodTrailerView;
      PlayerView vodTrailerView = ViewBindings.findChildViewById(rootView, id);
      if (vodTrailerView == null) {
        break missingId;
      }

      // Reached only after all thirty-four lookups succeed. rootView is cast again, which is the
      // same object already held in pageStateView.
      return new FragmentVodContentDetailsBinding((PageStateView) rootView, binding_actionsRow,
          actorsRecyclerView, actorsTitle, backgroundPoster, barrier, barrierTop,
          composeAlertDialog, composeAvailabilityButton, composeAvailabilityWarning, contentLogo,
          darkContentBackground, binding_desc, extraVideosLayout, extraVideosLoading,
          extraVideosRecyclerView, extraVideosTitle, fullscreenIcon, gradientBackground,
          headerConstraintLayout, innerScrollContainer, motionLayout, pageStateView, playerPoster,
          posterSpacer, binding_ratingsRow, recommendationLoading, recommendationsLayout,
          recommendationsRecyclerView, scrollContainer, seasonBlock, subtitle, title, toolbar,
          toolbarBackground, vodTrailerView);
    }
    // Turns the stored numeric id back into its full package:type/entry name, so a missing title
    // gives a message ending in id/title.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means bind never hands back a binding with an unset
    // view or nested binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
