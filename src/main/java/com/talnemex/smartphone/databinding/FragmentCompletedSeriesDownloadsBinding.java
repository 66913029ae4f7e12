/*
 * Binds the views of the fragment_completed_series_downloads layout to typed fields. inflate
 * builds the view tree and hands its root to bind. bind looks up four required children by id and
 * passes them, with the root, to the private constructor. A caller can also skip inflate and call
 * bind on a root it already holds. The constructor is reached only after every lookup succeeds, so
 * each public field is non-null in any instance, and a missing child makes bind throw instead.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.talnemex.common.ui.pagestate.PageStateView;
import com.talnemex.smartphone.R;

public final class FragmentCompletedSeriesDownloadsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyLabel;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final PageStateView pageStateView;

  @NonNull
  public final MaterialToolbar toolbarNoAppActionBar;

  private FragmentCompletedSeriesDownloadsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyLabel, @NonNull RecyclerView list,
      @NonNull PageStateView pageStateView, @NonNull MaterialToolbar toolbarNoAppActionBar) {
    this.rootView = rootView;
    this.emptyLabel = emptyLabel;
    this.list = list;
    this.pageStateView = pageStateView;
    this.toolbarNoAppActionBar = toolbarNoAppActionBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCompletedSeriesDownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than
    // parent, which is what bind needs, while parent still supplies layout params. Attaching is
    // done by hand below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_completed_series_downloads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCompletedSeriesDownloadsBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block past the return, so control falls to the throw with
    // id set to the first missing view in lookup order; if both list and the toolbar are absent,
    // only list is named.
    missingId: {
      id = R.id.emptyLabel;
      TextView emptyLabel = ViewBindings.findChildViewById(rootView, id);
      if (emptyLabel == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.pageStateView;
      PageStateView pageStateView = ViewBindings.findChildViewById(rootView, id);
      if (pageStateView == null) {
        break missingId;
      }

      id = R.id.toolbarNoAppActionBar;
      MaterialToolbar toolbarNoAppActionBar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarNoAppActionBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException when bind is handed a root that is not a LinearLayout.
      return new FragmentCompletedSeriesDownloadsBinding((LinearLayout) rootView, emptyLabel, list,
          pageStateView, toolbarNoAppActionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
