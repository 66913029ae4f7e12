/*
 * Binds the change-password layout to typed fields for two text-input rows, a loading indicator, a
 * submit button, a toolbar and a bottom spacer under a LinearLayoutCompat root. inflate builds the
 * tree and passes the root to bind. bind looks up the eight children in a fixed order and
 * constructs the holder only when none is missing. The first absent child is reported by name in a
 * NullPointerException, so a returned binding always has every field set.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.BottomMarginSpacer;

public final class FragmentChangePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  /**
   * The TextInputLayout and TextInputEditText of each row are separate fields. Each is found by
   * its own id, and neither is derived from the other.
   */
  @NonNull
  public final TextInputLayout changePasswordFirstLayout;

  @NonNull
  public final TextInputEditText changePasswordFirstText;

  @NonNull
  public final CircularProgressIndicator changePasswordLoading;

  @NonNull
  public final TextInputLayout changePasswordSecondLayout;

  @NonNull
  public final TextInputEditText changePasswordSecondText;

  @NonNull
  public final MaterialButton changePasswordSubmit;

  @NonNull
  public final MaterialToolbar changePasswordToolbar;

  /**
   * Private, so instances exist only through bind and its eight non-null checks.
   */
  private FragmentChangePasswordBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer,
      @NonNull TextInputLayout changePasswordFirstLayout,
      @NonNull TextInputEditText changePasswordFirstText,
      @NonNull CircularProgressIndicator changePasswordLoading,
      @NonNull TextInputLayout changePasswordSecondLayout,
      @NonNull TextInputEditText changePasswordSecondText,
      @NonNull MaterialButton changePasswordSubmit,
      @NonNull MaterialToolbar changePasswordToolbar) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.changePasswordFirstLayout = changePasswordFirstLayout;
    this.changePasswordFirstText = changePasswordFirstText;
    this.changePasswordLoading = changePasswordLoading;
    this.changePasswordSecondLayout = changePasswordSecondLayout;
    this.changePasswordSecondText = changePasswordSecondText;
    this.changePasswordSubmit = changePasswordSubmit;
    this.changePasswordToolbar = changePasswordToolbar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. This keeps root the layout's own view, and
    // parent is attached by hand afterwards, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangePasswordBinding bind(@NonNull View rootView) {
    // Holds the most recent id searched. The failure path relies on it being set before each
    // lookup.
    int id;
    // Each break jumps past the return to the throw below. Falling through to the return means all
    // eight lookups found a view.
    missingId: {
      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      // The first-row layout is checked before its edit text. If both are absent, the exception
      // names changePasswordFirstLayout.
      id = R.id.changePasswordFirstLayout;
      TextInputLayout changePasswordFirstLayout = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordFirstLayout == null) {
        break missingId;
      }

      id = R.id.changePasswordFirstText;
      TextInputEditText changePasswordFirstText = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordFirstText == null) {
        break missingId;
      }

      id = R.id.changePasswordLoading;
      CircularProgressIndicator changePasswordLoading = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordLoading == null) {
        break missingId;
      }

      // This row is checked only after the first row and the loading indicator were found, so a
      // gap in the first row hides any gap here.
      id = R.id.changePasswordSecondLayout;
      TextInputLayout changePasswordSecondLayout = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordSecondLayout == null) {
        break missingId;
      }

      id = R.id.changePasswordSecondText;
      TextInputEditText changePasswordSecondText = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordSecondText == null) {
        break missingId;
      }

      id = R.id.changePasswordSubmit;
      MaterialButton changePasswordSubmit = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordSubmit == null) {
        break missingId;
      }

      id = R.id.changePasswordToolbar;
      MaterialToolbar changePasswordToolbar = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordToolbar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayoutCompat, or a ClassCastException is
      // thrown.
      return new FragmentChangePasswordBinding((LinearLayoutCompat) rootView, bottomMarginSpacer,
          changePasswordFirstLayout, changePasswordFirstText, changePasswordLoading,
          changePasswordSecondLayout, changePasswordSecondText, changePasswordSubmit,
          changePasswordToolbar);
    }
    // For example, if only changePasswordSubmit is missing, the seven earlier lookups pass and id
    // still equals R.id.changePasswordSubmit. Its package:type/entry name then ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
