/*
 * Toothpick factory that returns a new StoriesRepository from its no-argument constructor on every
 * call, taking no dependencies from the scope.
 */
package com.talnemex.common.stories;

import toothpick.Factory;
import toothpick.Scope;

public final class StoriesRepository__Factory implements Factory<StoriesRepository> {
  @Override
  @SuppressWarnings({"unchecked", "deprecation"})
  public StoriesRepository createInstance(Scope scope) {
    StoriesRepository storiesRepository = new StoriesRepository();
    return storiesRepository;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // All annotation checks below return false, so no scope, singleton or releasable behavior is
    // declared for the created repository.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
