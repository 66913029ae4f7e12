package com.talnemex.common.player.analytics;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for AnalyticsListenersCreator. No scope, singleton or releasable annotation is
 * reported, so each request creates a new instance.
 */
public final class AnalyticsListenersCreator__Factory implements Factory<AnalyticsListenersCreator> {

  @Override
  public AnalyticsListenersCreator createInstance(Scope scope) {
    Scope targetScope = (Scope) getTargetScope(scope);
    // DownloadsManager is looked up in the same scope that requested this creator, because
    // getTargetScope returns its argument.
    com.talnemex.common.features.downloads.DownloadsManager targetDownloadsManager = (com.talnemex.common.features.downloads.DownloadsManager) targetScope.getInstance(com.talnemex.common.features.downloads.DownloadsManager.class);
    AnalyticsListenersCreator analyticsListenersCreator = new AnalyticsListenersCreator(targetDownloadsManager);
    return analyticsListenersCreator;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return (Scope) scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
