/*
 * Binds a table header layout rooted in a LinearLayout with one required child, the more button;
 * bind returns the binding or throws a NullPointerException naming the button's id when it is
 * absent.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;

public final class ItemTournamentBlockTableHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button more;

  private ItemTournamentBlockTableHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull Button more) {
    this.rootView = rootView;
    this.more = more;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a single lookup, the only id that can be reported is R.id.more. A root that has the
   * button but is not a LinearLayout fails the cast with ClassCastException.
   */
  @NonNull
  public static ItemTournamentBlockTableHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.more;
      Button more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      return new ItemTournamentBlockTableHeaderBinding((LinearLayout) rootView, more);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
