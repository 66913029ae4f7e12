/*
 * Binds one row of a group standings table: a LinearLayout root holding a flag image and six text
 * columns. inflate builds the row from its layout and passes the root to bind. bind finds the
 * seven children in a fixed order and either constructs the binding or throws a
 * NullPointerException naming the first absent id. Unlike ItemTournamentTableRowBinding, this
 * class can create its own views, so callers can add rows under a parent without a separate
 * inflation step.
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
import com.talnemex.widgets.BaseImageView;

public final class ItemTournamentGroupTableRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView drawn;

  @NonNull
  public final BaseImageView flag;

  @NonNull
  public final TextView lost;

  @NonNull
  public final TextView played;

  @NonNull
  public final TextView points;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView won;

  private ItemTournamentGroupTableRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView drawn, @NonNull BaseImageView flag, @NonNull TextView lost,
      @NonNull TextView played, @NonNull TextView points, @NonNull TextView title,
      @NonNull TextView won) {
    this.rootView = rootView;
    this.drawn = drawn;
    this.flag = flag;
    this.lost = lost;
    this.played = played;
    this.points = points;
    this.title = title;
    this.won = won;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTournamentGroupTableRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the row itself while parent still supplies its
    // layout params. The row is added to parent only when attachToParent is true, and bind runs in
    // either case.
    View root = inflater.inflate(R.layout.item_tournament_group_table_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTournamentGroupTableRowBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in alphabetical order of id, from drawn through won, and id always holds the one
    // being searched. If flag and points are both absent, the break at flag ends the search and
    // the message names flag.
    missingId: {
      id = R.id.drawn;
      TextView drawn = ViewBindings.findChildViewById(rootView, id);
      if (drawn == null) {
        break missingId;
      }

      id = R.id.flag;
      BaseImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.lost;
      TextView lost = ViewBindings.findChildViewById(rootView, id);
      if (lost == null) {
        break missingId;
      }

      id = R.id.played;
      TextView played = ViewBindings.findChildViewById(rootView, id);
      if (played == null) {
        break missingId;
      }

      id = R.id.points;
      TextView points = ViewBindings.findChildViewById(rootView, id);
      if (points == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.won;
      TextView won = ViewBindings.findChildViewById(rootView, id);
      if (won == null) {
        break missingId;
      }

      return new ItemTournamentGroupTableRowBinding((LinearLayout) rootView, drawn, flag, lost,
          played, points, title, won);
    }
    // getResourceName yields the full resource name of that id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
