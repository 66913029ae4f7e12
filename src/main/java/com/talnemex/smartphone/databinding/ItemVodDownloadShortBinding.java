/*
 * Binds a download indicator whose FrameLayout root holds three state images (available, completed
 * and error), a downloadInProgress ConstraintLayout, a DonutProgress ring, an icon and a text
 * label. It is bound directly and also as the nested downloadsContainer of
 * ItemVodActionsRowBinding. bind resolves the children in order and throws on the first one
 * missing, naming its id.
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

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.talnemex.smartphone.R;

public final class ItemVodDownloadShortBinding implements ViewBinding {
  /**
   * This field backs getRoot. The trailing underscore keeps it apart from the public rootView
   * field, which bind fills with the same FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView_;

  @NonNull
  public final ImageView downloadAvailable;

  @NonNull
  public final ImageView downloadCompleted;

  @NonNull
  public final ImageView downloadError;

  @NonNull
  public final ConstraintLayout downloadInProgress;

  @NonNull
  public final DonutProgress progress;

  @NonNull
  public final ImageView progressIcon;

  /**
   * This is a public alias of the root. bind passes rootView1, a cast of the same argument, so
   * this field equals getRoot().
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView text;

  private ItemVodDownloadShortBinding(@NonNull FrameLayout rootView_,
      @NonNull ImageView downloadAvailable, @NonNull ImageView downloadCompleted,
      @NonNull ImageView downloadError, @NonNull ConstraintLayout downloadInProgress,
      @NonNull DonutProgress progress, @NonNull ImageView progressIcon,
      @NonNull FrameLayout rootView, @NonNull TextView text) {
    this.rootView_ = rootView_;
    this.downloadAvailable = downloadAvailable;
    this.downloadCompleted = downloadCompleted;
    this.downloadError = downloadError;
    this.downloadInProgress = downloadInProgress;
    this.progress = progress;
    this.progressIcon = progressIcon;
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ItemVodDownloadShortBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.downloadAvailable;
      ImageView downloadAvailable = ViewBindings.findChildViewById(rootView, id);
      if (downloadAvailable == null) {
        break missingId;
      }

      id = R.id.downloadCompleted;
      ImageView downloadCompleted = ViewBindings.findChildViewById(rootView, id);
      if (downloadCompleted == null) {
        break missingId;
      }

      id = R.id.downloadError;
      ImageView downloadError = ViewBindings.findChildViewById(rootView, id);
      if (downloadError == null) {
        break missingId;
      }

      id = R.id.downloadInProgress;
      ConstraintLayout downloadInProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadInProgress == null) {
        break missingId;
      }

      id = R.id.progress;
      // DonutProgress comes from the circleprogress library, and a view with this id of any other
      // class fails the cast at this assignment.
      DonutProgress progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressIcon;
      ImageView progressIcon = ViewBindings.findChildViewById(rootView, id);
      if (progressIcon == null) {
        break missingId;
      }

      // The root is cast here, between lookups, so a root that is not a FrameLayout throws a
      // ClassCastException only after the first six children are found, and before text is
      // checked.
      FrameLayout rootView1 = (FrameLayout) rootView;

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The same argument is cast again for rootView_, so both root fields hold one object.
      return new ItemVodDownloadShortBinding((FrameLayout) rootView, downloadAvailable,
          downloadCompleted, downloadError, downloadInProgress, progress, progressIcon, rootView1,
          text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
