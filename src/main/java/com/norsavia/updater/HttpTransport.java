package com.norsavia.updater;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.CallbackListener;
import com.norsavia.core.HttpContentSource;

import java.io.IOException;

/**
 * Class for initializing source update via the HTTP protocol.
 *
 * @see Updater
 */
@PublicAPI
public class HttpTransport implements UpdateTransport {
	/**
	 * Each call returns a new HttpContentSource for the given source URL, so no connection is
	 * shared.
	 */
	@Override
	public CallbackListener openConnection(String source) throws IOException {
		return new HttpContentSource(source);
	}
}
