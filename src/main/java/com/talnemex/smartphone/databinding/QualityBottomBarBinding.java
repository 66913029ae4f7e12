/*
 * Binds the quality picker bar, made up of an auto button, an options list and a progress bar. The
 * static bind method finds each of the three children by id under the root and constructs the
 * binding when all are present. Otherwise it throws with the first missing view's resource name.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;

public final class QualityBottomBarBinding implements ViewBinding {
  /**
   * Typed as a plain View, so bind stores whatever root it is given without a cast, and getRoot
   * returns it as a View.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button autoButton;

  @NonNull
  public final RecyclerView optionsList;

  @NonNull
  public final ProgressBar progress;

  private QualityBottomBarBinding(@NonNull View rootView, @NonNull Button autoButton,
      @NonNull RecyclerView optionsList, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.autoButton = autoButton;
    this.optionsList = optionsList;
    this.progress = progress;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static QualityBottomBarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A null lookup breaks here with id set to that view, so only the first missing child among
    // the three is reported.
    missingId: {
      id = R.id.autoButton;
      Button autoButton = ViewBindings.findChildViewById(rootView, id);
      if (autoButton == null) {
        break missingId;
      }

      id = R.id.optionsList;
      RecyclerView optionsList = ViewBindings.findChildViewById(rootView, id);
      if (optionsList == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Unlike the other bindings in this package, the root is passed through unchanged, so no
      // ClassCastException can come from the root's type.
      return new QualityBottomBarBinding(rootView, autoButton, optionsList, progress);
    }
    // Converts the id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
