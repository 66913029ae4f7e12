/*
 * Binds a layout whose root is itself a RecyclerView and exposes it a second time as list. bind
 * throws NullPointerException with the message "rootView" for a null argument.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ItemNavigationBlockBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView list;

  private ItemNavigationBlockBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNavigationBlockBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // list is the root view cast again, not a looked-up child. list and getRoot() therefore return
    // the same object, and no ID lookup can fail.
    RecyclerView list = (RecyclerView) rootView;

    return new ItemNavigationBlockBinding((RecyclerView) rootView, list);
  }
}
