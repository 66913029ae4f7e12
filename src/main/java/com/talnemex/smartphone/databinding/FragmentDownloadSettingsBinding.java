/*
 * Binds the fragment_download_settings layout to typed fields for its list and toolbar. inflate
 * creates the view tree and calls bind, which finds both children by id. The binding is built only
 * when both exist; otherwise bind throws, naming the missing id.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.talnemex.smartphone.R;

public final class FragmentDownloadSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final MaterialToolbar toolbarNoAppActionBar;

  private FragmentDownloadSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView list, @NonNull MaterialToolbar toolbarNoAppActionBar) {
    this.rootView = rootView;
    this.list = list;
    this.toolbarNoAppActionBar = toolbarNoAppActionBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflated root as the return value for bind. The root is added
    // to parent on the next line only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_download_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadSettingsBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by name.
    int id;
    // If rootView is not a ViewGroup, or has no children, the first lookup already returns null,
    // so the exception names list.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.toolbarNoAppActionBar;
      MaterialToolbar toolbarNoAppActionBar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarNoAppActionBar == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentDownloadSettingsBinding((LinearLayout) rootView, list,
          toolbarNoAppActionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
