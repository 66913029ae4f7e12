/*
 * Binds the text block of a middle banner: a button, a subtitle and a title in a LinearLayout
 * root. bind looks the three children up in order and throws a NullPointerException naming the
 * first missing id, while textContainer is taken from the root itself rather than found by id.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.talnemex.smartphone.R;

public final class ItemBannerTextBlockMiddleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final MaterialTextView title;

  private ItemBannerTextBlockMiddleBinding(@NonNull LinearLayout rootView,
      @NonNull Button button, @NonNull MaterialTextView subtitle,
      @NonNull LinearLayout textContainer, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.button = button;
    this.subtitle = subtitle;
    this.textContainer = textContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerTextBlockMiddleBinding bind(@NonNull View rootView) {
    // id always holds the id being searched, so a break leaves the failing id for the message, for
    // example the title's name when only the title is absent.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.subtitle;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // This cast comes before the title lookup, so a root that is not a LinearLayout throws
      // ClassCastException before the title is checked.
      LinearLayout textContainer = (LinearLayout) rootView;

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemBannerTextBlockMiddleBinding((LinearLayout) rootView, button, subtitle,
          textContainer, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
