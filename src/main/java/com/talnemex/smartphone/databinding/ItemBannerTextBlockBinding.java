/*
 * Binds a banner text block: a button, an info line, a ratings row, a subtitle and a title inside
 * a LinearLayout root. bind checks each child in field order, binds the ratings row through
 * ItemRatingsRowBinding.bind, and throws a NullPointerException with the resource name of the
 * first id it cannot find. The textContainer field is the root itself, so it needs no lookup and
 * cannot fail.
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

public final class ItemBannerTextBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final MaterialTextView info;

  @NonNull
  public final ItemRatingsRowBinding ratingsRow;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final MaterialTextView title;

  private ItemBannerTextBlockBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull MaterialTextView info, @NonNull ItemRatingsRowBinding ratingsRow,
      @NonNull MaterialTextView subtitle, @NonNull LinearLayout textContainer,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.button = button;
    this.info = info;
    this.ratingsRow = ratingsRow;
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
  public static ItemBannerTextBlockBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.info;
      MaterialTextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.ratingsRow;
      View ratingsRow = ViewBindings.findChildViewById(rootView, id);
      if (ratingsRow == null) {
        break missingId;
      }
      // A child missing inside the ratings row is reported by that nested bind, and the subtitle
      // and title checks after it do not run.
      ItemRatingsRowBinding binding_ratingsRow = ItemRatingsRowBinding.bind(ratingsRow);

      id = R.id.subtitle;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // textContainer and getRoot return the same LinearLayout object, so changes made through one
      // are seen through the other.
      LinearLayout textContainer = (LinearLayout) rootView;

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Both casts of rootView throw ClassCastException unless the block's root is a LinearLayout.
      return new ItemBannerTextBlockBinding((LinearLayout) rootView, button, info,
          binding_ratingsRow, subtitle, textContainer, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
