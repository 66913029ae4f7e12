/*
 * Holds typed references to the two text views of the item_tv_guide_timeline_day layout, whose
 * root is a LinearLayout. A caller either uses inflate, which creates the layout and hands its new
 * root to bind, or calls bind on a root it already holds. bind looks up each child by id and
 * throws as soon as one is absent.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;

public final class ItemTvGuideTimelineDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dayOfMonth;

  @NonNull
  public final TextView dayOfWeek;

  private ItemTvGuideTimelineDayBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dayOfMonth, @NonNull TextView dayOfWeek) {
    this.rootView = rootView;
    this.dayOfMonth = dayOfMonth;
    this.dayOfWeek = dayOfWeek;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTvGuideTimelineDayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new item root instead of the parent, while the
    // parent still supplies layout params. Adding it by hand afterwards means bind always receives
    // the item root.
    View root = inflater.inflate(R.layout.item_tv_guide_timeline_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTvGuideTimelineDayBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump to the error path with id still holding the id
    // just tried. For example, if dayOfMonth is found but dayOfWeek is absent, the message names
    // R.id.dayOfWeek.
    missingId: {
      id = R.id.dayOfMonth;
      TextView dayOfMonth = ViewBindings.findChildViewById(rootView, id);
      if (dayOfMonth == null) {
        break missingId;
      }

      id = R.id.dayOfWeek;
      TextView dayOfWeek = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeek == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed, so a root of another
      // type surfaces as a ClassCastException, not a missing-view error.
      return new ItemTvGuideTimelineDayBinding((LinearLayout) rootView, dayOfMonth, dayOfWeek);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
