/*
 * Binds a news card whose root is a FrameLayout to five children: three TextViews, an image and
 * the card that holds it. bind looks up the children in the order date, fakeText, image,
 * image_card, text, and stops at the first absent one. The public final fields then give callers
 * direct, cast-free access for filling in content.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.MaterialCardViewCompat;
import com.talnemex.widgets.BaseImageView;

public final class ItemNewsCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView fakeText;

  @NonNull
  public final BaseImageView image;

  /**
   * Looked up through the resource ID image_card rather than a name matching the field. Renaming
   * either the layout ID or this field needs the other side updated.
   */
  @NonNull
  public final MaterialCardViewCompat imageCard;

  @NonNull
  public final TextView text;

  private ItemNewsCardBinding(@NonNull FrameLayout rootView, @NonNull TextView date,
      @NonNull TextView fakeText, @NonNull BaseImageView image,
      @NonNull MaterialCardViewCompat imageCard, @NonNull TextView text) {
    this.rootView = rootView;
    this.date = date;
    this.fakeText = fakeText;
    this.image = image;
    this.imageCard = imageCard;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewsCardBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.fakeText;
      TextView fakeText = ViewBindings.findChildViewById(rootView, id);
      if (fakeText == null) {
        break missingId;
      }

      id = R.id.image;
      BaseImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // If this lookup fails, the exception shows the resource name ending in "id/image_card", not
      // "imageCard".
      id = R.id.image_card;
      MaterialCardViewCompat imageCard = ViewBindings.findChildViewById(rootView, id);
      if (imageCard == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all five children are found; a wrong root type throws
      // ClassCastException.
      return new ItemNewsCardBinding((FrameLayout) rootView, date, fakeText, image, imageCard,
          text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
