/*
 * Empty marker type passed as an extra argument to pick a constructor overload, as in
 * NetworkChangeReceiver.
 */
package com.norsavia.core;

public class ConstructorMarker
{
}
