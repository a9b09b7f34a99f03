/*
 * Declares an empty package-private NetworkHelper class with no members.
 */
package com.norsavia.core;

class NetworkHelper {
}
