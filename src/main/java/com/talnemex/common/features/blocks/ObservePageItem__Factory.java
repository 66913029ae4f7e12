package com.talnemex.common.features.blocks;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for ObservePageItem. Every annotation flag is false, so the binding has no
 * scope, singleton or releasable mark, and each request builds a new instance.
 */
public final class ObservePageItem__Factory implements Factory<ObservePageItem> {

  @Override
  public ObservePageItem createInstance(Scope scope) {
    // getTargetScope returns the scope unchanged, so PagesRepository is resolved from the scope
    // that asked for this object.
    Scope targetScope = (Scope) getTargetScope(scope);
    com.talnemex.common.content.pages.PagesRepository targetPagesRepository = (com.talnemex.common.content.pages.PagesRepository) targetScope.getInstance(com.talnemex.common.content.pages.PagesRepository.class);
    ObservePageItem observePageItem = new ObservePageItem(targetPagesRepository);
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
