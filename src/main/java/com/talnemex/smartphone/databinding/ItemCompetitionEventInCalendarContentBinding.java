/*
 * Binds the content of a competition event entry in a calendar: a logo, a linear progress
 * indicator, a text line, a time and a type icon. bind resolves the five children in field order
 * and either returns the binding or throws a NullPointerException naming the first missing id.
 * Unlike the other bindings in this package, the root is held as a plain View, so no cast is made
 * and any root type is accepted.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;
import com.talnemex.widgets.BaseImageView;

public final class ItemCompetitionEventInCalendarContentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final BaseImageView logo;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final MaterialTextView text;

  @NonNull
  public final MaterialTextView time;

  @NonNull
  public final ImageView typeIcon;

  private ItemCompetitionEventInCalendarContentBinding(@NonNull View rootView,
      @NonNull BaseImageView logo, @NonNull LinearProgressIndicator progress,
      @NonNull MaterialTextView text, @NonNull MaterialTextView time,
      @NonNull ImageView typeIcon) {
    this.rootView = rootView;
    this.logo = logo;
    this.progress = progress;
    this.text = text;
    this.time = time;
    this.typeIcon = typeIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCompetitionEventInCalendarContentBinding bind(@NonNull View rootView) {
    // On a break, id holds the last lookup tried; with logo and progress present but text absent,
    // the message ends with the text id's name.
    int id;
    missingId: {
      id = R.id.logo;
      BaseImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.text;
      MaterialTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.time;
      MaterialTextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.typeIcon;
      ImageView typeIcon = ViewBindings.findChildViewById(rootView, id);
      if (typeIcon == null) {
        break missingId;
      }

      // rootView is passed without a cast, so this line cannot throw ClassCastException whatever
      // the layout's root type.
      return new ItemCompetitionEventInCalendarContentBinding(rootView, logo, progress, text, time,
          typeIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
