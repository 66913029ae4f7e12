/*
 * Binds a downloads settings footer whose root is a LinearLayout. Its children cover download
 * quality, selected storage, and a Wi-Fi-only switch with a header and two labels. bind resolves
 * eight views by id, stops and throws at the first one that is absent, and otherwise builds the
 * binding through the private constructor. All public fields are final and non-null once bind
 * returns, so callers can use them without checks.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.talnemex.smartphone.R;

public final class ItemDownloadsSettingsFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout downloadQualityContainer;

  @NonNull
  public final TextView downloadQualityLabel;

  @NonNull
  public final LinearLayout downloadSelectedStorageContainer;

  @NonNull
  public final TextView downloadSelectedStorageLabel;

  @NonNull
  public final TextView wifiOnlyHeader;

  /**
   * Both the disabled and the enabled label are required views; bind fails if either is absent
   * from the layout.
   */
  @NonNull
  public final TextView wifiOnlyLabelDisabled;

  @NonNull
  public final TextView wifiOnlyLabelEnabled;

  @NonNull
  public final SwitchMaterial wifiOnlySwitch;

  private ItemDownloadsSettingsFooterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout downloadQualityContainer, @NonNull TextView downloadQualityLabel,
      @NonNull LinearLayout downloadSelectedStorageContainer,
      @NonNull TextView downloadSelectedStorageLabel, @NonNull TextView wifiOnlyHeader,
      @NonNull TextView wifiOnlyLabelDisabled, @NonNull TextView wifiOnlyLabelEnabled,
      @NonNull SwitchMaterial wifiOnlySwitch) {
    this.rootView = rootView;
    this.downloadQualityContainer = downloadQualityContainer;
    this.downloadQualityLabel = downloadQualityLabel;
    this.downloadSelectedStorageContainer = downloadSelectedStorageContainer;
    this.downloadSelectedStorageLabel = downloadSelectedStorageLabel;
    this.wifiOnlyHeader = wifiOnlyHeader;
    this.wifiOnlyLabelDisabled = wifiOnlyLabelDisabled;
    this.wifiOnlyLabelEnabled = wifiOnlyLabelEnabled;
    this.wifiOnlySwitch = wifiOnlySwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadsSettingsFooterBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // The eight lookups run in the order the fields are declared. For example, if both
    // wifiOnlyHeader and wifiOnlySwitch are absent, id ends as the header's id, because the fifth
    // lookup breaks before the eighth runs.
    missingId: {
      id = R.id.downloadQualityContainer;
      LinearLayout downloadQualityContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadQualityContainer == null) {
        break missingId;
      }

      id = R.id.downloadQualityLabel;
      TextView downloadQualityLabel = ViewBindings.findChildViewById(rootView, id);
      if (downloadQualityLabel == null) {
        break missingId;
      }

      id = R.id.downloadSelectedStorageContainer;
      LinearLayout downloadSelectedStorageContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadSelectedStorageContainer == null) {
        break missingId;
      }

      id = R.id.downloadSelectedStorageLabel;
      TextView downloadSelectedStorageLabel = ViewBindings.findChildViewById(rootView, id);
      if (downloadSelectedStorageLabel == null) {
        break missingId;
      }

      id = R.id.wifiOnlyHeader;
      TextView wifiOnlyHeader = ViewBindings.findChildViewById(rootView, id);
      if (wifiOnlyHeader == null) {
        break missingId;
      }

      id = R.id.wifiOnlyLabelDisabled;
      TextView wifiOnlyLabelDisabled = ViewBindings.findChildViewById(rootView, id);
      if (wifiOnlyLabelDisabled == null) {
        break missingId;
      }

      id = R.id.wifiOnlyLabelEnabled;
      TextView wifiOnlyLabelEnabled = ViewBindings.findChildViewById(rootView, id);
      if (wifiOnlyLabelEnabled == null) {
        break missingId;
      }

      id = R.id.wifiOnlySwitch;
      // A view of another class with this id fails the implicit cast to SwitchMaterial with
      // ClassCastException instead of yielding null.
      SwitchMaterial wifiOnlySwitch = ViewBindings.findChildViewById(rootView, id);
      if (wifiOnlySwitch == null) {
        break missingId;
      }

      // The root passed to bind is cast to LinearLayout, the type getRoot returns.
      // downloadQualityContainer and downloadSelectedStorageContainer are separate LinearLayouts
      // found under it.
      return new ItemDownloadsSettingsFooterBinding((LinearLayout) rootView,
          downloadQualityContainer, downloadQualityLabel, downloadSelectedStorageContainer,
          downloadSelectedStorageLabel, wifiOnlyHeader, wifiOnlyLabelDisabled, wifiOnlyLabelEnabled,
          wifiOnlySwitch);
    }
    // getResourceName expands the numeric id into the full resource name used in the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
