/*
 * Binds a storage-info block rooted at a ConstraintLayout. It holds a storage name, used-space and
 * total-space labels, a total-space divider, a linear progress indicator for used space, and a
 * header and label for the user's downloads. bind finds all seven children by id and passes them
 * to the private constructor; a missing one makes it throw with that view's resource name. Nothing
 * is modified after construction.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.talnemex.smartphone.R;

public final class ItemDownloadsSettingsStorageInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView storageName;

  /**
   * totalSpaceDivider is bound as a TextView, so the view with this id must be a TextView or bind
   * throws ClassCastException.
   */
  @NonNull
  public final TextView totalSpaceDivider;

  @NonNull
  public final TextView totalSpaceLabel;

  @NonNull
  public final TextView usedSpaceLabel;

  @NonNull
  public final LinearProgressIndicator usedSpaceProgress;

  @NonNull
  public final TextView yourDownloadsHeader;

  @NonNull
  public final TextView yourDownloadsLabel;

  private ItemDownloadsSettingsStorageInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView storageName, @NonNull TextView totalSpaceDivider,
      @NonNull TextView totalSpaceLabel, @NonNull TextView usedSpaceLabel,
      @NonNull LinearProgressIndicator usedSpaceProgress, @NonNull TextView yourDownloadsHeader,
      @NonNull TextView yourDownloadsLabel) {
    this.rootView = rootView;
    this.storageName = storageName;
    this.totalSpaceDivider = totalSpaceDivider;
    this.totalSpaceLabel = totalSpaceLabel;
    this.usedSpaceLabel = usedSpaceLabel;
    this.usedSpaceProgress = usedSpaceProgress;
    this.yourDownloadsHeader = yourDownloadsHeader;
    this.yourDownloadsLabel = yourDownloadsLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadsSettingsStorageInfoBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // Seven lookups run in field order. If only yourDownloadsLabel is absent, the first six
    // succeed and the seventh breaks with id set to yourDownloadsLabel.
    missingId: {
      id = R.id.storageName;
      TextView storageName = ViewBindings.findChildViewById(rootView, id);
      if (storageName == null) {
        break missingId;
      }

      id = R.id.totalSpaceDivider;
      TextView totalSpaceDivider = ViewBindings.findChildViewById(rootView, id);
      if (totalSpaceDivider == null) {
        break missingId;
      }

      id = R.id.totalSpaceLabel;
      TextView totalSpaceLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalSpaceLabel == null) {
        break missingId;
      }

      id = R.id.usedSpaceLabel;
      TextView usedSpaceLabel = ViewBindings.findChildViewById(rootView, id);
      if (usedSpaceLabel == null) {
        break missingId;
      }

      id = R.id.usedSpaceProgress;
      // This is the same indicator class as in the current program line binding. A view of another
      // class with this id throws ClassCastException on this assignment.
      LinearProgressIndicator usedSpaceProgress = ViewBindings.findChildViewById(rootView, id);
      if (usedSpaceProgress == null) {
        break missingId;
      }

      id = R.id.yourDownloadsHeader;
      TextView yourDownloadsHeader = ViewBindings.findChildViewById(rootView, id);
      if (yourDownloadsHeader == null) {
        break missingId;
      }

      id = R.id.yourDownloadsLabel;
      TextView yourDownloadsLabel = ViewBindings.findChildViewById(rootView, id);
      if (yourDownloadsLabel == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned views; the cast requires the root to be a
      // ConstraintLayout.
      return new ItemDownloadsSettingsStorageInfoBinding((ConstraintLayout) rootView, storageName,
          totalSpaceDivider, totalSpaceLabel, usedSpaceLabel, usedSpaceProgress,
          yourDownloadsHeader, yourDownloadsLabel);
    }
    // Converts the id left by the failing lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
