package com.norsavia.shared.iface;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A piece of SDK state that the host application stores for the SDK.
 */
@PublicAPI
public interface ServiceState {

    void save(OutputStream outputStream) throws IOException;

    void load(InputStream inputStream) throws IOException;
}
