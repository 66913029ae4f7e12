package com.talnemex.common.features.reminders;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for RemindersManager. All annotation flags are false, so each request creates
 * a new manager.
 */
public final class RemindersManager__Factory implements Factory<RemindersManager> {

  @Override
  public RemindersManager createInstance(Scope scope) {
    Scope targetScope = (Scope) getTargetScope(scope);
    // The Context comes from the requesting scope, because getTargetScope does not change the
    // scope.
    android.content.Context targetContext = (android.content.Context) targetScope.getInstance(android.content.Context.class);
    RemindersManager remindersManager = new RemindersManager(targetContext);
    return remindersManager;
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
