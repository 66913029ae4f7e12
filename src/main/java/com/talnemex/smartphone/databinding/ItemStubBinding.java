/*
 * Wraps a layout that has no named child views and keeps only its root view; inflate builds the
 * layout and hands the root to bind, which wraps it.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.talnemex.smartphone.R;

public final class ItemStubBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemStubBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStubBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still uses parent to build the root's layout params, but
    // it returns the inflated root itself, which is what bind needs. The view is then added to
    // parent by hand when the caller asks for it.
    View root = inflater.inflate(R.layout.item_stub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStubBinding bind(@NonNull View rootView) {
    // Despite the NonNull annotation, a null root fails at once with a NullPointerException whose
    // message is the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemStubBinding(rootView);
  }
}
