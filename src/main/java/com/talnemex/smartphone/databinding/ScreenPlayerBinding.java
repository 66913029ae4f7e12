/*
 * Wraps an already-inflated player screen layout, looking up each required child view or included
 * sub-layout by resource id once so callers can reach them through final public fields. The static
 * bind method is the only way to build an instance. It walks the ids in a fixed order, wraps
 * included layouts in their own binding classes, and hands everything to the private constructor.
 * If any id is absent under the root, lookup stops at that id and bind throws instead of returning
 * a partly filled object. The root view must be a ConstraintLayout, and both root and getRoot
 * return that same view.
 */
package com.talnemex.smartphone.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.features.player.CircleClipTapView;
import com.talnemex.widgets.AutoResizeTextView;
import com.talnemex.widgets.BaseImageView;

public final class ScreenPlayerBinding implements ViewBinding {
  /**
   * Backing value for getRoot. It holds the same instance as the public root field, because bind
   * passes the cast rootView for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Stores the binding object that bind built over the child view with this id, not the child view
   * itself. The same holds for the other fields whose types are binding classes.
   */
  @NonNull
  public final PlayerAccessibilityOverlayBinding accessibilityOverlayRoot;

  @NonNull
  public final FrameLayout advertisementContainer;

  @NonNull
  public final FrameLayout backwardRewindContainer;

  @NonNull
  public final TextView backwardRewindText;

  @NonNull
  public final LinearLayout blockingOverlay;

  @NonNull
  public final Button blockingOverlayButton;

  @NonNull
  public final TextView blockingOverlayMessage;

  @NonNull
  public final PlayerBottomPlaybackControlsBinding bottomPlaybackControls;

  @NonNull
  public final PlayerBrightnessLayoutBinding brightnessContainer;

  @NonNull
  public final ImageView brightnessFinger;

  @NonNull
  public final AutoResizeTextView bufferingLabel;

  @NonNull
  public final PlayerCenterPlaybackControlsBinding centerPlaybackControls;

  @NonNull
  public final TextView chapter;

  @NonNull
  public final ImageView chromecastIcon;

  @NonNull
  public final CircleClipTapView circleClipTapView;

  @NonNull
  public final TextView contentDescription;

  @NonNull
  public final TextView contentTitle;

  @NonNull
  public final Space controllsBottomOffset;

  @NonNull
  public final ConstraintLayout controlsContainer;

  @NonNull
  public final View controlsShadow;

  @NonNull
  public final ConstraintLayout doubleTapRewindContainer;

  @NonNull
  public final FrameLayout forwardRewindContainer;

  @NonNull
  public final TextView forwardRewindText;

  @NonNull
  public final Button getItButton;

  @NonNull
  public final FrameLayout iviContainer;

  @NonNull
  public final FrameLayout overlayContainer;

  @NonNull
  public final FragmentPlayerBandwidthInfoBinding playerInfoContainer;

  @NonNull
  public final CircularProgressIndicator playerLoading;

  @NonNull
  public final MaterialToolbar playerToolbar;

  @NonNull
  public final BaseImageView preview;

  @NonNull
  public final BaseImageView previewAudio;

  @NonNull
  public final PlayerRelatedContentBinding relatedContentCoordinator;

