/*
 * Registry layered over a parent: local refs resolve only through the parent and others through
 * this registry, while refOf tries this registry first and falls back to the parent on null.
 */
package com.norsavia.core;

public class FallbackResolver extends HandleRegistry {
  private HandleRegistry parent;

  public FallbackResolver(HandleRegistry parentTable) {
    this.parent = parentTable;
  }

  @Override
  public EngineBuffer resolve(ObjectRef key) {
    if (key.local) {
      return parent.resolve(key);
    } else {
      return super.resolve(key);
    }
  }

  @Override
  public ObjectRef refOf(EngineBuffer value) {
    ObjectRef resolved = super.refOf(value);
    if (resolved != null) {
      return resolved;
    }

    return parent.refOf(value);
  }

}
