/*
 * Toothpick factory that builds a new ObserveAllChannels on every call, handing it an
 * AllChannelsRepository resolved from the scope it is given. Every annotation query answers false,
 * so the factory reports no scope, singleton or releasable annotation for the type.
 */
package com.talnemex.common.player.related;

import com.talnemex.common.content.AllChannelsRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveAllChannels__Factory implements Factory<ObserveAllChannels> {
  @Override
  @SuppressWarnings({"unchecked", "deprecation"})
  public ObserveAllChannels createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The repository comes from the caller's own scope, because getTargetScope returns its
    // argument unchanged.
    AllChannelsRepository param1 = targetScope.getInstance(AllChannelsRepository.class);
    ObserveAllChannels observeAllChannels = new ObserveAllChannels(param1);
    return observeAllChannels;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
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