  /**
   * Not looked up by id. It is the root view passed to bind, cast to ConstraintLayout, so it
   * refers to the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final MaterialButton skipButton;

  @NonNull
  public final SurfaceView surface;

  @NonNull
  public final ConstraintLayout surfaceContainer;

  @NonNull
  public final AutoResizeTextView timedText;

  @NonNull
  public final View touchHandlingOverlay;

  @NonNull
  public final ConstraintLayout tutorialContainer;

  @NonNull
  public final PlayerVolumeLayoutBinding volumeContainer;

  @NonNull
  public final ImageView volumeFinger;

  /**
   * Private, so instances come only from bind, which passes a non-null value for every parameter.
   * The parameter order must match the argument list in bind exactly. Several neighbouring
   * parameters share a type, such as backwardRewindContainer and forwardRewindContainer, so a swap
   * would still compile yet wire the wrong view.
   */
  private ScreenPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull PlayerAccessibilityOverlayBinding accessibilityOverlayRoot,
      @NonNull FrameLayout advertisementContainer,
      @NonNull FrameLayout backwardRewindContainer, @NonNull TextView backwardRewindText,
      @NonNull LinearLayout blockingOverlay, @NonNull Button blockingOverlayButton,
      @NonNull TextView blockingOverlayMessage,
      @NonNull PlayerBottomPlaybackControlsBinding bottomPlaybackControls,
      @NonNull PlayerBrightnessLayoutBinding brightnessContainer,
      @NonNull ImageView brightnessFinger, @NonNull AutoResizeTextView bufferingLabel,
      @NonNull PlayerCenterPlaybackControlsBinding centerPlaybackControls,
      @NonNull TextView chapter, @NonNull ImageView chromecastIcon,
      @NonNull CircleClipTapView circleClipTapView, @NonNull TextView contentDescription,
      @NonNull TextView contentTitle, @NonNull Space controllsBottomOffset,
      @NonNull ConstraintLayout controlsContainer, @NonNull View controlsShadow,
      @NonNull ConstraintLayout doubleTapRewindContainer,
      @NonNull FrameLayout forwardRewindContainer, @NonNull TextView forwardRewindText,
      @NonNull Button getItButton, @NonNull FrameLayout iviContainer,
      @NonNull FrameLayout overlayContainer,
      @NonNull FragmentPlayerBandwidthInfoBinding playerInfoContainer,
      @NonNull CircularProgressIndicator playerLoading, @NonNull MaterialToolbar playerToolbar,
      @NonNull BaseImageView preview, @NonNull BaseImageView previewAudio,
      @NonNull PlayerRelatedContentBinding relatedContentCoordinator,
      @NonNull ConstraintLayout root, @NonNull MaterialButton skipButton,
      @NonNull SurfaceView surface, @NonNull ConstraintLayout surfaceContainer,
      @NonNull AutoResizeTextView timedText, @NonNull View touchHandlingOverlay,
      @NonNull ConstraintLayout tutorialContainer,
      @NonNull PlayerVolumeLayoutBinding volumeContainer, @NonNull ImageView volumeFinger) {
    // Plain assignments only. The constructor does no null checks of its own and relies on bind
    // having verified each value.
    this.rootView = rootView;
    this.accessibilityOverlayRoot = accessibilityOverlayRoot;
    this.advertisementContainer = advertisementContainer;
    this.backwardRewindContainer = backwardRewindContainer;
    this.backwardRewindText = backwardRewindText;
    this.blockingOverlay = blockingOverlay;
    this.blockingOverlayButton = blockingOverlayButton;
    this.blockingOverlayMessage = blockingOverlayMessage;
    this.bottomPlaybackControls = bottomPlaybackControls;
    this.brightnessContainer = brightnessContainer;
    this.brightnessFinger = brightnessFinger;
    this.bufferingLabel = bufferingLabel;
    this.centerPlaybackControls = centerPlaybackControls;
    this.chapter = chapter;
    this.chromecastIcon = chromecastIcon;
    this.circleClipTapView = circleClipTapView;
    this.contentDescription = contentDescription;
    this.contentTitle = contentTitle;
    this.controllsBottomOffset = controllsBottomOffset;
    this.controlsContainer = controlsContainer;
    this.controlsShadow = controlsShadow;
    this.doubleTapRewindContainer = doubleTapRewindContainer;
    this.forwardRewindContainer = forwardRewindContainer;
    this.forwardRewindText = forwardRewindText;
    this.getItButton = getItButton;
    this.iviContainer = iviContainer;
    this.overlayContainer = overlayContainer;
    this.playerInfoContainer = playerInfoContainer;
    this.playerLoading = playerLoading;
    this.playerToolbar = playerToolbar;
    this.preview = preview;
    this.previewAudio = previewAudio;
    this.relatedContentCoordinator = relatedContentCoordinator;
    this.root = root;
    this.skipButton = skipButton;
    this.surface = surface;
    this.surfaceContainer = surfaceContainer;
    this.timedText = timedText;
    this.touchHandlingOverlay = touchHandlingOverlay;
    this.tutorialContainer = tutorialContainer;
    this.volumeContainer = volumeContainer;
    this.volumeFinger = volumeFinger;
  }

  /**
   * Returns the view handed to bind, typed as ConstraintLayout rather than the plain View the
   * interface declares.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Resolves every required id beneath rootView in a fixed order and returns a fully populated
   * binding, or throws on the first id not found. An id later in the order is not reported when an
   * earlier one is also absent: with chapter and volumeFinger both missing, the message names only
   * chapter. rootView must be a ConstraintLayout, or the cast throws ClassCastException. That cast
   * happens only after every id up to relatedContentCoordinator has been found.
   */
  @NonNull
  public static ScreenPlayerBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. After a break out of the labeled block it still
    // names the id that failed, so the error message can report it.
    int id;
    // Labeled block used as a single exit for every failed lookup. Each null check breaks here,
    // skipping the return and falling through to the throw below. The label and the later String
    // local share a name but live in separate Java namespaces, so they do not clash.
    missingId: {
      id = R.id.accessibilityOverlayRoot;
      View accessibilityOverlayRoot = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityOverlayRoot == null) {
        break missingId;
      }
      // The child view is wrapped by its own layout's bind method. Its presence is checked first,
      // so that call never receives null.
      PlayerAccessibilityOverlayBinding binding_accessibilityOverlayRoot = PlayerAccessibilityOverlayBinding.bind(accessibilityOverlayRoot);

      // Each lookup follows the same steps: set id, search, break on null. The local is typed as
      // the concrete class through findChildViewById's generic return, so a view of another class
      // carrying this id would fail with ClassCastException at this assignment rather than at the
      // null check.
      id = R.id.advertisementContainer;
      FrameLayout advertisementContainer = ViewBindings.findChildViewById(rootView, id);
      if (advertisementContainer == null) {
        break missingId;
      }

      id = R.id.backwardRewindContainer;
      FrameLayout backwardRewindContainer = ViewBindings.findChildViewById(rootView, id);
      if (backwardRewindContainer == null) {
        break missingId;
      }

      id = R.id.backwardRewindText;
      TextView backwardRewindText = ViewBindings.findChildViewById(rootView, id);
      if (backwardRewindText == null) {
        break missingId;
      }

      id = R.id.blockingOverlay;
      LinearLayout blockingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (blockingOverlay == null) {
        break missingId;
      }

      id = R.id.blockingOverlayButton;
      Button blockingOverlayButton = ViewBindings.findChildViewById(rootView, id);
      if (blockingOverlayButton == null) {
        break missingId;
      }

      id = R.id.blockingOverlayMessage;
      TextView blockingOverlayMessage = ViewBindings.findChildViewById(rootView, id);
      if (blockingOverlayMessage == null) {
        break missingId;
      }

      id = R.id.bottomPlaybackControls;
      View bottomPlaybackControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomPlaybackControls == null) {
        break missingId;
      }
      PlayerBottomPlaybackControlsBinding binding_bottomPlaybackControls = PlayerBottomPlaybackControlsBinding.bind(bottomPlaybackControls);

      id = R.id.brightnessContainer;
      View brightnessContainer = ViewBindings.findChildViewById(rootView, id);
      if (brightnessContainer == null) {
        break missingId;
      }
      PlayerBrightnessLayoutBinding binding_brightnessContainer = PlayerBrightnessLayoutBinding.bind(brightnessContainer);

      id = R.id.brightnessFinger;
      ImageView brightnessFinger = ViewBindings.findChildViewById(rootView, id);
      if (brightnessFinger == null) {
        break missingId;
      }

      id = R.id.bufferingLabel;
      AutoResizeTextView bufferingLabel = ViewBindings.findChildViewById(rootView, id);
      if (bufferingLabel == null) {
        break missingId;
      }

      id = R.id.centerPlaybackControls;
      View centerPlaybackControls = ViewBindings.findChildViewById(rootView, id);
      if (centerPlaybackControls == null) {
        break missingId;
      }
      PlayerCenterPlaybackControlsBinding binding_centerPlaybackControls = PlayerCenterPlaybackControlsBinding.bind(centerPlaybackControls);

      id = R.id.chapter;
      TextView chapter = ViewBindings.findChildViewById(rootView, id);
      if (chapter == null) {
        break missingId;
      }

      id = R.id.chromecastIcon;
      ImageView chromecastIcon = ViewBindings.findChildViewById(rootView, id);
      if (chromecastIcon == null) {
        break missingId;
      }

      id = R.id.circleClipTapView;
      CircleClipTapView circleClipTapView = ViewBindings.findChildViewById(rootView, id);
      if (circleClipTapView == null) {
        break missingId;
      }

      id = R.id.contentDescription;
      TextView contentDescription = ViewBindings.findChildViewById(rootView, id);
      if (contentDescription == null) {
        break missingId;
      }

      id = R.id.contentTitle;
      TextView contentTitle = ViewBindings.findChildViewById(rootView, id);
      if (contentTitle == null) {
        break missingId;
      }

      id = R.id.controllsBottomOffset;
      Space controllsBottomOffset = ViewBindings.findChildViewById(rootView, id);
      if (controllsBottomOffset == null) {
        break missingId;
      }

      id = R.id.controlsContainer;
      ConstraintLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }

      id = R.id.controlsShadow;
      View controlsShadow = ViewBindings.findChildViewById(rootView, id);
      if (controlsShadow == null) {
        break missingId;
      }

      id = R.id.doubleTapRewindContainer;
      ConstraintLayout doubleTapRewindContainer = ViewBindings.findChildViewById(rootView, id);
      if (doubleTapRewindContainer == null) {
        break missingId;
      }

      id = R.id.forwardRewindContainer;
      FrameLayout forwardRewindContainer = ViewBindings.findChildViewById(rootView, id);
      if (forwardRewindContainer == null) {
        break missingId;
      }

      id = R.id.forwardRewindText;
      TextView forwardRewindText = ViewBindings.findChildViewById(rootView, id);
      if (forwardRewindText == null) {
        break missingId;
      }

      id = R.id.getItButton;
      Button getItButton = ViewBindings.findChildViewById(rootView, id);
      if (getItButton == null) {
        break missingId;
      }

      id = R.id.iviContainer;
      FrameLayout iviContainer = ViewBindings.findChildViewById(rootView, id);
      if (iviContainer == null) {
        break missingId;
      }

      id = R.id.overlayContainer;
      FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (overlayContainer == null) {
        break missingId;
      }

      id = R.id.playerInfoContainer;
      View playerInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerInfoContainer == null) {
        break missingId;
      }
      // As with the other included layouts, a nested bind that itself throws stops this bind as
      // well, since nothing here catches its exception.
      FragmentPlayerBandwidthInfoBinding binding_playerInfoContainer = FragmentPlayerBandwidthInfoBinding.bind(playerInfoContainer);

      id = R.id.playerLoading;
      CircularProgressIndicator playerLoading = ViewBindings.findChildViewById(rootView, id);
      if (playerLoading == null) {
        break missingId;
      }

      id = R.id.playerToolbar;
      MaterialToolbar playerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (playerToolbar == null) {
        break missingId;
      }

      id = R.id.preview;
      BaseImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.previewAudio;
      BaseImageView previewAudio = ViewBindings.findChildViewById(rootView, id);
      if (previewAudio == null) {
        break missingId;
      }

      id = R.id.relatedContentCoordinator;
      View relatedContentCoordinator = ViewBindings.findChildViewById(rootView, id);
      if (relatedContentCoordinator == null) {
        break missingId;
      }
      PlayerRelatedContentBinding binding_relatedContentCoordinator = PlayerRelatedContentBinding.bind(relatedContentCoordinator);

      // The cast happens here, mid-sequence, so a wrong root type is reported as
      // ClassCastException only if every earlier id was found. The later lookups still search
      // beneath the same rootView.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.skipButton;
      MaterialButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.surface;
      SurfaceView surface = ViewBindings.findChildViewById(rootView, id);
      if (surface == null) {
        break missingId;
      }

      id = R.id.surfaceContainer;
      ConstraintLayout surfaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (surfaceContainer == null) {
        break missingId;
      }

      id = R.id.timedText;
      AutoResizeTextView timedText = ViewBindings.findChildViewById(rootView, id);
      if (timedText == null) {
        break missingId;
      }

      id = R.id.touchHandlingOverlay;
      View touchHandlingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (touchHandlingOverlay == null) {
        break missingId;
      }

      id = R.id.tutorialContainer;
      ConstraintLayout tutorialContainer = ViewBindings.findChildViewById(rootView, id);
      if (tutorialContainer == null) {
        break missingId;
      }

      // Order among the remaining lookups only affects which missing id gets reported when several
      // are absent.
      id = R.id.volumeContainer;
      View volumeContainer = ViewBindings.findChildViewById(rootView, id);
      if (volumeContainer == null) {
        break missingId;
      }
      PlayerVolumeLayoutBinding binding_volumeContainer = PlayerVolumeLayoutBinding.bind(volumeContainer);

      id = R.id.volumeFinger;
      ImageView volumeFinger = ViewBindings.findChildViewById(rootView, id);
      if (volumeFinger == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. rootView is cast again for the constructor's
      // first parameter, and root fills the root slot, so both fields end up holding the same
      // instance.
      return new ScreenPlayerBinding((ConstraintLayout) rootView, binding_accessibilityOverlayRoot,
          advertisementContainer, backwardRewindContainer, backwardRewindText, blockingOverlay,
          blockingOverlayButton, blockingOverlayMessage, binding_bottomPlaybackControls,
          binding_brightnessContainer, brightnessFinger, bufferingLabel,
          binding_centerPlaybackControls, chapter, chromecastIcon, circleClipTapView,
          contentDescription, contentTitle, controllsBottomOffset, controlsContainer, controlsShadow,
          doubleTapRewindContainer, forwardRewindContainer, forwardRewindText, getItButton,
          iviContainer, overlayContainer, binding_playerInfoContainer, playerLoading, playerToolbar,
          preview, previewAudio, binding_relatedContentCoordinator, root, skipButton, surface,
          surfaceContainer, timedText, touchHandlingOverlay, tutorialContainer,
          binding_volumeContainer, volumeFinger);
    }
    // Runs only after a break. getResourceName turns the numeric id into its full resource name in
    // package:type/entry form so the message is readable; for example, with the surface view
    // missing it ends in id/surface.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so callers need no throws clause, and the binding is
    // never returned half-built.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
