/*
 * Gives typed references to the accept button and the ComposeView of the dialog_eula_acceptance
 * layout, whose root is a LinearLayoutCompat. inflate creates the layout and hands the root to
 * bind; bind finds both children by id and throws naming the first one absent, so a returned
 * binding has both fields non-null.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.talnemex.smartphone.R;

public final class DialogEulaAcceptanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Checked first in bind, so if both children are absent this id is the one reported.
   */
  @NonNull
  public final MaterialButton eulaAcceptanceAccept;

  @NonNull
  public final ComposeView eulaComposeContent;

  private DialogEulaAcceptanceBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialButton eulaAcceptanceAccept, @NonNull ComposeView eulaComposeContent) {
    this.rootView = rootView;
    this.eulaAcceptanceAccept = eulaAcceptanceAccept;
    this.eulaComposeContent = eulaComposeContent;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEulaAcceptanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand; with attachToParent true, a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_eula_acceptance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEulaAcceptanceBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.eulaAcceptanceAccept;
      // The generic lookup casts to the variable's type, so a view with this id of another class
      // throws ClassCastException instead of returning null.
      MaterialButton eulaAcceptanceAccept = ViewBindings.findChildViewById(rootView, id);
      if (eulaAcceptanceAccept == null) {
        break missingId;
      }

      id = R.id.eulaComposeContent;
      ComposeView eulaComposeContent = ViewBindings.findChildViewById(rootView, id);
      if (eulaComposeContent == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the root is a LinearLayoutCompat.
      return new DialogEulaAcceptanceBinding((LinearLayoutCompat) rootView, eulaAcceptanceAccept,
          eulaComposeContent);
    }
    // getResourceName turns the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
