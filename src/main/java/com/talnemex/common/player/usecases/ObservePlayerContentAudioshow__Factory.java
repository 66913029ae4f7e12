/*
 * Toothpick factory that creates a fresh ObservePlayerContentAudioshow with its no-argument
 * constructor on every call, resolving nothing from the scope.
 */
package com.talnemex.common.player.usecases;

import toothpick.Factory;
import toothpick.Scope;

public final class ObservePlayerContentAudioshow__Factory implements Factory<ObservePlayerContentAudioshow> {
  @Override
  @SuppressWarnings({"unchecked", "deprecation"})
  public ObservePlayerContentAudioshow createInstance(Scope scope) {
    ObservePlayerContentAudioshow observePlayerContentAudioshow = new ObservePlayerContentAudioshow();
    return observePlayerContentAudioshow;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The caller's scope is used as is, and since every annotation check returns false, the
    // factory declares no caching or scope binding for the instance.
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
