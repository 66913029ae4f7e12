/*
 * Builds ObserveAvailableProductsByPromoCode for the toothpick dependency-injection library
 * through its no-argument constructor, ignoring the given scope, so each createInstance call
 * returns a new object. getTargetScope returns the scope it is handed, and every annotation query
 * answers false, so the factory declares no scope binding, singleton or releasable behaviour.
 */
package com.talnemex.smartphone.screens.personal.promocode;

import toothpick.Factory;
import toothpick.Scope;

/**
* Factory class for ObserveAvailableProductsByPromoCode using the def public constructor
*/
public final class ObserveAvailableProductsByPromoCode__Factory implements Factory<ObserveAvailableProductsByPromoCode> {
  public ObserveAvailableProductsByPromoCode createInstance(Scope scope) {
    ObserveAvailableProductsByPromoCode observeAvailableProductsByPromoCode = new ObserveAvailableProductsByPromoCode();
    return observeAvailableProductsByPromoCode;
  }

  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  public boolean hasReleasableAnnotation() {
    return false;
  }

  public boolean hasScopeAnnotation() {
    return false;
  }

  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  public boolean hasSingletonAnnotation() {
    return false;
  }

  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
