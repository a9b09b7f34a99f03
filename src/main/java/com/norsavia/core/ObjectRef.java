/*
 * Identifies an object by id and local flag and serves as a map key; equals and hashCode use both
 * fields.
 */
package com.norsavia.core;

public class ObjectRef {
  public int objectId;
  public boolean local;

  public ObjectRef(int objectId, boolean local) {
    this.objectId = objectId;
    this.local = local;
  }


  @Override
  public boolean equals(Object o) {
    // Casts unchecked: the argument must be a non-null ObjectRef.
    return ((ObjectRef) o).objectId == objectId && ((ObjectRef) o).local == local;
  }


  @Override
  public int hashCode() {
    return ((17 * 31) + (local ? 1 : 0)) * 31 + objectId;
  }

}
