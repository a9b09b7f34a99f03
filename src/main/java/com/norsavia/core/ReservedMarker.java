/*
 * Empty package-private class with only a default constructor.
 */
package com.norsavia.core;

class ReservedMarker {
    ReservedMarker() {
    }

}
