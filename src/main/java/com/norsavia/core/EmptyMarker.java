/*
 * Empty package-private class with no members or behaviour.
 */
package com.norsavia.core;

class EmptyMarker {

}
