/*
 * Toothpick factory that returns a new GeoRestriction from its no-argument constructor on every
 * call, without resolving anything from the scope.
 */
package com.talnemex.common.utils.geoRestriction;

import toothpick.Factory;
import toothpick.Scope;

public final class GeoRestriction__Factory implements Factory<GeoRestriction> {
  @Override
  @SuppressWarnings({"unchecked", "deprecation"})
  public GeoRestriction createInstance(Scope scope) {
    GeoRestriction geoRestriction = new GeoRestriction();
    return geoRestriction;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Every annotation check returns false, so the factory declares no scope, singleton or
    // releasable annotation for the created object.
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
