/*
 * Mutable pair of int ids in public fields, each zero until assigned.
 */
package com.renratro.android.sync.contact.asyncml.changes;

public final class ContactIdPair {
  public int firstId;
  public int secondId;
}
