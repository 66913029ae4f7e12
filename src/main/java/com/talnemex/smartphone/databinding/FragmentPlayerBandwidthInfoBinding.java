/*
 * Binds a layout made of a chart view, a hide button and a status line inside a RelativeLayout
 * root. No inflate method is offered, so callers must pass bind a view tree they inflated
 * themselves. bind looks up the three children by id and throws on the first one missing. The
 * container field is the root itself rather than a looked-up child.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;
import com.talnemex.smartphone.features.player.holders.PlayerBandwidthInfoViewHolder.BandwidthChartsView;

public final class FragmentPlayerBandwidthInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BandwidthChartsView chartsView;

  @NonNull
  public final Button hideMenu;

  /**
   * This is the same object as rootView, so it always equals what getRoot returns.
   */
  @NonNull
  public final RelativeLayout playerInfoContainer;

  @NonNull
  public final TextView statusLine;

  private FragmentPlayerBandwidthInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull BandwidthChartsView chartsView, @NonNull Button hideMenu,
      @NonNull RelativeLayout playerInfoContainer, @NonNull TextView statusLine) {
    this.rootView = rootView;
    this.chartsView = chartsView;
    this.hideMenu = hideMenu;
    this.playerInfoContainer = playerInfoContainer;
    this.statusLine = statusLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerBandwidthInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so a break leaves the missing view's id for the error message.
    // The container step sets no id because it cannot fail that way.
    missingId: {
      id = R.id.chartsView;
      BandwidthChartsView chartsView = ViewBindings.findChildViewById(rootView, id);
      if (chartsView == null) {
        break missingId;
      }

      id = R.id.hideMenu;
      Button hideMenu = ViewBindings.findChildViewById(rootView, id);
      if (hideMenu == null) {
        break missingId;
      }

      // findChildViewById searches beneath the root's children, not the root itself, so the
      // container is cast from the root directly. A root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout playerInfoContainer = (RelativeLayout) rootView;

      id = R.id.statusLine;
      TextView statusLine = ViewBindings.findChildViewById(rootView, id);
      if (statusLine == null) {
        break missingId;
      }

      // rootView is passed twice: once as the root and once as playerInfoContainer.
      return new FragmentPlayerBandwidthInfoBinding((RelativeLayout) rootView, chartsView, hideMenu,
          playerInfoContainer, statusLine);
    }
    // The recorded id is turned into its resource name, so the exception message names the view
    // that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
