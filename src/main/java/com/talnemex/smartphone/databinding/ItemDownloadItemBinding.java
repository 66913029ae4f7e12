/*
 * Binds a download list row rooted at a FrameLayout. bind resolves nine child views by id, and
 * only when all are found passes them with the root to the private constructor, which keeps them
 * in final public fields. A layout missing any of them makes bind throw instead of returning a
 * partial binding. itemRoot is a ConstraintLayout inside the FrameLayout root, so getRoot and
 * itemRoot are separate views.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;
import com.talnemex.common.player.widgets.DonutProgressNoText;
import com.talnemex.widgets.BaseImageView;

public final class ItemDownloadItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView deleteMark;

  @NonNull
  public final DonutProgressNoText downloadProgress;

  @NonNull
  public final ImageView error;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView info;

  @NonNull
  public final ConstraintLayout itemRoot;

  @NonNull
  public final BaseImageView preview;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private ItemDownloadItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView deleteMark,
      @NonNull DonutProgressNoText downloadProgress, @NonNull ImageView error,
      @NonNull ImageView icon, @NonNull TextView info, @NonNull ConstraintLayout itemRoot,
      @NonNull BaseImageView preview, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.deleteMark = deleteMark;
    this.downloadProgress = downloadProgress;
    this.error = error;
    this.icon = icon;
    this.info = info;
    this.itemRoot = itemRoot;
    this.preview = preview;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // Lookups run in field order from deleteMark to title. With two views absent, say info and
    // title, the message names info only, because the block is left at the first null.
    missingId: {
      id = R.id.deleteMark;
      ImageView deleteMark = ViewBindings.findChildViewById(rootView, id);
      if (deleteMark == null) {
        break missingId;
      }

      id = R.id.downloadProgress;
      // findChildViewById takes its return type from the variable. A view with this id that is not
      // a DonutProgressNoText therefore throws ClassCastException on assignment rather than being
      // reported as missing.
      DonutProgressNoText downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.error;
      ImageView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.itemRoot;
      ConstraintLayout itemRoot = ViewBindings.findChildViewById(rootView, id);
      if (itemRoot == null) {
        break missingId;
      }

      id = R.id.preview;
      BaseImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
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

      // The outer root is cast to FrameLayout, the type getRoot returns; any other root type
      // throws ClassCastException here.
      return new ItemDownloadItemBinding((FrameLayout) rootView, deleteMark, downloadProgress,
          error, icon, info, itemRoot, preview, subtitle, title);
    }
    // Converts the failing id into its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
