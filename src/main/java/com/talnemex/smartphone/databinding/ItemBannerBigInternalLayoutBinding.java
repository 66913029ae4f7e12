/*
 * Binds the inner part of a big banner: a background image, a logo, a PlayerView and a text block,
 * under a ConstraintLayout root. bind resolves the three direct views, then hands the text block's
 * view to ItemBannerTextBlockBinding.bind, so this class sits between ItemBannerBigBinding above
 * it and the text block and ratings row bindings below it.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.common.player.widgets.PlayerView;
import com.talnemex.smartphone.R;
import com.talnemex.widgets.BaseImageView;

public final class ItemBannerBigInternalLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BaseImageView image;

  @NonNull
  public final BaseImageView logo;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ItemBannerTextBlockBinding textBlock;

  private ItemBannerBigInternalLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull BaseImageView image, @NonNull BaseImageView logo, @NonNull PlayerView playerView,
      @NonNull ItemBannerTextBlockBinding textBlock) {
    this.rootView = rootView;
    this.image = image;
    this.logo = logo;
    this.playerView = playerView;
    this.textBlock = textBlock;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerBigInternalLayoutBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress; on a break it still holds the failed id, which the lines
    // after the block turn into a resource name for the exception message.
    int id;
    missingId: {
      id = R.id.image;
      BaseImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.logo;
      BaseImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.textBlock;
      View textBlock = ViewBindings.findChildViewById(rootView, id);
      if (textBlock == null) {
        break missingId;
      }
      // Failures inside the text block, including its ratings row, surface from the nested bind as
      // their own NullPointerException rather than through this method's label.
      ItemBannerTextBlockBinding binding_textBlock = ItemBannerTextBlockBinding.bind(textBlock);

      return new ItemBannerBigInternalLayoutBinding((ConstraintLayout) rootView, image, logo,
          playerView, binding_textBlock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
