/*
 * Binds the suggestion row layout. bind finds the suggestion text and its icon under a FrameLayout
 * root, then either returns a binding holding both or throws a NullPointerException naming the
 * absent id.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;

public final class ItemSuggestionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialTextView suggestion;

  @NonNull
  public final ImageView suggestionIcon;

  private ItemSuggestionBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialTextView suggestion, @NonNull ImageView suggestionIcon) {
    this.rootView = rootView;
    this.suggestion = suggestion;
    this.suggestionIcon = suggestionIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSuggestionBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it names the view that was not found.
    // suggestion is checked first, so if both views are absent only suggestion is reported.
    missingId: {
      id = R.id.suggestion;
      MaterialTextView suggestion = ViewBindings.findChildViewById(rootView, id);
      if (suggestion == null) {
        break missingId;
      }

      id = R.id.suggestionIcon;
      ImageView suggestionIcon = ViewBindings.findChildViewById(rootView, id);
      if (suggestionIcon == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout, or it throws ClassCastException.
      return new ItemSuggestionBinding((FrameLayout) rootView, suggestion, suggestionIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
