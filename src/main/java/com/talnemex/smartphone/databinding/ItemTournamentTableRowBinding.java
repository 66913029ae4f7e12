/*
 * Binds one row of a tournament standings table: a LinearLayout root with a competitor flag image
 * and seven text views covering the row's position, name and results. bind only looks the children
 * up under a root the caller has already inflated. It returns the binding once all eight children
 * are found, and otherwise throws a NullPointerException naming the first absent id.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.smartphone.R;
import com.talnemex.widgets.BaseImageView;

public final class ItemTournamentTableRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BaseImageView competitorFlag;

  @NonNull
  public final TextView competitorName;

  @NonNull
  public final TextView draws;

  @NonNull
  public final TextView games;

  @NonNull
  public final TextView losses;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView score;

  @NonNull
  public final TextView wins;

  /**
   * Called only from bind after all eight lookups succeed, which is what makes each NonNull field
   * hold a real view.
   */
  private ItemTournamentTableRowBinding(@NonNull LinearLayout rootView,
      @NonNull BaseImageView competitorFlag, @NonNull TextView competitorName,
      @NonNull TextView draws, @NonNull TextView games, @NonNull TextView losses,
      @NonNull TextView number, @NonNull TextView score, @NonNull TextView wins) {
    this.rootView = rootView;
    this.competitorFlag = competitorFlag;
    this.competitorName = competitorName;
    this.draws = draws;
    this.games = games;
    this.losses = losses;
    this.number = number;
    this.score = score;
    this.wins = wins;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTournamentTableRowBinding bind(@NonNull View rootView) {
    int id;
    // The search order is competitorFlag, competitorName, draws, games, losses, number, score,
    // wins. The id variable is set before each search, so a break leaves it on the first view not
    // found; for example, it holds R.id.number when number and score are both absent.
    missingId: {
      id = R.id.competitorFlag;
      BaseImageView competitorFlag = ViewBindings.findChildViewById(rootView, id);
      if (competitorFlag == null) {
        break missingId;
      }

      id = R.id.competitorName;
      TextView competitorName = ViewBindings.findChildViewById(rootView, id);
      if (competitorName == null) {
        break missingId;
      }

      id = R.id.draws;
      TextView draws = ViewBindings.findChildViewById(rootView, id);
      if (draws == null) {
        break missingId;
      }

      id = R.id.games;
      TextView games = ViewBindings.findChildViewById(rootView, id);
      if (games == null) {
        break missingId;
      }

      id = R.id.losses;
      TextView losses = ViewBindings.findChildViewById(rootView, id);
      if (losses == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.score;
      TextView score = ViewBindings.findChildViewById(rootView, id);
      if (score == null) {
        break missingId;
      }

      id = R.id.wins;
      TextView wins = ViewBindings.findChildViewById(rootView, id);
      if (wins == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this cast throws ClassCastException even though every
      // child was found.
      return new ItemTournamentTableRowBinding((LinearLayout) rootView, competitorFlag,
          competitorName, draws, games, losses, number, score, wins);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
