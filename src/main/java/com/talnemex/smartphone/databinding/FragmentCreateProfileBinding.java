/*
 * Binds the fragment_create_profile layout to typed fields under a LinearLayoutCompat root: a
 * bottom spacer, a text input layout with its edit text, a submit button and a toolbar. inflate
 * creates the views and passes the root to bind, which finds the five children by id in a fixed
 * order and builds the binding from them. If any child is absent bind throws, so the private
 * constructor only ever receives non-null views.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.BottomMarginSpacer;

public final class FragmentCreateProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final TextInputLayout createProfileInputLayout;

  /**
   * Held apart from createProfileInputLayout. bind's lookup searches whole subtrees under the
   * root's children, so this text field is found by its own id even when it sits inside the input
   * layout.
   */
  @NonNull
  public final TextInputEditText createProfileInputText;

  @NonNull
  public final MaterialButton createProfileSubmit;

  @NonNull
  public final MaterialToolbar createProfileToolbar;

  private FragmentCreateProfileBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer,
      @NonNull TextInputLayout createProfileInputLayout,
      @NonNull TextInputEditText createProfileInputText, @NonNull MaterialButton createProfileSubmit,
      @NonNull MaterialToolbar createProfileToolbar) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.createProfileInputLayout = createProfileInputLayout;
    this.createProfileInputText = createProfileInputText;
    this.createProfileSubmit = createProfileSubmit;
    this.createProfileToolbar = createProfileToolbar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself and not parent, while parent's layout params
    // still apply. With attachToParent true the root is added to parent next, so parent may be
    // null only when attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_create_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateProfileBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by name.
    int id;
    // Five lookups run in the order of the fields, and the first that returns null breaks out past
    // the return, leaving the throw below to name it. When the spacer and the toolbar are both
    // missing, the message names only bottomMarginSpacer.
    missingId: {
      id = R.id.bottomMarginSpacer;
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.createProfileInputLayout;
      TextInputLayout createProfileInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (createProfileInputLayout == null) {
        break missingId;
      }

      id = R.id.createProfileInputText;
      TextInputEditText createProfileInputText = ViewBindings.findChildViewById(rootView, id);
      if (createProfileInputText == null) {
        break missingId;
      }

      id = R.id.createProfileSubmit;
      MaterialButton createProfileSubmit = ViewBindings.findChildViewById(rootView, id);
      if (createProfileSubmit == null) {
        break missingId;
      }

      id = R.id.createProfileToolbar;
      MaterialToolbar createProfileToolbar = ViewBindings.findChildViewById(rootView, id);
      if (createProfileToolbar == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast throws ClassCastException if
      // rootView is not a LinearLayoutCompat.
      return new FragmentCreateProfileBinding((LinearLayoutCompat) rootView, bottomMarginSpacer,
          createProfileInputLayout, createProfileInputText, createProfileSubmit,
          createProfileToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
