/*
 * Gives typed, non-null access to the fifteen child views of the profile-editing layout and to its
 * FrameLayout root. A caller either calls inflate, which builds R.layout.fragment_edit_profile and
 * hands the new tree to bind, or calls bind directly on a tree it already has. bind looks up each
 * required child by ID in a fixed order and throws on the first one that is absent. A binding
 * object therefore exists only when every view was found. After that, the public final fields and
 * getRoot are fixed handles into that one view tree.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talnemex.common.widgets.AvatarView;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.util.view.BottomMarginSpacer;

/**
 * Holds one reference per looked-up view plus the root, each final and set once by the private
 * constructor. Adding a view to this binding means adding a field, a constructor parameter, a
 * lookup in bind and an argument in the constructor call together.
 */
public final class FragmentEditProfileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BottomMarginSpacer bottomMarginSpacer;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final AppCompatSpinner editProfileAgeRestrictionChooser;

  @NonNull
  public final TextInputLayout editProfileAgeRestrictionLayout;

  @NonNull
  public final TextInputEditText editProfileAgeRestrictionText;

  @NonNull
  public final AvatarView editProfileCurrentAvatar;

  @NonNull
  public final MaterialButton editProfileDelete;

  @NonNull
  public final SwitchMaterial editProfileKidsProfile;

  @NonNull
  public final TextInputLayout editProfileNameLayout;

  @NonNull
  public final TextInputEditText editProfileNameText;

  @NonNull
  public final FloatingActionButton editProfileSelectAvatar;

  @NonNull
  public final MaterialButton editProfileSubmit;

  @NonNull
  public final MaterialButton editProfileSubmitOutlined;

  @NonNull
  public final MaterialToolbar editProfileToolbar;

  @NonNull
  public final LinearLayoutCompat submitButtonsContainer;

  private FragmentEditProfileBinding(@NonNull FrameLayout rootView,
      @NonNull BottomMarginSpacer bottomMarginSpacer, @NonNull ComposeView composeView,
      @NonNull AppCompatSpinner editProfileAgeRestrictionChooser,
      @NonNull TextInputLayout editProfileAgeRestrictionLayout,
      @NonNull TextInputEditText editProfileAgeRestrictionText,
      @NonNull AvatarView editProfileCurrentAvatar, @NonNull MaterialButton editProfileDelete,
      @NonNull SwitchMaterial editProfileKidsProfile,
      @NonNull TextInputLayout editProfileNameLayout,
      @NonNull TextInputEditText editProfileNameText,
      @NonNull FloatingActionButton editProfileSelectAvatar,
      @NonNull MaterialButton editProfileSubmit, @NonNull MaterialButton editProfileSubmitOutlined,
      @NonNull MaterialToolbar editProfileToolbar,
      @NonNull LinearLayoutCompat submitButtonsContainer) {
    this.rootView = rootView;
    this.bottomMarginSpacer = bottomMarginSpacer;
    this.composeView = composeView;
    this.editProfileAgeRestrictionChooser = editProfileAgeRestrictionChooser;
    this.editProfileAgeRestrictionLayout = editProfileAgeRestrictionLayout;
    this.editProfileAgeRestrictionText = editProfileAgeRestrictionText;
    this.editProfileCurrentAvatar = editProfileCurrentAvatar;
    this.editProfileDelete = editProfileDelete;
    this.editProfileKidsProfile = editProfileKidsProfile;
    this.editProfileNameLayout = editProfileNameLayout;
    this.editProfileNameText = editProfileNameText;
    this.editProfileSelectAvatar = editProfileSelectAvatar;
    this.editProfileSubmit = editProfileSubmit;
    this.editProfileSubmitOutlined = editProfileSubmitOutlined;
    this.editProfileToolbar = editProfileToolbar;
    this.submitButtonsContainer = submitButtonsContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout that bind received, narrowing the ViewBinding return type so callers
    // need no cast.
    return rootView;
  }

  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps LayoutInflater from attaching the tree, so it returns the inflated
    // layout root rather than parent. A non-null parent still supplies the layout params for that
    // root.
    View root = inflater.inflate(R.layout.fragment_edit_profile, parent, false);
    // Attaching by hand afterward gives the same tree as inflating with attach set. The difference
    // is that root stays the layout's own root, which is what bind needs as its argument.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view makes bind throw, so inflate either returns a complete binding or throws.
    return bind(root);
  }

  @NonNull
  public static FragmentEditProfileBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup just failed.
    int id;
    // The lookups below run in order, and the first null result breaks out of this block and skips
    // the rest, so the error names only the first missing view. For example, if composeView is
    // absent, id equals R.id.composeView when the break happens, and the spinner through the
    // container are never looked up.
    missingId: {
      id = R.id.bottomMarginSpacer;
      // findChildViewById returns null rather than throwing when no view under rootView has this
      // ID. The assignment casts the result to the declared type, so a view of another class under
      // the same ID fails with a ClassCastException instead.
      BottomMarginSpacer bottomMarginSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMarginSpacer == null) {
        break missingId;
      }

      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.editProfileAgeRestrictionChooser;
      AppCompatSpinner editProfileAgeRestrictionChooser = ViewBindings.findChildViewById(rootView, id);
      if (editProfileAgeRestrictionChooser == null) {
        break missingId;
      }

      id = R.id.editProfileAgeRestrictionLayout;
      TextInputLayout editProfileAgeRestrictionLayout = ViewBindings.findChildViewById(rootView, id);
      if (editProfileAgeRestrictionLayout == null) {
        break missingId;
      }

      id = R.id.editProfileAgeRestrictionText;
      TextInputEditText editProfileAgeRestrictionText = ViewBindings.findChildViewById(rootView, id);
      if (editProfileAgeRestrictionText == null) {
        break missingId;
      }

      id = R.id.editProfileCurrentAvatar;
      AvatarView editProfileCurrentAvatar = ViewBindings.findChildViewById(rootView, id);
      if (editProfileCurrentAvatar == null) {
        break missingId;
      }

      id = R.id.editProfileDelete;
      MaterialButton editProfileDelete = ViewBindings.findChildViewById(rootView, id);
      if (editProfileDelete == null) {
        break missingId;
      }

      id = R.id.editProfileKidsProfile;
      SwitchMaterial editProfileKidsProfile = ViewBindings.findChildViewById(rootView, id);
      if (editProfileKidsProfile == null) {
        break missingId;
      }

      id = R.id.editProfileNameLayout;
      TextInputLayout editProfileNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (editProfileNameLayout == null) {
        break missingId;
      }

      id = R.id.editProfileNameText;
      TextInputEditText editProfileNameText = ViewBindings.findChildViewById(rootView, id);
      if (editProfileNameText == null) {
        break missingId;
      }

      id = R.id.editProfileSelectAvatar;
      FloatingActionButton editProfileSelectAvatar = ViewBindings.findChildViewById(rootView, id);
      if (editProfileSelectAvatar == null) {
        break missingId;
      }

      id = R.id.editProfileSubmit;
      MaterialButton editProfileSubmit = ViewBindings.findChildViewById(rootView, id);
      if (editProfileSubmit == null) {
        break missingId;
      }

      id = R.id.editProfileSubmitOutlined;
      MaterialButton editProfileSubmitOutlined = ViewBindings.findChildViewById(rootView, id);
      if (editProfileSubmitOutlined == null) {
        break missingId;
      }

      id = R.id.editProfileToolbar;
      MaterialToolbar editProfileToolbar = ViewBindings.findChildViewById(rootView, id);
      if (editProfileToolbar == null) {
        break missingId;
      }

      id = R.id.submitButtonsContainer;
      LinearLayoutCompat submitButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (submitButtonsContainer == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The cast requires the tree's root to be a
      // FrameLayout and throws ClassCastException otherwise.
      return new FragmentEditProfileBinding((FrameLayout) rootView, bottomMarginSpacer,
          composeView, editProfileAgeRestrictionChooser, editProfileAgeRestrictionLayout,
          editProfileAgeRestrictionText, editProfileCurrentAvatar, editProfileDelete,
          editProfileKidsProfile, editProfileNameLayout, editProfileNameText,
          editProfileSelectAvatar, editProfileSubmit, editProfileSubmitOutlined,
          editProfileToolbar, submitButtonsContainer);
    }
    // Turns the numeric ID of the failed lookup into its resource name, of the form
    // package:id/entry, so the message names the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partial binding. No object has been built at this point, so
    // nothing half-filled escapes.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
