/*
 * Toothpick factory for AnalyticsListenersCreator: createInstance builds a new object on every
 * call, each annotation flag is false so the binding carries no scope, singleton or releasable
 * mark, and getTargetScope keeps the scope it is given.
 */
package com.talnemex.common.player.analytics;

import toothpick.Factory;
import toothpick.Scope;

public final class AnalyticsListenersCreator__Factory implements Factory<AnalyticsListenersCreator> {

  @Override
  public AnalyticsListenersCreator createInstance(Scope scope) {
    AnalyticsListenersCreator analyticsListenersCreator = new AnalyticsListenersCreator();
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
