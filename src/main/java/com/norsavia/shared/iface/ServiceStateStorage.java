package com.norsavia.shared.iface;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.IOException;

/**
 * Storage that the host application provides for the SDK's state.
 */
@PublicAPI
public interface ServiceStateStorage {

    void write(ServiceState serviceState) throws IOException;

    void read(ServiceState serviceState) throws IOException;
}
