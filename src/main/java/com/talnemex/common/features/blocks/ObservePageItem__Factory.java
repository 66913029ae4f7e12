package com.talnemex.common.features.blocks;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for ObservePageItem. Every annotation flag is false, so the binding has no
 * scope, singleton or releasable mark; ObservePageItem is an object, so each request gets it.
 */
public final class ObservePageItem__Factory implements Factory<ObservePageItem> {

  @Override
  public ObservePageItem createInstance(Scope scope) {
    ObservePageItem observePageItem = ObservePageItem.INSTANCE;
    return observePageItem;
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
