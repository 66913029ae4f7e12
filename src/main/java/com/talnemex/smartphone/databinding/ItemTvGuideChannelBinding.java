/*
 * Binds one channel row of a TV guide: a LinearLayout root containing a logo inside its own
 * FrameLayout, favorite marker images, loading and unavailable text views, and a RecyclerView for
 * the channel's events. bind looks the seven children up in a fixed order. It either returns a
 * binding holding all of them or throws a NullPointerException naming the first absent id. bind
 * sets neither an adapter nor a layout manager on the events list; it only finds the view.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;
import com.talnemex.widgets.BaseImageView;

public final class ItemTvGuideChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView eventsList;

  @NonNull
  public final ImageView favoriteLabel;

  @NonNull
  public final ImageView favoriteLabelBackground;

  @NonNull
  public final TextView loading;

  @NonNull
  public final BaseImageView logo;

  @NonNull
  public final FrameLayout logoLayout;

  @NonNull
  public final TextView unavailable;

  private ItemTvGuideChannelBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView eventsList, @NonNull ImageView favoriteLabel,
      @NonNull ImageView favoriteLabelBackground, @NonNull TextView loading,
      @NonNull BaseImageView logo, @NonNull FrameLayout logoLayout,
      @NonNull TextView unavailable) {
    this.rootView = rootView;
    this.eventsList = eventsList;
    this.favoriteLabel = favoriteLabel;
    this.favoriteLabelBackground = favoriteLabelBackground;
    this.loading = loading;
    this.logo = logo;
    this.logoLayout = logoLayout;
    this.unavailable = unavailable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTvGuideChannelBinding bind(@NonNull View rootView) {
    int id;
    // id moves to each view's id before that view is searched, so a break leaves it on the first
    // absent one. Because eventsList is searched first, a row lacking the list reports eventsList
    // even if later views are also absent.
    missingId: {
      id = R.id.eventsList;
      RecyclerView eventsList = ViewBindings.findChildViewById(rootView, id);
      if (eventsList == null) {
        break missingId;
      }

      id = R.id.favoriteLabel;
      ImageView favoriteLabel = ViewBindings.findChildViewById(rootView, id);
      if (favoriteLabel == null) {
        break missingId;
      }

      id = R.id.favoriteLabelBackground;
      ImageView favoriteLabelBackground = ViewBindings.findChildViewById(rootView, id);
      if (favoriteLabelBackground == null) {
        break missingId;
      }

      id = R.id.loading;
      TextView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.logo;
      BaseImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // logoLayout is a separate child from logo and both are required, so a layout that drops the
      // wrapper but keeps the logo still fails at this lookup.
      id = R.id.logoLayout;
      FrameLayout logoLayout = ViewBindings.findChildViewById(rootView, id);
      if (logoLayout == null) {
        break missingId;
      }

      id = R.id.unavailable;
      TextView unavailable = ViewBindings.findChildViewById(rootView, id);
      if (unavailable == null) {
        break missingId;
      }

      return new ItemTvGuideChannelBinding((LinearLayout) rootView, eventsList, favoriteLabel,
          favoriteLabelBackground, loading, logo, logoLayout, unavailable);
    }
    // getResourceName converts the integer held in id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
