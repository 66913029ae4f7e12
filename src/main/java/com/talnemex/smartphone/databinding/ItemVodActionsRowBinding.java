/*
 * Binds an actions row whose ConstraintLayout root carries bookmark, voting and download controls,
 * and nests a second binding for the download area. bind first treats the root itself as
 * actionsRow, then finds each child by id. It hands the downloadsContainer subtree to
 * ItemVodDownloadShortBinding.bind, which resolves and checks that subtree's own children.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;

public final class ItemVodActionsRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as the private root, because bind assigns the cast root to both
   * fields.
   */
  @NonNull
  public final ConstraintLayout actionsRow;

  @NonNull
  public final ImageView addBookmark;

  @NonNull
  public final FrameLayout bookmarkContainer;

  /**
   * This field is a nested binding rather than a raw view. Its getRoot is the view found under
   * R.id.downloadsContainer, which the nested bind requires to be a FrameLayout.
   */
  @NonNull
  public final ItemVodDownloadShortBinding downloadsContainer;

  @NonNull
  public final ImageView removeBookmark;

  @NonNull
  public final ImageView voteDown;

  @NonNull
  public final ImageView voteUp;

  private ItemVodActionsRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout actionsRow, @NonNull ImageView addBookmark,
      @NonNull FrameLayout bookmarkContainer, @NonNull ItemVodDownloadShortBinding downloadsContainer,
      @NonNull ImageView removeBookmark, @NonNull ImageView voteDown, @NonNull ImageView voteUp) {
    this.rootView = rootView;
    this.actionsRow = actionsRow;
    this.addBookmark = addBookmark;
    this.bookmarkContainer = bookmarkContainer;
    this.downloadsContainer = downloadsContainer;
    this.removeBookmark = removeBookmark;
    this.voteDown = voteDown;
    this.voteUp = voteUp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVodActionsRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout throws a
      // ClassCastException before any missing-id check.
      ConstraintLayout actionsRow = (ConstraintLayout) rootView;

      id = R.id.addBookmark;
      ImageView addBookmark = ViewBindings.findChildViewById(rootView, id);
      if (addBookmark == null) {
        break missingId;
      }

      id = R.id.bookmarkContainer;
      FrameLayout bookmarkContainer = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkContainer == null) {
        break missingId;
      }

      id = R.id.downloadsContainer;
      View downloadsContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadsContainer == null) {
        break missingId;
      }
      // If the nested layout lacks one of its own views, the NullPointerException comes from the
      // nested bind and names that inner id. In that case the checks for removeBookmark, voteDown
      // and voteUp below never run.
      ItemVodDownloadShortBinding binding__downloadsContainer = ItemVodDownloadShortBinding.bind(downloadsContainer);

      id = R.id.removeBookmark;
      ImageView removeBookmark = ViewBindings.findChildViewById(rootView, id);
      if (removeBookmark == null) {
        break missingId;
      }

      id = R.id.voteDown;
      ImageView voteDown = ViewBindings.findChildViewById(rootView, id);
      if (voteDown == null) {
        break missingId;
      }

      id = R.id.voteUp;
      ImageView voteUp = ViewBindings.findChildViewById(rootView, id);
      if (voteUp == null) {
        break missingId;
      }

      return new ItemVodActionsRowBinding((ConstraintLayout) rootView, actionsRow, addBookmark,
          bookmarkContainer, binding__downloadsContainer, removeBookmark, voteDown, voteUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
