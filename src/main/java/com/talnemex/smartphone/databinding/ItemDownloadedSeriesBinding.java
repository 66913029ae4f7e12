/*
 * Binds a downloaded-series row rooted at a FrameLayout. bind resolves nine child views by id and
 * hands them to the private constructor only once every lookup has succeeded. The fields are final
 * and set once, so a binding always refers to the views it was built with. It has the same views
 * as the download item binding, except that expireInfo and expireWarning take the place of error
 * and icon.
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

public final class ItemDownloadedSeriesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView deleteMark;

  @NonNull
  public final DonutProgressNoText downloadProgress;

  @NonNull
  public final TextView expireInfo;

  @NonNull
  public final ImageView expireWarning;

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

  private ItemDownloadedSeriesBinding(@NonNull FrameLayout rootView, @NonNull ImageView deleteMark,
      @NonNull DonutProgressNoText downloadProgress, @NonNull TextView expireInfo,
      @NonNull ImageView expireWarning, @NonNull TextView info,
      @NonNull ConstraintLayout itemRoot, @NonNull BaseImageView preview,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.deleteMark = deleteMark;
    this.downloadProgress = downloadProgress;
    this.expireInfo = expireInfo;
    this.expireWarning = expireWarning;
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
  public static ItemDownloadedSeriesBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // Each step assigns id first and then looks it up, so at any break id names exactly the view
    // that was not found. Swapping those two lines would report the previous view instead.
    missingId: {
      id = R.id.deleteMark;
      ImageView deleteMark = ViewBindings.findChildViewById(rootView, id);
      if (deleteMark == null) {
        break missingId;
      }

      id = R.id.downloadProgress;
      DonutProgressNoText downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.expireInfo;
      TextView expireInfo = ViewBindings.findChildViewById(rootView, id);
      if (expireInfo == null) {
        break missingId;
      }

      id = R.id.expireWarning;
      // A found view of the wrong class, for example a TextView with the expireWarning id, is not
      // treated as missing: the implicit cast to ImageView throws ClassCastException.
      ImageView expireWarning = ViewBindings.findChildViewById(rootView, id);
      if (expireWarning == null) {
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

      // All nine references are non-null at this point. The root itself is only cast, never looked
      // up, so a root that is not a FrameLayout throws ClassCastException.
      return new ItemDownloadedSeriesBinding((FrameLayout) rootView, deleteMark, downloadProgress,
          expireInfo, expireWarning, info, itemRoot, preview, subtitle, title);
    }
    // The message joins the fixed prefix with the full resource name, for instance the name of
    // expireInfo when that lookup was the first to fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
