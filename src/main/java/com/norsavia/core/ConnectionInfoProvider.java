/*
 * Gives access to the shared ConnectionInfo object that holds proxy credentials.
 */
package com.norsavia.core;

public interface ConnectionInfoProvider
{
    ConnectionInfo getConnectionInfo();
}
