/*
 * Wraps a view the caller already holds whose root is a ComposeView; bind is the only way to build
 * it and does no child lookups.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

public final class ComposeViewWrapContentBinding implements ViewBinding {
  @NonNull
  private final ComposeView rootView;

  private ComposeViewWrapContentBinding(@NonNull ComposeView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposeViewWrapContentBinding bind(@NonNull View rootView) {
    // Null fails here with the message rootView; a root of another type fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ComposeViewWrapContentBinding((ComposeView) rootView);
  }
}
