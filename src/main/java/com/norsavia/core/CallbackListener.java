/*
 * Adds no members to UrlConnection; it only gives that contract this type name.
 */
package com.norsavia.core;

public interface CallbackListener extends UrlConnection {
}
