package com.talnemex.common.features.reminders;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for RemindersManager. All annotation flags are false; RemindersManager is an
 * object, so each request gets the same manager.
 */
public final class RemindersManager__Factory implements Factory<RemindersManager> {

  @Override
  public RemindersManager createInstance(Scope scope) {
    RemindersManager remindersManager = RemindersManager.INSTANCE;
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
